/*
 * Shows a slide gallery fetched by its ID in a swipeable pager, with a title, description,
 * position and comment count for each picture. initComponent reads the slide and channel IDs from
 * the intent, attaches the adapter and starts loadData. When loadData succeeds it fills the
 * adapter, writes the captions for page 0, and only then requests the recommendations that the
 * adapter turns into extra pages. Page changes go either to notifyContent or to the recommend
 * layout, taps toggle the bars, and isBottomVisible carries that choice from one picture to the
 * next. A local broadcast sent after a successful reply triggers a second fetch that updates only
 * the comment count.
 */
package com.fn.portal.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.DownloadController;
import com.fn.portal.controller.FavoriteController;
import com.fn.portal.controller.ShareController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.SlideContent;
import com.fn.portal.entities.json.SlideRecommend;
import com.fn.portal.ui.adapter.SlideContentAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.photoview.HackyViewPager;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class SlideContentActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SlideContentAdapter
        .SlideContentAdapterListener, View.OnClickListener, View.OnTouchListener {

    private HackyViewPager mSlideViewPager;
    private TextView mSlideSubject;
    private TextView mSlideDesc;
    private TextView mSlideTotalCount;
    private TextView mSlideCurrenPosition;
    private TextView mSlideCommentNum;
    private ImageView mSlideDownload;
    private View mSlideCommentLayout;
    private SlideContentAdapter mAdapter;
    private View mTitlebarLayout;
    private View mBottomLayout;
    private EditText mSlideInput;

    /**
     * Remembers whether the user hid the title and bottom bars, so notifyContent restores the same
     * state on each new picture; starts true in initComponent.
     */
    private boolean isBottomVisible;
    /**
     * Keys the content request, replies, sharing and the favourite box; mChannelID is used only
     * for the recommend request and when opening another slide.
     */
    private String mSlideID;
    private String mChannelID;
    private ShareController mShareController;
    /**
     * Used for both the first storage request and the repeat request in askAgain;
     * onRequestPermissionsResult does not compare it, so either answer is handled the same way.
     */
    public static final int PERMISSION_REQUEST = 0x20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_slide_content);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void setTransucent() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Utils.setTranslucentStatus(this, true, R.color.black);
        }
    }

    @Override
    protected void initComponent() {
        mSlideViewPager = (HackyViewPager) findViewById(R.id.slide_image);
        mSlideSubject = (TextView) findViewById(R.id.slide_subject);
        mSlideDesc = (TextView) findViewById(R.id.slide_content_text);
        mSlideTotalCount = (TextView) findViewById(R.id.slide_total_count);
        mSlideCurrenPosition = (TextView) findViewById(R.id.slide_position);
        mSlideCommentNum = (TextView) findViewById(R.id.slide_comment_count);
        mSlideDownload = (ImageView) findViewById(R.id.slide_download);
        mSlideCommentLayout = findViewById(R.id.slide_comment_count_layout);
        mTitlebarLayout = findViewById(R.id.titlebar_layout);
        mBottomLayout = findViewById(R.id.slide_bottom_layout);
        mSlideInput = (EditText) findViewById(R.id.slide_input_comment);

        setTitleText(getString(R.string.slide_title));
        mChannelID = getIntent().getStringExtra("channelId");
        mSlideID = getIntent().getStringExtra("slideId");
        mAdapter = new SlideContentAdapter(this);
        mSlideViewPager.setAdapter(mAdapter);
        isBottomVisible = true;
        // With TYPE_NULL the soft keyboard does not open for this field; touching it opens the
        // reply composer through onTouch instead.
        mSlideInput.setInputType(InputType.TYPE_NULL);

        mShareController = new ShareController(this);
        mShareController.init();
        loadData();
        // The receiver stays registered from here until onDestroy, so replies posted from screens
        // opened by this one refresh the comment count.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_CONTENT_REPLY_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReciver,filter);
    }

    @Override
    protected void initListener() {
        mSlideViewPager.addOnPageChangeListener(this);
        mAdapter.setSlideContentAdapterListener(this);
        mSlideDownload.setOnClickListener(this);
        mSlideCommentNum.setOnClickListener(this);
        mSlideCommentLayout.setOnClickListener(this);
        mSlideInput.setOnTouchListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recommend pages have no caption, so the title bar is forced visible with the recommend
        // title while the bottom bar and action icons are hidden; notifyContent undoes this when
        // the user swipes back to a picture.
        if (mAdapter.hasSlideRecommend(position)) {
            setTitleText(getString(R.string.slide_recommend_text));
            mTitlebarLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            visibleActionIcon(false);
        } else {
            // The cast relies on the adapter returning a SlideContent.Content for every position
            // that is not a recommend page.
            SlideContent.Content slideContent = (SlideContent.Content) mAdapter.getItem
                    (position);
            notifyContent(slideContent, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemTapped(int position) {
        // Toggles on the bottom bar's actual visibility, not on isBottomVisible; on a recommend
        // page the bottom bar is GONE, so a tap there shows both bars and sets the flag to true.
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mTitlebarLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            isBottomVisible = false;
        } else {
            mTitlebarLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            isBottomVisible = true;
        }
    }

    @Override
    public void onRecommendItemClicked(String slideID) {
        // A null ID is ignored; otherwise a new instance of this screen opens for the chosen slide
        // in the same channel and an analytics event is logged.
        if (slideID != null) {
            IntentUtils.startSlideContentActivity(this, mChannelID, slideID);
            MobclickAgent.onEvent(this,"2_3_0_0_1");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The count label and the layout around it both open the reply list for the whole
            // slide, not for the current picture.
            case R.id.slide_comment_count_layout:
            case R.id.slide_comment_count:
                IntentUtils.startNewsReplyActivity(this, mSlideID, getString(R.string
                        .slide_item_comment_text));
                break;
            case R.id.slide_download:

                int sdk = Build.VERSION.SDK_INT;
                // From API 23, storage access is granted at runtime. Without the grant, the
                // download waits for onRequestPermissionsResult.
                if (sdk >= 23) {
                    int hasPermisson = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasPermisson == PackageManager.PERMISSION_GRANTED) {
                        startDownload();
                        MobclickAgent.onEvent(this,"1_3_0_0_3");
                    } else {
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
								PERMISSION_REQUEST);
                    }
                } else {
                    startDownload();
                    MobclickAgent.onEvent(this,"1_3_0_0_3");
                }

                break;
        }
    }

    /**
     * Reads the pager's current item at call time, so a download started after the permission
     * prompt saves whichever picture is on screen then; the toast is centred before the URL is
     * handed to DownloadController.
     */
    private void startDownload() {
        String downloadText = getResources().getString(R.string.toast_download_start);
        Toast toast = Toast.makeText(this, downloadText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        new DownloadController(this).startDownload(mAdapter.getImageURL
                (mSlideViewPager.getCurrentItem()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry, out of however many were requested, is enough to show the
        // explanation dialog and skip the download. An empty result array, as happens when the
        // prompt is cancelled, skips it too.
        if (grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                askAgain();
                return;
            }
        }
        startDownload();
    }

    /**
     * The positive button asks again, this time for both read and write storage, under the same
     * request code, so the answer returns to onRequestPermissionsResult; the negative button only
     * closes the dialog.
     */
    private void askAgain() {
        new AlertDialog.Builder(this).setMessage
                ("如果您不选择允许的话,我们无法为您保存照片.").setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 23) {
                    requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_UP opens the composer once per tap rather than on every move
        // event; returning false leaves the event to the EditText's own handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            IntentUtils.startSlideReplyPostActivity(this, mSlideID, null);
        }
        return false;
    }

    @Override

    protected void doShareEvent() {

        // Shares the slide as a whole by its ID and logs an analytics event.
        mShareController.openNewsShare(mSlideID);
        MobclickAgent.onEvent(this,"1_3_0_0_2");
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // A response that is not JSON or fails isLeagleFNJson against the request URL is dropped,
        // and onFailure does nothing, so in both cases the pager stays empty.
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.SlideURL.getContent(mSlideID),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (JsonUtils.isJson(responseInfo.result) && JsonUtils
                                .isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                            SlideContent slideContent = JsonUtils.parserJSONObject(responseInfo
                                    .result, SlideContent.class);

                            mAdapter.setList(slideContent.getContent());
                            mAdapter.notifyDataSetChanged();
                            // The leading slash lets this label pair with the position label, so a
                            // 12-picture slide on its third page reads "3" and "/12".
                            mSlideTotalCount.setText("/" + slideContent.getContent().size());
                            // Captions for the first picture are written here, because the page
                            // listener reports only later page changes.
                            notifyContent((SlideContent.Content) mAdapter.getItem(0), 0);
                            // Starting the recommend request only after the content has arrived
                            // means the recommend data reaches an adapter that already holds the
                            // pictures.
                            loadRecommendData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
        // The favourite box is wired at once with the slide ID and the type value 2, without
        // waiting for the content response.
        FavoriteController.wrapFavoriteEvent(this, getFavChecBox(), mSlideID, 2);
    }

    private void loadRecommendData() {
        // Without a channel ID, whether null or empty, no recommend request is sent and the pager
        // holds only the pictures.
        if (mChannelID != null && !mChannelID.equals("")) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, URLController.SlideURL.getRecommend
                    (mChannelID, mSlideID), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (JsonUtils.isJson(responseInfo.result) && JsonUtils
                            .isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        SlideRecommend slideRecommend = JsonUtils.parserJSONObject(responseInfo
                                .result, SlideRecommend.class);
                        mAdapter.setSlideRecommend(slideRecommend.getContent());
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * A null item leaves every label as it was. The position is shown 1-based, so page index 4
     * reads "5", and an empty comment count shows "0". The bars follow isBottomVisible, which also
     * undoes the recommend-page layout.
     */
    private void notifyContent(SlideContent.Content slideContent, int position) {
        if (slideContent != null) {
            visibleActionIcon(true);
            setTitleText(getString(R.string.slide_title));
            mSlideDesc.setText(slideContent.getPicDetail());
            mSlideSubject.setText(slideContent.getPicTitle());

            mSlideCurrenPosition.setText(String.valueOf(position + 1));
            mSlideCommentNum.setText(TextUtils.isEmpty(slideContent.getCommentNum()) ? "0" :
                    slideContent.getCommentNum());
            mBottomLayout.setVisibility(isBottomVisible ? View.VISIBLE : View.GONE);
            mTitlebarLayout.setVisibility(isBottomVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Filters on the action again even though the filter holds only this one action, then
     * refetches the comment count.
     */
    private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("received=====" + intent.getAction());
            if (intent.getAction().equals(Constants.ACTION_CONTENT_REPLY_SUCCESS)) {
                reloadCommentCount();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReciver);
    }

    /**
     * Refetches the full slide content but uses only the comment count of its first item, writing
     * it into the shared count label whatever page is showing. A response that is not JSON or
     * fails the check changes nothing.
     */
    private void reloadCommentCount(){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.SlideURL.getContent(mSlideID),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (JsonUtils.isJson(responseInfo.result) && JsonUtils
                                .isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                            SlideContent slideContent = JsonUtils.parserJSONObject(responseInfo
                                    .result, SlideContent.class);
                            SlideContent.Content  content = (SlideContent.Content)slideContent.getContent().get(0);

                            mSlideCommentNum.setText(TextUtils.isEmpty(content.getCommentNum()) ? "0" :
                                    content.getCommentNum());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });

    }
}
