/*
 * Runs the registration form. It checks the username, password, phone number and SMS code locally,
 * then posts them, with the password MD5-encoded, to the register URL, and closes on an accepted
 * response. A separate button requests an SMS code for the entered phone number; an accepted
 * response starts a one-minute countdown on that button. Each click handler shows the progress
 * dialog, and every validation failure and every callback dismisses it. Toggling the protocol
 * checkbox enables or disables the register button.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.controller.URLController;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomProgressDialog;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.RuleCheckUtils;
import com.fn.portal.utils.SecurityUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * 60,000 ms. The countdown steps down by 1000 ms, so the label shows 60 through 0 over about a
	 * minute.
	 */
	private static long SMS_WAITTING = 1*60*1000;
	
	private EditText registerUsername;
	private EditText registerPassword;
	private TextView registerEmail;
	private TextView registerPhoneNum;
	private TextView registerCode;
	private TextView registerGetCode;
	private TextView register;
	private CheckBox registerProtocol;
	private TextView fnRegisterProtocol;
	
	private CustomProgressDialog mProgressDialog;
	
	HttpHandler<String> httpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_register);
	}
	
	@Override
	protected void initComponent() {
		registerUsername = (EditText) findViewById(R.id.et_register_username);
		registerPassword = (EditText) findViewById(R.id.et_register_password);
		registerEmail = (TextView) findViewById(R.id.et_register_email);
		registerPhoneNum = (TextView) findViewById(R.id.et_register_phonnum);
		registerCode = (TextView) findViewById(R.id.et_register_code);
		registerGetCode = (TextView) findViewById(R.id.tv_register_get_code);
		register = (TextView) findViewById(R.id.tv_register);
		registerProtocol = (CheckBox) findViewById(R.id.cb_register_protocol);
		fnRegisterProtocol = (TextView) findViewById(R.id.tv_fn_register_protocol);
		
		setTitleText(getString(R.string.login_user_register));
		mProgressDialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	protected void initListener() {
		register.setOnClickListener(this);
		registerGetCode.setOnClickListener(this);
		fnRegisterProtocol.setOnClickListener(this);
		registerProtocol.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_get_code:
			mProgressDialog.setMessage(getString(R.string.register_get_code));
			mProgressDialog.show();
			// Disabled before the request so repeated taps don't send more. It is enabled again on
			// failure, on a response that is not accepted, or when the countdown reaches zero.
			registerGetCode.setEnabled(false);
			fetchSMSCode(registerPhoneNum.getText().toString());
			break;
		case R.id.tv_register:
			mProgressDialog.setMessage(getString(R.string.waitting_text));
			mProgressDialog.show();
			doRegister();
			break;
		case R.id.tv_fn_register_protocol:
			IntentUtils.startOuterWebActivity(this,
					Config.REGISTER_PROTOCOL,
					getString(R.string.register_protocol));
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		register.setEnabled(isChecked);
	}
	
	/**
	 * Each run shows the remaining whole seconds, then posts a fresh instance with 1000 ms less to
	 * run one second later. Starting at 60000, it shows 60, then 59, down to 0. At 0 the button is
	 * enabled again and its label is restored.
	 */
	private class CodeRunnable implements Runnable {
		private long sec;
		
		public CodeRunnable(long sec) {
			this.sec = sec;
		}
		
		@Override
		public void run() {
			registerGetCode.setText(getString(R.string.register_get_code_waitting_hint, sec / 1000));
			// Integer division makes any value below 1000 count as zero. Starting from a multiple
			// of 1000, the count lands exactly on 0.
			if (sec / 1000 == 0) {
				registerGetCode.setEnabled(true);
				registerGetCode.setText(R.string.register_get_code);
			} else
				registerGetCode.postDelayed(new CodeRunnable(sec - 1000), 1000);
		}
	
	}
	private void doRegister(){
		String username = registerUsername.getText().toString();
		String email = registerEmail.getText().toString();
		String password = registerPassword.getText().toString();
		String phonNum = registerPhoneNum.getText().toString();
		String code = registerCode.getText().toString();
		
		if(TextUtils.isEmpty(username)){
			ToastUtils.show(getString(R.string.username_empty_warning));
			mProgressDialog.dismiss();
		}else if(RuleCheckUtils.isSpecialChar(username)){
			ToastUtils.show(getString(R.string.register_username_format_warning));
			mProgressDialog.dismiss();
		}else if(TextUtils.isEmpty(password)){
			ToastUtils.show(getString(R.string.password_empty_warning));
			mProgressDialog.dismiss();
		}else if(RuleCheckUtils.isContainChinese(password)){
			ToastUtils.show(getString(R.string.register_password_warning));
			mProgressDialog.dismiss();
		}else if(password.length() < 6 || password.length() > 16){
			ToastUtils.show(getString(R.string.register_password_warning));
			mProgressDialog.dismiss();
		}else if(TextUtils.isEmpty(phonNum)){
			ToastUtils.show(getString(R.string.register_phoneNum_empty_warning));
			mProgressDialog.dismiss();
		}else {
			// The phone number must match the regex and also be exactly 11 characters long. Both
			// failures show the same warning.
			if(!RuleCheckUtils.matchPhoneRegex(phonNum)){
				ToastUtils.show(getString(R.string.register_phoneNum_warning));
				mProgressDialog.dismiss();
			} else if (phonNum.length() != 11) {
				ToastUtils.show(getString(R.string.register_phoneNum_warning));
				mProgressDialog.dismiss();
			} else {
				if(TextUtils.isEmpty(code)){
					ToastUtils.show(getString(R.string.register_code_empty_warning));
					mProgressDialog.dismiss();
				}else{
					// The email is sent without any check and may be empty.
					requestRegister(username, email, password, phonNum, code);
				}
			}
		}
		
	}
	private void requestRegister(String username, String email, String password,
			String phonNum, String code) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", username);
		// The password is sent as the result of SecurityUtils.encodeMD5String, in place of the
		// typed text.
		params.addBodyParameter("passwd", SecurityUtils.encodeMD5String(password));
		params.addBodyParameter("phone", phonNum);
		params.addBodyParameter("email", email);
		params.addBodyParameter("checkCode", code);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URLController.UserAccount.getRegURL(), 
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException ex, String info) {
						mProgressDialog.dismiss();
						// Shows the failure text supplied by the HTTP callback.
						ToastUtils.show(info);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> resultObj) {
						mProgressDialog.dismiss();
						if(JsonUtils.isJson(resultObj.result)){
							// The screen closes only for JSON that isLeagleFNJson accepts for this
							// request URL. Other JSON shows the server's error message. A response
							// that is not JSON only dismisses the dialog, so the form stays open
							// with no message.
							if(JsonUtils.isLeagleFNJson(resultObj.result, this.getRequestUrl())){
								ToastUtils.show(getString(R.string.register_successful));
								finish();
							}else{
								ToastUtils.show(JsonUtils.getFNErrorMsg(resultObj.result));
							}
						}
					}
				});
	}
	
	private void fetchSMSCode(String mobile) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, URLController.UserAccount.getSMSURL(mobile),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException ex, String info) {
						mProgressDialog.dismiss();
						registerGetCode.setEnabled(true);
						ToastUtils.show(info);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> resultObj) {
						mProgressDialog.dismiss();
						if(JsonUtils.isLeagleFNJson(resultObj.result, this.getRequestUrl())){
							// The countdown starts only when the response is accepted. Otherwise
							// the button is enabled again at once.
							registerGetCode.post(new CodeRunnable(SMS_WAITTING));
						}else{
							registerGetCode.setEnabled(true);
						}
						// The message from getFNErrorMsg is shown on both branches, including
						// after a successful request.
						ToastUtils.show(JsonUtils.getFNErrorMsg(resultObj.result));
					}
				});
	}
}
