/*
 * Lets the signed-in user sign up for the activity whose id arrives in the intent extra
 * "activityId". On creation, initData fetches registration info, fills the LocationPicker with
 * provinces and cities, and prefills the form when the server reports an existing record. Tapping
 * the city field opens the picker, which records provinceId and cityId. Tapping submit runs
 * doRegister's checks and then requestRegister's POST. provinceId, cityId and existsCode are
 * written by initData or the picker and read only by requestRegister. A successful sign-up is
 * announced to other screens with the local broadcast "content_sign_success".
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.RegistInfo;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.SignUpDialog;
import com.fn.portal.ui.widget.picker.popwindow.LocationPicker;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.RuleCheckUtils;
import com.fn.portal.utils.ScreenUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActRegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText mUserName;
    private EditText mEmail;
    private EditText mPhonNum;
    private EditText mQqNum;
    private TextView mCity;
    private EditText mAddress;
    private TextView submit;
    /**
     * Created in initComponent before initData runs, because initData's onNext calls addContent on
     * it.
     */
    private LocationPicker picker;
    /**
     * Set either from the server's existing record in initData or from the picker's confirm
     * callback; sent to the server unchanged.
     */
    private String provinceId;
    private String cityId;
    private FNAccount mAccount;
    private String activityId;
    /**
     * Existence code from the registration info; stays at the int default 0 if that response never
     * arrives or is rejected, and is sent back as-is on submit.
     */
    private int existsCode;
    private SignUpDialog mDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_act_regist);
    }

    @Override
    protected void initComponent() {
        // The account must be read before initData runs, since both requests put its user id into
        // the URL.
        mAccount = UserAccountController.getInstance(this).getAccount();
        setTitleText(getString(R.string.act_regist_title));
        activityId = getIntent().getStringExtra("activityId");
        mUserName = findView(R.id.regist_username);
        mEmail = findView(R.id.regist_email);
        mPhonNum = findView(R.id.regist_phonnum);
        mQqNum = findView(R.id.regist_qqNum);
        mCity = findView(R.id.regist_city);
        mAddress = findView(R.id.regist_address);
        submit = findView(R.id.regist);
        picker = new LocationPicker(this);
        // Runs last, after every view and the picker exist, because its callback writes into them.
        initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCity.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and shows the toast for the first failure only, so a form
     * with several problems reports one at a time; only when every check passes is the request
     * sent.
     */
    private void doRegister() {
        String userName = mUserName.getText().toString();
        String email = mEmail.getText().toString();
        String phonNum = mPhonNum.getText().toString();
        String qqNum = mQqNum.getText().toString();
        String city = mCity.getText().toString();
        String address = mAddress.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(getString(R.string.act_regist_name_empty_warning));
        } else if (!RuleCheckUtils.matchRealNameRegex(userName)) {
            // A name that is present but fails the real-name pattern gets the same toast as an
            // empty name.
            ToastUtils.show(getString(R.string.act_regist_name_empty_warning));
        } else if (TextUtils.isEmpty(phonNum)) {
            ToastUtils.show(getString(R.string.act_regist_phoneNum_empty_warning));
        } else if (!RuleCheckUtils.matchPhoneRegex(phonNum)) {
            ToastUtils.show(getString(R.string.act_regist_phoneNum_error_warning));
        } else if (phonNum.length() != 11) {
            ToastUtils.show(getString(R.string.act_regist_phoneNum_error_warning));
        } else if ((TextUtils.isEmpty(qqNum))) {
            ToastUtils.show(getString(R.string.act_regist_qq_empty_warning));
        } else if (!RuleCheckUtils.matchQQRegex(qqNum)) {
            ToastUtils.show(getString(R.string.act_regist_qq_error_warning));
        } else if ((TextUtils.isEmpty(email))) {
            ToastUtils.show(getString(R.string.act_regist_email_empty_warning));
        } else if (!RuleCheckUtils.matchEmailRegex(email)) {
            ToastUtils.show(getString(R.string.act_regist_email_error_warning));
        } else if ((TextUtils.isEmpty(city))) {
            ToastUtils.show(getString(R.string.ct_regist_city_empty_warning));
        } else if ((TextUtils.isEmpty(address))) {
            ToastUtils.show(getString(R.string.ct_regist_address_empty_warning));
        } else {
            requestRegister(userName, email, phonNum, qqNum);
        }
    }

    /**
     * Every field, the chosen province and city ids, existsCode and activityId are packed into the
     * URL that URLController builds, and that URL is POSTed. The address is read again from its
     * field rather than passed in.
     */
    private void requestRegister(String userName, String email, String phonNum, String qqNum) {
        new HttpUtils().send(
                HttpRequest.HttpMethod.POST,
                URLController.BbsURL.getRegistUrl(
                        mAccount.getUserId(),
                        userName,
                        email,
                        phonNum,
                        qqNum,
                        provinceId,
                        cityId,
                        mAddress.getEditableText().toString(),
                        existsCode,
                        activityId),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A response that is not JSON is ignored with no message to the user.
                        if (JsonUtils.isJson(responseInfo.result)) {
                            LogUtils.e("---报名成功---" + responseInfo.result);
                            // Success shows the dialog and has the detail page reload. The
                            // activity stays open and the fields keep their values.
                            if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                                mDialog = new SignUpDialog(ActRegistActivity.this);
                                mDialog.setTitle(getString(R.string.act_regist_dialog_title));
                                mDialog.setMessage(getString(R.string.act_regist_dialog_message));
                                mDialog.show();
                                LocalBroadcastManager.getInstance(ActRegistActivity.this).sendBroadcast(new Intent("content_sign_success"));
                            } else {
                                ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the message the HTTP library passes back.
                        ToastUtils.show(msg);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_city:
                //隐藏软键盘
                ScreenUtils.hideSoftInput(this, mCity);
                //显示省市选择器
                picker.setmListener(new LocationPicker.LocationPickListener() {
                    @Override
                    public void onConfirm(RegistInfo.ContentEntity.CityDataEntity province, RegistInfo.ContentEntity.CityDataEntity.CityListEntity city) {
                        provinceId = province.getId();
                        cityId = city.getCityId();
                        mCity.setText(province.getName() + " " + city.getCityName());
                    }
                });
                picker.setData();
                break;
            case R.id.regist:
                doRegister();
                break;
        }
    }

    public void initData() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET,
                URLController.BbsURL.getRegistInfo(activityId, mAccount.getUserId()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response is handed to an Rx chain. Because the filters and map come
                        // after observeOn, the JSON checks, the parsing and onNext all run on the
                        // main thread.
                        LogUtils.e("-------result------" + responseInfo.result);
                        Observable.just(responseInfo.result)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(new Func1<String, Boolean>() {
                                    @Override
                                    public Boolean call(String s) {
                                        // Non-JSON or rejected responses are dropped by the
                                        // filters, so the stream completes without onNext; the
                                        // picker stays empty and existsCode stays 0.
                                        return JsonUtils.isJson(s);
                                    }
                                })
                                .filter(new Func1<String, Boolean>() {
                                    @Override
                                    public Boolean call(String s) {
                                        return JsonUtils.isLeagleFNJson(s, getRequestUrl());
                                    }
                                })
                                .map(new Func1<String, RegistInfo>() {
                                    @Override
                                    public RegistInfo call(String s) {
                                        //解析json
                                        return JsonUtils.parserJSONObject(s, RegistInfo.class);
                                    }
                                })
                                .subscribe(new Subscriber<RegistInfo>() {
                                    @Override
                                    public void onCompleted() {
                                        unsubscribe();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Errors, for example from parsing, are only logged; the
                                        // form stays blank.
                                        LogUtils.wtf(e);
                                    }

                                    @Override
                                    public void onNext(RegistInfo registInfo) {
                                        // The parsed content goes to the picker first, so the city
                                        // list is ready whether or not the form is prefilled.
                                        picker.addContent(registInfo.getContent());
                                        existsCode = registInfo.getContent().getExistsData().getCode();
                                        // Code 1 means the user already has a record. Every field
                                        // is refilled from it, including provinceId and cityId, so
                                        // submitting again works without reopening the picker.
                                        if (registInfo.getContent().getExistsData().getCode() == 1) {
                                            mUserName.setText(registInfo.getContent().getExistsResult().getRealname());
                                            mEmail.setText(registInfo.getContent().getExistsResult().getMail());
                                            mPhonNum.setText(registInfo.getContent().getExistsResult().getPhone());
                                            mQqNum.setText(registInfo.getContent().getExistsResult().getQq());
                                            mCity.setText(registInfo.getContent().getExistsResult().getProvinceName() + " " + registInfo.getContent().getExistsResult().getCityName());
                                            mAddress.setText(registInfo.getContent().getExistsResult().getAddress());
                                            provinceId = registInfo.getContent().getExistsResult().getProvinceid();
                                            cityId = registInfo.getContent().getExistsResult().getCityid();
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
