/*
 * Splash screen that initializes the app's shared controllers and, after one second, opens
 * MainActivity (or GuidActivity on first run). On API 23+ setup waits until READ_PHONE_STATE is
 * granted. The screen shows a welcome image cached from an earlier launch; tapping it cancels the
 * timer and opens the main screen with the stored skip type and URL. In the background it fetches
 * launch-picture JSON. When the timestamp differs from the stored "time", it downloads the image
 * and records its path and skip data in the "lauchInfo" preferences for the next launch.
 */
package com.fn.portal.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.fn.android.R;
import com.fn.portal.MainActivity;
import com.fn.portal.config.Config;
import com.fn.portal.controller.NavigationController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.json.WelcomeInfo;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomAlertDialog;
import com.fn.portal.utils.BitmapUtils;
import com.fn.portal.utils.FileUtils;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * @ClassName: WelcomeActivity
 * @Description:欢迎页面
 * 
 */
public class WelcomeActivity extends BaseActivity implements
        View.OnClickListener {
	
	/**
	 * Passed to IntentUtils.startMainAty together with mBundle.
	 */
	private String mFlag = "flag";
	public static int REQUEST_PHONE_STATE = 0x20;
	public static int REQUEST_WRITE_STORAGE = 0x40;
	//要显示的图片
	private ImageView mWelcomepic;
	//接口返回的欢迎页信息
	private WelcomeInfo mWelcomeinfo;
	//下载得到的图片文件
	private File file;
	//缓存目录

	private File mCacheDir;
	//launchinfo
	private SharedPreferences mSp;

	/**
	 * These skip and picture fields are filled by getPicJson on the download thread.
	 */
	private boolean mFirst;
	private int mSkip_type;
	private String mSkip_url;
	private String mPic_url;
	private String mUpdateTimestamp;
	private Bundle mBundle;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_welcome);
	}

	@Override
	protected void setTransucent() {
		// On API 23+ initialization runs only after READ_PHONE_STATE is granted, either right away
		// or from onRequestPermissionsResult; below 23 initComponent starts the screen instead.
		if (Build.VERSION.SDK_INT >= 23) {
			int permission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permission == PackageManager.PERMISSION_GRANTED) {
				initAll();
				component();
			} else {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PHONE_STATE);
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PHONE_STATE) {
			// Only the first result, READ_PHONE_STATE, decides; on denial, confirm asks again for
			// phone state alone and cancel closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initAll();
				component();
			} else {
				CustomAlertDialog dialog = new CustomAlertDialog.Builder(this).setMessage("我们需要您的允许获取网络状态和读取存储")
						.setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.M)
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Build.VERSION.SDK_INT >= 23) {
									requestPermissions(new String[]{
											Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
								}
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).create();
				dialog.show();
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void initAll() {
		Config.init(getApplicationContext());
		URLController.init(getApplicationContext());
		NavigationController.getInstance(getApplicationContext()).init();
		ToastUtils.init(getApplicationContext());
		UserAccountController.getInstance(getApplicationContext()).init();
		// Sets up a 100 * 1024 * 1024 = 104,857,600 byte Glide disk cache in Config.CACHE_DIR,
		// once per process.
		if (Build.VERSION.SDK_INT >= 23 && !Glide.isSetup()) {
			GlideBuilder builder = new GlideBuilder(getApplicationContext());
			builder.setDiskCache(new DiskLruCacheFactory(Config.CACHE_DIR,
					100 * 1024 * 1024));
			Glide.setup(builder);
		}
	}
	@Override
	protected void initComponent() {
		if (Build.VERSION.SDK_INT < 23) {
			component();
		}
	}
	private void component() {
		
		mWelcomepic = (ImageView) findViewById(R.id.welcome_pic);

		handler = new Handler();
		// myrun navigates after 1000 ms unless onClick or onDestroy removes it first.
		handler.postDelayed(myrun, 1000);

		mSp = getSharedPreferences("lauchInfo", MODE_PRIVATE);
		initCachePic();
		initWelcomePic(mSp);
		initData();
	}
	
	private void initCachePic(){
		// External cache is preferred, with internal cache as the fallback when it is unavailable.
		if (getExternalCacheDir() != null) {
			mCacheDir = getExternalCacheDir();
		} else {
			mCacheDir = getCacheDir();
		}
	}
	private void initWelcomePic(SharedPreferences sp){
		// With no stored path, no image is shown and mBundle stays null unless a download finishes
		// first; the click listener is set either way.
		String picpath = sp.getString("picpath", null);
		
		if(!TextUtils.isEmpty(picpath)){
			File picFile = new File(picpath);
			
			// Skip data from preferences is paired with the stored image, since both were saved
			// together in putDataSp.
			mBundle = putDataBDfromSP(mSp);
			
			Bitmap bp = getGuidPic(picFile);
	        mWelcomepic.setImageBitmap(bp);
		} 
		mWelcomepic.setOnClickListener(this);

	}

	private Bitmap getGuidPic(File picfile){
		// Element 0 is passed as the width and element 1 as the height.
		int[] picSize = BitmapUtils.decodeFileDrawableSize(picfile.getPath());
		Bitmap bp = BitmapUtils.welcomeBitmap(getBaseContext(), picSize[0], picSize[1], picfile);
		return bp;
	}
	
	Runnable myrun = new Runnable() {

		@Override
		public void run() {

			// "beFirst" is false only on first run, which writes true and opens GuidActivity;
			// every later run opens MainActivity.
			mFirst = mSp.getBoolean("beFirst", false);

			if (mFirst) {
				IntentUtils.startAty(WelcomeActivity.this,
						MainActivity.class);
				finish();
			} else {
				mSp.edit().putBoolean("beFirst", true).apply();
				IntentUtils.startAty(WelcomeActivity.this,
						GuidActivity.class);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(myrun);
		}
	}

	// Welcome picture click
	@Override
	public void onClick(View v) {
		
		// Cancelling the timer keeps the tap and myrun from both navigating.
		handler.removeCallbacks(myrun);
		MobclickAgent.onEvent(this, "5_1_0_0_1");
		goMainAty();

	}

	private void initData(){
		LogUtils.e("getPic "  + URLController.Launcher.getPic() );
		
		HttpUtils http = new HttpUtils();
		// A failed request is ignored, so the cached image stays; a response that fails
		// isLeagleFNJson clears the cached path and time; only code 1 starts a download.
		http.send(HttpRequest.HttpMethod.GET, URLController.Launcher.getPic(),
		    new RequestCallBack<String>() {
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) { 
					LogUtils.e(" " + responseInfo.result
							+ "url : " + getRequestUrl());
		            if (JsonUtils.isJson(responseInfo.result)) {
		            	if(JsonUtils.isLeagleFNJson(responseInfo.result,getRequestUrl())){
		            		mWelcomeinfo = JsonUtils.parserJSONObject(responseInfo.result, WelcomeInfo.class);
		  
		            		if(mWelcomeinfo.getCode() == 1){
		            			getPicInfo(mWelcomeinfo);
		            		}
		            	} else{
		            		cleanLocalBitmap();
		            	}
				    }
		        }
		
		        @Override
		        public void onFailure(HttpException error, String msg) {
		        }
		});
	}
	private void cleanLocalBitmap(){
		mSp.edit().remove("picpath").remove("time").apply();
	}
   private void getPicInfo(final WelcomeInfo info){
	   // Runs on a new thread because the download blocks; mBundle and preferences are written
	   // from this thread.
	   new Thread(new Runnable() {
		@Override
		public void run() {
			getPicJson(info);
		    // Compares the parsed timestamp with the stored int "time" (default 0); for example,
		    // stored 0 and new "1500" triggers a download, while an equal value skips it.
		    int in = Integer.parseInt(mUpdateTimestamp);
		    if(in != mSp.getInt("time", 0)){
		    	file = FileUtils.downloadBitmap(mPic_url, mCacheDir.toString(),mUpdateTimestamp);
		    	if(file!= null && file.exists()){
				    // Preferences and the bundle are updated only when the downloaded file exists,
				    // so "picpath" always names a file written by a finished download.
				    putDataSp(mSp);
				    mBundle = putDataBD();
		    	}
		    }
		}
	}).start();
	   
   }
	private void getPicJson(WelcomeInfo info){
		WelcomeInfo.PicContent mData = info.getContent();
		// The skip type arrives as a string and is stored as an int.
		mSkip_type = Integer.parseInt(mData.getSkipType());
		mSkip_url = mData.getSkipUrl();
		mUpdateTimestamp = mData.getUpdateTimestamp();
		mPic_url  = mData.getPicUrl();
	}
	
	private Bundle putDataBDfromSP(SharedPreferences shp){
		int stype;
		String surl;
		Bundle bnd = new Bundle();
		// Defaults are 0 and null when nothing has been saved yet.
		stype = shp.getInt("skip_type", 0);
		surl = shp.getString("skip_url", null);

		bnd.putInt("skip_type", stype);
		bnd.putString("skip_url", surl);

		return bnd;
	}

	private Bundle putDataBD(){
		Bundle bnd = new Bundle();
		bnd.putInt("skip_type", mSkip_type);
		bnd.putString("skip_url", mSkip_url);
		return bnd;
    }


	private void putDataSp(SharedPreferences shp){
		SharedPreferences.Editor editor = shp.edit(); 
		// "time" is stored as an int so that getPicInfo's getInt comparison matches.
		editor.putInt("time", Integer.parseInt(mUpdateTimestamp)).putInt("skip_type", mSkip_type)
				.putString("skip_url", mSkip_url)
				.putString("picpath", file.getPath()).apply();
	}

	private void goMainAty() {
		// mBundle can be null here when no picture is cached and no download has finished.
		IntentUtils.startMainAty(this,mFlag,mBundle);
		finish();

	}
	
}
