/*
 * Lets the signed-in user post a text reply to the activity whose id arrives in the intent extra
 * "activityId". A TextWatcher caps the text at 200 characters while the user types. The title
 * bar's next action (doNextEvent) validates the text and sends it with a POST while a loading
 * dialog is shown. On success it broadcasts Constants.ACTION_CONTENT_REPLY_SUCCESS and closes.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomProgressDialog;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.RuleCheckUtils;
import com.fn.portal.utils.SystemUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ActReplyActivity extends BaseActivity {
    private EditText mReplyContent;
    private CustomProgressDialog mLoadingDialog;
    /**
     * 活动id
     */
    private String activityId;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_act_reply);
    }

    @Override
    protected void initComponent() {
        mReplyContent = (EditText) findViewById(R.id.act_reply_content);
        activityId = getIntent().getStringExtra("activityId");
        setTitleText(getString(R.string.slide_edittext_comment_hint));
        setNextText(getString(R.string.content_reply_text));
        textWatcher = new TextWatcher() {
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mReplyContent.getSelectionStart();//返回光标位置
                editEnd = mReplyContent.getSelectionEnd();
                //先去掉监听器，否则会出现栈溢出，超过了200字时
                mReplyContent.removeTextChangedListener(textWatcher);
                if (!TextUtils.isEmpty(mReplyContent.getText()))
                    while (calculateLength(s.toString()) > 200) {
                        ToastUtils.custom("最多输入200个字");
                        s.delete(editStart - 1, editEnd);
                        editStart--;
                        editEnd--;
                    }
                mReplyContent.setText(s);
                //设置光标到最新的位置
                mReplyContent.setSelection(editStart);
                mReplyContent.addTextChangedListener(textWatcher);
            }
        };
        mReplyContent.setFocusable(true);
        mReplyContent.setFocusableInTouchMode(true);
        mReplyContent.addTextChangedListener(textWatcher);
        // Focus and the soft keyboard are requested 500 ms after setup instead of at once.
        mReplyContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReplyContent.requestFocus();
                SystemUtils.showSoftKeyboard(ActReplyActivity.this, mReplyContent);
            }
        }, 500);
        // Created once here, so doNextEvent and both request callbacks can assume it exists.
        mLoadingDialog = CustomProgressDialog.createDialog(this);
        mLoadingDialog.setMessage(getString(R.string.dialog_transaction_data_msg));
    }

    /**
     * Counts one per char, so the result equals the string's length; a character outside the Basic
     * Multilingual Plane counts as two.
     */
    private int calculateLength(String etstring) {
        char[] ch = etstring.toCharArray();
        int varlength = 0;
        for (int i = 0; i < ch.length; i++) {
            varlength++;
        }
        return varlength;
    }

    @Override
    protected void doNextEvent() {
        // An empty reply or one with emoji is refused with a toast. Otherwise the keyboard is
        // hidden and the dialog shown before the request starts.
        if (TextUtils.isEmpty(mReplyContent.getEditableText().toString())) {
            ToastUtils.show(R.string.toast_comment_empty_content_alert);
        } else if (RuleCheckUtils.containsEmoji(mReplyContent.getEditableText().toString())) {
            ToastUtils.custom(getString(R.string.input_no_emogi));
        } else {
            SystemUtils.hideSoftKeyboard(this, mReplyContent);
            mLoadingDialog.show();
            submitActReply();
        }
    }

    /**
     * The activity id, the account's user id and the reply text are all placed in the URL built by
     * URLController.
     */
    private void submitActReply() {
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                URLController.BbsURL.getActReplySubmitURL(
                        activityId,
                        UserAccountController.getInstance(this).getAccount().getUserId(),
                        mReplyContent.getEditableText().toString()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (JsonUtils.isJson(responseInfo.result)) {
                            if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                                ToastUtils.show(R.string.toast_comment_success);
                                LocalBroadcastManager.getInstance(ActReplyActivity.this).sendBroadcast(new Intent(Constants.ACTION_CONTENT_REPLY_SUCCESS));
                                ActReplyActivity.this.finish();
                            } else {
                                ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
                            }
                        }
                        // Dismissed after either branch; a non-JSON response closes the dialog
                        // with no message.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the dialog closes with no message, and the text stays for
                        // another try.
                        mLoadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackClick(View v) {
        super.onBackClick(v);
        // The keyboard is hidden after finish so it does not stay open over the previous screen.
        finish();
        SystemUtils.hideSoftKeyboard(this, mReplyContent);
    }
}
