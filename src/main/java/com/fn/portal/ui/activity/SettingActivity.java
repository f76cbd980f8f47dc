/*
 * Drives the settings screen: cache size and clearing, content text size, day or night mode,
 * update check, feedback, an about page and an app recommendation link. On setup, CachedTask
 * measures the cache directory off the main thread. Saved values from the "setting" preferences
 * fill the text size label and the mode checkbox, and a network request decides whether the
 * recommendation row shows. Text size is chosen in SetContentSizeActivity, started for a result
 * with RESULT_CODE, and the label it returns is stored under "size". The cacheDir field is set by
 * getCachedSize and read later when the cache is cleared.
 */
package com.fn.portal.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.controller.URLController;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomAlertDialog;
import com.fn.portal.utils.FileUtils;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.ToastUtils;
import com.fn.portal.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Serves both as the request code for the text size screen and as the result code that screen
	 * returns; onActivityResult checks only the result code.
	 */
	public static final int RESULT_CODE = 4321;

	/**
	 * These are the values stored under "mode"; an unchecked mode box means day.
	 */
	public static final int DAY_MODE = 1;
	public static final int NIGHT_MODE = 2;

	private View mCleanCache;
	private View mContentTextSize;
	private View mFeedBack;
	private View mAboutUs;

	private TextView mCachedSize;
	private View mAppRecommend;
	private CheckBox mChangeMode;
	private TextView mTextSize;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private RelativeLayout mUpdateVersion;

	private SettingActivity ctx;
	/**
	 * Set by getCachedSize on CachedTask's worker thread, and null until that has run.
	 */
	private File cacheDir;
	private LinearLayout mAppRecommendLayout; // 推荐应用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_setting);
	}

	@Override
	protected void initComponent() {

		mCachedSize = (TextView) findViewById(R.id.setting_cache_size);
		mTextSize = (TextView) findViewById(R.id.tv_textSize);
		mCleanCache = findViewById(R.id.setting_clean_cache);
		mContentTextSize = findViewById(R.id.setting_cotent_text_size);
		mFeedBack = findViewById(R.id.setting_feedback);
		mAboutUs = findViewById(R.id.setting_about_us);
		mAppRecommend = findViewById(R.id.setting_app_recommend);
		mChangeMode = (CheckBox) findViewById(R.id.cb_mode);
		mUpdateVersion = (RelativeLayout) findViewById(R.id.setting_app_update);
		mAppRecommendLayout = (LinearLayout) findViewById(R.id.ll_setting_app_recommend);
		ctx = this;
		new CachedTask().execute();
		mSp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		// Shows the label the text size screen returned; when none has been saved yet, the middle
		// size label appears.
		mTextSize.setText(mSp.getString("size",
				getString(R.string.setting_middle_text)));

		setTitleText(getString(R.string.setting_title));

		// Any saved value other than DAY_MODE, including NIGHT_MODE (2), checks the box. With
		// nothing saved, the default of 1 leaves it unchecked.
		int bool = mSp.getInt("mode", 1);
		if (bool == DAY_MODE)
			mChangeMode.setChecked(false);
		else
			mChangeMode.setChecked(true);

		toggleRecommand();
	}

	/**
	 * 
	 * 描述 应用推荐允许控制
	 */
	private void toggleRecommand() {
		// Only a reply with code 1 changes the row. {"code":1,"content":{"isShow":0}} hides it,
		// while code 1 with isShow missing or nonzero shows it. Other codes, unparsable bodies and
		// failed requests leave the row as it was.
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				URLController.appRecommand.getNeedSupport(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							if (obj.has("code")) {
								int code = obj.optInt("code");
								if (code == 1) { //  处理需要支持位
									JSONObject res = obj
											.optJSONObject("content");
									//根据返回的数据确认是否显示
									if (res.has("isShow")
											&& res.optInt("isShow") == 0) {
										mAppRecommendLayout
												.setVisibility(View.GONE);
									} else {
										mAppRecommendLayout
												.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures are ignored, so the row keeps the visibility the layout
					// gives it.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	protected void initListener() {
		mCleanCache.setOnClickListener(this);
		mChangeMode.setOnCheckedChangeListener(this);
		mAppRecommend.setOnClickListener(this);
		mUpdateVersion.setOnClickListener(this);
		mContentTextSize.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clean_cache:
			new CustomAlertDialog.Builder(this)
					.setTitle(R.string.setting_clear_cache)
					.setMessage(
							getString(R.string.setting_confirm_clean_text)
									+ mCachedSize.getText())
					.setNegativeButton(R.string.setting_cancel_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.setting_ok_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The label is reset without re-measuring, so it reads 0M even
									// when nothing below gets deleted.
									mCachedSize.setText("0M");
									// 移除缓存
									if (cacheDir != null && cacheDir.exists()
											&& cacheDir.isDirectory()) {
										FileUtils.deleteDir(cacheDir);
									}
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.setting_cotent_text_size:
			// 设置字体大小
			IntentUtils.startAtyForResult(ctx, SetContentSizeActivity.class,
					RESULT_CODE);
			break;
		case R.id.setting_app_update:
			 Log.e("update", "update");
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Statuses outside 0 to 3 match no case and show nothing.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(ctx, updateInfo);
						break;
					case 1: // has no update
						 ToastUtils
						 .custom(getString(R.string.setting_upgrade_no_update_text));
						break;
					case 2: // none wifi
						 ToastUtils
						 .custom(getString(R.string.setting_upgrade_no_wifi_text));
						break;
					case 3: // time out
						 ToastUtils
						 .custom(getString(R.string.setting_upgrade_timeout_text));
						break;
					}
				}
			});
			break;
		case R.id.setting_feedback:
			FeedbackAgent agent = new FeedbackAgent(ctx);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_about_us:
			Log.e("update", "us");
			IntentUtils.startAty(ctx, AboutUsActivity.class);
			break;
		case R.id.setting_app_recommend:
			Log.e("update", "recommend");
			// 打开应用推荐
			IntentUtils.startOuterWebActivity(ctx,
					URLController.SettingURL.getAppRecommend(),
					getString(R.string.app_recommend_title));

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying RESULT_CODE is handled, so backing out of the text size screen
		// without a result changes nothing. The label is both shown and saved under "size" for the
		// next launch.
		if (resultCode == RESULT_CODE) {
			mTextSize.setText(data.getStringExtra("contentTextSize"));
			mEditor.putString("size", data.getStringExtra("contentTextSize"))
					.commit();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked writes NIGHT_MODE (2) and unchecked writes DAY_MODE (1), the values
		// initComponent reads back.
		if (buttonView.isChecked()) {
			mEditor.putInt("mode", NIGHT_MODE).commit();
		} else {
			mEditor.putInt("mode", DAY_MODE).commit();
		}
	}

	/**
	 * Measures the cache in doInBackground, off the main thread, and shows the result in
	 * onPostExecute, which runs on the main thread.
	 */
	private class CachedTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return this == null ? "0M" : getCachedSize();
		}

		@Override
		protected void onPostExecute(String result) {
			mCachedSize.setText(result);
		}

	}

	/**
	 * 获取缓存大小
	 */
	private String getCachedSize() {
		String ret = "0M";
		// Config.CACHE_DIR is read afresh on each call. A missing path or a plain file gives "0M";
		// otherwise the result is the size from Utils.getTotalSizeOfFilesInDir, converted by
		// Utils.getSpaceConvert.
		cacheDir = new File(Config.CACHE_DIR);
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			long cacheSize = Utils.getTotalSizeOfFilesInDir(cacheDir);
			ret = Utils.getSpaceConvert(cacheSize);
		}
		return ret;
	}

}
