/*
 * Shows an activity's web page in a WebView and turns taps on links in that page into native
 * screens. initComponent reads the url, type, title and activityId extras, configures the WebView,
 * loads the URL, sets up sharing and favorites, and registers a local broadcast receiver;
 * onDestroy unregisters the receiver and releases the share controller and the WebView. Each
 * tapped link's URL is decoded into a LinkInfo, whose activity id is saved in the "ID" preferences
 * and whose type chooses a detail, registration, comment or member screen. Users without an
 * account are sent to login for a result. A matching result broadcasts "content_login_success",
 * and the receiver then reloads the detail page with the user id.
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.FavoriteController;
import com.fn.portal.controller.ShareController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.LinkInfo;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动首页内添加的webView,查看详情等
 */

public class ActWebViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private WebView mWebView;
    private ProgressBar mProgressbar;
    private String mURL;
    /**
     * Taken from the "type" extra (-1 when absent): 48 shows the top-right action icon and 16
     * shows the bottom comment bar, so -1 shows neither.
     */
    private int mType;
    private FNAccount mAccount;
    private ShareController mShareController;
    private String mActivityId;
    /**
     * Set from the last tapped link's LinkInfo and also saved under "activityId" in the "ID"
     * preferences; onTouch reads the saved value rather than this field.
     */
    private String activityId;
    private RelativeLayout mBottomLayout;
    private Button mBack;
    private EditText mComment;
    private SharedPreferences mSp = null;
    /**
     * Created from mSp in initComponent, so link handling depends on initComponent having run
     * first.
     */
    private SharedPreferences.Editor editor;
    /**
     * Passed to IntentUtils.startAtyForResult when LoginActivity is opened; onActivityResult
     * compares the result code, not the request code, against this value.
     */
    public static final int RESULT_CODE = 13624;
    /**
     * Listens for the three actions registered at the end of initComponent: reply and sign actions
     * reload the current page, while the login action loads a new detail URL.
     */
    private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_CONTENT_REPLY_SUCCESS) || intent.getAction().equals("content_sign_success")) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
            if(intent.getAction().equals("content_login_success")){
                if (mWebView != null) {
                    // The account is read again because login has just changed it; the detail URL
                    // is then built from the "activityId" extra plus the user id, not from the
                    // original "url" extra.
                    mAccount = UserAccountController.getInstance(ActWebViewActivity.this).getAccount();
                    mWebView.loadUrl(URLController.BbsURL.getActDetail(mActivityId, mAccount.getUserId()));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_act_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initComponent() {
        mAccount = UserAccountController.getInstance(this).getAccount();
        // Private preferences file "ID" that carries the last tapped activity id from link
        // handling over to the comment box's touch handler.
        mSp = this.getSharedPreferences("ID", MODE_PRIVATE);
        editor = mSp.edit();
        //获取控件
        mWebView = findView(R.id.webView);
        mProgressbar = findView(R.id.progressbar);
        mBottomLayout = findView(R.id.web_act_layout);
        mBack = findView(R.id.web_act_back);
        mComment = findView(R.id.web_act_input_comment);
        //获取上个页面传递过来的值
        mURL = getIntent().getStringExtra("url");
        mType =  getIntent().getIntExtra("type",-1);
        String title =  getIntent().getStringExtra("title");
        mActivityId = getIntent().getStringExtra("activityId");
        //设置显示标题
        setTitleText(title);
        //设置右上角三点
        visibleActionIcon(mType == 48);
        if (mType == 16) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        //设置WebView缩放率适应屏幕宽度
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        //设置WebView支持Javascript调用
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置WebViewClient,页面内的链接由本页处理,不跳转到浏览器
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // 设置支持放大缩小功能
        mWebView.getSettings().setSupportZoom(true);
        // 设置支持GeoLocation
        mWebView.getSettings().setDatabaseEnabled(true);
        // Private app directory "database" that serves as the WebView's geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Loaded only after the settings and both clients are in place, so links in the first page
        // already go through MyWebViewClient.
        mWebView.loadUrl(mURL);
        mShareController = new ShareController(this);
        mShareController.init();

        //加载收藏
        loadFavEvent(mActivityId);

        IntentFilter mLocalIntentFilte = new IntentFilter();
        mLocalIntentFilte.addAction(Constants.ACTION_CONTENT_REPLY_SUCCESS);
        mLocalIntentFilte.addAction("content_sign_success");
        mLocalIntentFilte.addAction("content_login_success");
        // Registered with the local broadcast manager here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReciver, mLocalIntentFilte);
    }

    //加载收藏
    private void loadFavEvent(String actId) {
        // Passes the activity id as both id arguments, along with the favorite checkbox from the
        // base activity.
        FavoriteController.ActFavoriteEvent(this, getFavChecBox(), actId, actId, 5);
    }

    @Override
    protected void doShareEvent() {
        mShareController.openActShare(mActivityId);
        MobclickAgent.onEvent(this, "3_5_0_1_2");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        mComment.setOnTouchListener(this);
    }
    //返回上一个页面
    @Override
    public void onClick(View v) {
         // mBack is the only view given this listener, so any click closes the screen.
         finish();
    }
    //去评论页面
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Opens the reply screen when the finger lifts, using the id saved by the last link tap
        // (null if no link has been tapped yet); returning false leaves the EditText's normal
        // touch handling in place.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activityId = mSp.getString("activityId", null);
            IntentUtils.startActReplyActivity(this, activityId);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReciver);
        // The controller is created only in initComponent and is cleared here after its onDestory
        // call.
        if (null != mShareController) {
            mShareController.onDestory();
            mShareController = null;
        }
        if(mWebView!=null){
            mWebView.destroy();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches only when the login screen finishes with RESULT_CODE; any other result leaves
        // the page unchanged.
        if (resultCode == RESULT_CODE) {
            //获取登录后的账号
            mAccount = UserAccountController.getInstance(this).getAccount();
            if (mAccount != null) {
                // Sent to this activity's own receiver, which reloads the detail page for the
                // logged-in user.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("content_login_success"));
            }
        }
    }

    /**
     * Every link inside the page is caught here and never loaded in the WebView (it always returns
     * true). A URL without JSON that parses into LinkInfo is ignored.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is decoded first, then the embedded JSON is extracted and parsed into
            // LinkInfo.
            String json = URLController.getJsonContentFromURL(Utils.decodeURL(url));
            LinkInfo linkInfo = JsonUtils.parserJSONObject(json, LinkInfo.class);
            if (linkInfo == null) {
                return true;
            }
            activityId = linkInfo.getActivityId();
            // commit writes synchronously, so onTouch sees the new id right away.
            editor.putString("activityId",activityId).commit();
            String type = linkInfo.getType();
            String commentNum = linkInfo.getCommentNum();
            String personNum = linkInfo.getPersonNum();
            // The type checks are separate ifs on one string, so at most one branch runs; detail
            // opens even when logged out, using a null user id in the URL.
            if (type.equals("Activity/ActivityDetail")) {
                if (mAccount == null) {
                    IntentUtils.startActDetailActivity(ActWebViewActivity.this, URLController.BbsURL.getDetail(type, activityId, null), activityId, getString(R.string.act_detail_title));
                    MobclickAgent.onEvent(ActWebViewActivity.this, "3_5_0_3_2");
                }else {
                    IntentUtils.startActDetailActivity(ActWebViewActivity.this, URLController.BbsURL.getDetail(type, activityId, mAccount.getUserId()), activityId, getString(R.string.act_detail_title));
                    MobclickAgent.onEvent(ActWebViewActivity.this, "3_5_0_3_2");
                }
            }
            // Registration and comments need an account; without one, LoginActivity opens for a
            // result and the action is not retried after login.
            if (type.equals("Activity/ActivityRegist")) {
                if (mAccount == null) {
                    IntentUtils.startAtyForResult(ActWebViewActivity.this, LoginActivity.class, RESULT_CODE);
                } else {
                    IntentUtils.startActRegistActivity(ActWebViewActivity.this, activityId);
                    MobclickAgent.onEvent(ActWebViewActivity.this, "3_5_0_2_1");
                }
            }
            if (type.equals("Activity/ActicityComment")) {
                if (mAccount == null) {
                    IntentUtils.startAtyForResult(ActWebViewActivity.this, LoginActivity.class, RESULT_CODE);
                } else {
                    // The title shows the count from the link, e.g. commentNum "12" gives
                    // "评论(12)".
                    IntentUtils.startActCommentActivity(ActWebViewActivity.this, URLController.BbsURL.getDetail("Activity/ActivityCommentList", activityId, mAccount.getUserId()), "评论(" + commentNum + ")");
                    MobclickAgent.onEvent(ActWebViewActivity.this, "3_5_0_2_1");
                }
            }
            // The member list opens without an account check and without a user id.
            if (type.equals("Activity/ActivityPerson")) {
                IntentUtils.startActSkipWebActivity(ActWebViewActivity.this, URLController.BbsURL.getDetail(type, activityId, null), "活动成员(" + personNum + ")");
                MobclickAgent.onEvent(ActWebViewActivity.this, "3_5_0_3_1");
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
}
