/*
 * Signs a user in with a name and password, stores the returned account and notifies the message
 * and account controllers. doFnLogin checks that both fields are non-empty; requestFnLogin then
 * posts them to the login URL while a progress dialog is shown. On a valid response the old stored
 * account is logged off and the new one saved. The controllers are notified and the activity
 * finishes with result code 13624 for its caller. The title bar's next button opens
 * RegisterActivity instead.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.UserInfo;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomProgressDialog;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.SecurityUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUsername;
    private EditText mPassword;
    private TextView login;
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_login);
    }

    @Override
    protected void initComponent() {
        mUsername = (EditText) findViewById(R.id.et_login_username);
        mPassword = (EditText) findViewById(R.id.et_login_password);
        login = (TextView) findViewById(R.id.tv_fn_login);
        setTitleText(getString(R.string.login_title));
        setNextText(getString(R.string.login_user_register));
        mProgressDialog = CustomProgressDialog.createDialog(this);
    }

    @Override
    protected void initListener() {
        login.setOnClickListener(this);
    }

    @Override
    protected void doNextEvent() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fn_login:
                doFnLogin();
                break;

            default:
                break;
        }
    }

    private void doFnLogin() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();

        // The username is checked first, so when both fields are empty only the username warning
        // appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(getString(R.string.username_empty_warning));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.password_empty_warning));
        } else {
            // request login
            requestFnLogin(username, password);
        }

    }

    private void requestFnLogin(String username, String password) {
        mProgressDialog.setMessage(getString(R.string.login_loading_text));
        mProgressDialog.show();

        RequestParams params = new RequestParams();
        params.addBodyParameter("name", username);
        // The passwd field carries the value returned by SecurityUtils.encodeMD5String, not the
        // text as typed.
        params.addBodyParameter("passwd", SecurityUtils.encodeMD5String(password));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, URLController.UserAccount.getLoginURL(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The dialog is dismissed before parsing, so every outcome leaves it closed; a
                // non-JSON response then does nothing else.
                mProgressDialog.dismiss();

                LogUtils.i(":responseInfo.result received");
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {

                        // 清除之前的登录信息
                        DBController.getInstance(LoginActivity.this).logoffAccount();

                        ToastUtils.show(getString(R.string.login_success_text));
                        // The stored account has already been logged off at this point; the new
                        // FNAccount takes only headPic, sex, userId, username and checkKey from
                        // the response's content object.
                        UserInfo user = JsonUtils.parserJSONObject(responseInfo.result, UserInfo.class);
                        FNAccount account = new FNAccount();
                        account.setHeadPic(user.getContent().getHeadPic());
                        account.setSex(user.getContent().getSex());
                        account.setUserId(user.getContent().getUserId());
                        account.setUsername(user.getContent().getUsername());
                        account.setCheckKey(user.getContent().getCheckKey());
                        DBController.getInstance(LoginActivity.this).saveOrUpdateAccount(account);

                        // 更新MessageCenter
                        MessageController.getInstance(LoginActivity.this).whenLogInSuccess();

                        // 重新登录
                        UserAccountController.getInstance(LoginActivity.this).tryToLogin();

                        // 成功之后返回数据
                        setResult(13624);
                        // setResult comes before finish so the caller receives the result code.
                        finish();
                    } else {
                        // A rejected login shows the server's error message and keeps the screen
                        // open for another attempt.
                        ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mProgressDialog.dismiss();
                // On a transport failure, the library's message string, not a response body, is
                // passed to getFNErrorMsg.
                ToastUtils.show(JsonUtils.getFNErrorMsg(msg));
            }
        });
    }
}
