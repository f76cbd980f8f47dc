/*
 * Shows a web page passed in through intent extras ("url", "type", "docID", "title") in a WebView.
 * For types 1 and 3 it also applies a stored text zoom and shows the action icons. Page numbers
 * chosen in WebViewActionController come back through pageSelected and are turned into content
 * URLs from mDocID. The favorite checkbox is re-wired to the doc id parsed from each URL that
 * starts loading. Sharing and activity results go to ShareController. The static
 * Config.WEB_ONLY_SEE flag is toggled by the owner button and reset to 0 when the activity is
 * destroyed.
 */
package com.fn.portal.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.ActionController;
import com.fn.portal.controller.FavoriteController;
import com.fn.portal.controller.ShareController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.WebViewActionController;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity implements WebViewActionController.OnPageSelectListener,
		WebViewActionController.onBBSOwnerButtonListener {
	
	/**
	 * mURL is only the first page loaded; mDocID stays fixed and feeds the paging URLs, the action
	 * controller and onlySeeReload.
	 */
	private String mURL, mDocID;

	private WebView mWebView;
	private ProgressBar mProgressbar;

	private View mActionLayout;
	/**
	 * Current default is Action bar type 1: Normal News 3: BBS thread
	 */
	private int mType;
	
	
	/**
	 * Preferences file "ID", key "id", holds the font choice 1, 2 or 3, which maps to SMALL,
	 * MIDDLE or BIG text zoom percentages.
	 */
	private SharedPreferences mSp;
	private int textSize;
	public static final int SMALL = 86;
	public static final int MIDDLE = 100;
	public static final int BIG = 114;

	private WebViewActionController mWebActionController;
	private ShareController mShareController;
	/**
	 * Registered at the end of initComponent and unregistered in onDestroy; it only ever receives
	 * ACTION_CONTENT_REPLY_SUCCESS.
	 */
	private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e("received=====" + intent.getAction());
			if (intent.getAction().equals(Constants.ACTION_CONTENT_REPLY_SUCCESS)) {
				if (mWebView != null) {
					// Reloads so a newly posted reply shows up, then lets the controller refresh
					// its counts.
					mWebView.reload();
				}
				if (mWebActionController != null) {
					mWebActionController.runCountEvent();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onCreateView(R.layout.activity_webview);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initComponent() {
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		mActionLayout = findViewById(R.id.web_action_layout);

		mURL = getIntent().getStringExtra("url");
		// -1 when the extra is absent, which later hides the action layout.
		mType = getIntent().getIntExtra("type", -1);
		mDocID = getIntent().getStringExtra("docID");

		String title = getIntent().getStringExtra("title");

		setTitleText(title);
		
		mSp = getSharedPreferences("ID", MODE_PRIVATE);
		// Defaults to 2, so without a stored choice the zoom is MIDDLE (100 percent); a stored 3
		// gives setTextZoom(114).
		textSize = mSp.getInt("id", 2);

		visibleActionIcon(mType == 1 || mType == 3);

		/***************** Be used to Web Font size **************/
		if (mType == 1 || mType == 3) {
			if (textSize == 1) {
				mWebView.getSettings().setTextZoom(SMALL);
			} else if (textSize == 2) {
				mWebView.getSettings().setTextZoom(MIDDLE);
			} else if (textSize == 3) {
				mWebView.getSettings().setTextZoom(BIG);
			}
		}

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
	
		/****************************Set Database enabled location**************************/
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// Geolocation data goes into the app-private "database" directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.loadUrl(mURL);
		
		// Wires the favorite box for the first URL; onPageStarted repeats this for every later
		// navigation.
		loadFavEvent(mURL);

		LogUtils.e("mURL:" + mURL);

		mShareController = new ShareController(this);
		mShareController.init();
		mWebActionController = new WebViewActionController(this,
				mActionLayout, mDocID, mType);
		mWebActionController.doAction();
		
		// Types other than -1 show the layout, even though icons were made visible only for 1 and
		// 3.
		mActionLayout.setVisibility(mType == -1 ? View.GONE:View.VISIBLE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_CONTENT_REPLY_SUCCESS);
		// Registered with the local broadcast manager, so only broadcasts sent inside this app
		// reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReciver, filter);
		
	}

	@Override
	protected void initListener() {
		// Dereferences the controller created in initComponent, so that method must run first.
		mWebActionController.setOnPageSelectListener(this);
		mWebActionController.setOnBBSOwnerButtenListener(this);
	}

	@Override
	protected void doShareEvent() {
		// News and BBS shares parse the doc id from the WebView's current URL rather than mDocID,
		// so they follow in-page navigation; other types share the raw page title and URL.
		if (mType == 1) {
			mShareController.openNewsShare(Utils.parseDocIDFromURL(mWebView
					.getUrl()));
			MobclickAgent.onEvent(this, "1_2_1_1_2");
		} else if (mType == 3) {
			mShareController.openBBSShare(Utils.parseDocIDFromURL(mWebView
					.getUrl()));
			MobclickAgent.onEvent(this, "3_3_0_1_2");
		} else {
			mShareController.openRAWShare(mWebView.getTitle(),mWebView.getUrl());
			MobclickAgent.onEvent(this, "1_3_0_0_2");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share controller needs the result, for example when a share screen returns.
		mShareController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void pageSelected(int pageNumber) {
		// Rebuilds the content URL for the chosen page from mDocID; other types ignore page
		// changes.
		switch (mType) {
		case 1:
			mWebView.loadUrl(URLController.NewsURL.getNewsContentURL(mDocID, pageNumber));
			break;
		case 3:
			mWebView.loadUrl(URLController.BbsURL.getContentURL(mDocID, pageNumber));
			break;
		default:
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Supported links are decoded and handed to ActionController, whose boolean return
			// decides whether the WebView skips loading them itself; other URLs get default
			// handling.
			String decodeURL = Utils.decodeURL(url);
			if (URLController.isSupportedLink(decodeURL)) {
				return ActionController.openWebViewAction(WebViewActivity.this,
						mDocID,decodeURL);
			}
			return super.shouldOverrideUrlLoading(view, decodeURL);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadFavEvent(url);
			super.onPageStarted(view, url, favicon);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressbar.setProgress(newProgress);
			if (newProgress == 100) {
				mProgressbar.postDelayed(new Runnable() {

					@Override
					public void run() {
						mProgressbar.setVisibility(View.GONE);
					}
				}, 1000);
			} else {
				mProgressbar.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void ownerClicked() {

		// Flips the global flag between 0 and 1 and reloads; any other value leaves it alone.
		if (Config.WEB_ONLY_SEE == 0) {
			Config.WEB_ONLY_SEE = 1;
			onlySeeReload();
		} else if (Config.WEB_ONLY_SEE == 1) {
			Config.WEB_ONLY_SEE = 0;
			onlySeeReload();
		}

	}

	/**
	 * Always reloads page 0 of the BBS content URL. It builds a fresh controller for the same
	 * layout, so both listeners must be attached again to the new instance.
	 */
	private void onlySeeReload() {
		mWebView.loadUrl(URLController.BbsURL.getContentURL(mDocID, 0));
		mWebActionController = new WebViewActionController(this,
				mActionLayout, mDocID, mType);
		mWebActionController.doAction();
		mWebActionController.setOnPageSelectListener(this);
		mWebActionController.setOnBBSOwnerButtenListener(this);
	}
	
	private void loadFavEvent(String url){
		LogUtils.e("url:" + Utils.parseDocIDFromURL(url) + mType);
		// Binds the favorite checkbox to the doc id parsed from this URL and to mType.
		FavoriteController.wrapFavoriteEvent(this, getFavChecBox(), Utils.parseDocIDFromURL(url), mType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReciver);
		if (mWebActionController != null) {
			mWebActionController.onDestory();
			mWebActionController = null;
		}
		if (mShareController != null) {
			mShareController.onDestory();
			mShareController = null;
		}
		// Clearing the static flag makes the next WebViewActivity start in the default view.
		Config.WEB_ONLY_SEE = 0;
	}

}
