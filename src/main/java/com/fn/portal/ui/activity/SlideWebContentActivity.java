/*
 * Shows a picture gallery passed in the intent as a JSON string, with no network loading, comments
 * or recommendations. initComponent creates the adapter, then initData parses a LinkInfo, turns
 * its picture URL list into SlideContent entries that hold only an image URL, jumps to the 1-based
 * current picture and fills the page label. The loading image is hidden only when parsing
 * succeeds. Swiping updates the "n/total" label, tapping toggles the bars, the download button
 * saves the visible picture, and recommend clicks do nothing.
 */
package com.fn.portal.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fn.android.R;
import com.fn.portal.controller.DownloadController;
import com.fn.portal.entities.json.LinkInfo;
import com.fn.portal.entities.json.SlideContent;
import com.fn.portal.ui.adapter.SlideContentAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.photoview.HackyViewPager;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SlideWebContentActivity extends BaseActivity implements ViewPager
        .OnPageChangeListener, SlideContentAdapter.SlideContentAdapterListener, View.OnClickListener {

    private HackyViewPager mSlideViewPager;
    private ImageView mSlideDownload;
    private SlideContentAdapter mAdapter;
    private View mTitlebarLayout;
    private View mBottomLayout;
    private TextView mSlidePage;
    private ImageView mLoadingView;

    /**
     * Set only by initData once the JSON parses; notifyContent reads it on every page change.
     */
    private LinkInfo mSlideLinkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_slide_web_content);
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
        mSlidePage = (TextView) findViewById(R.id.slide_page);
        mSlideDownload = (ImageView) findViewById(R.id.slide_download);
        mTitlebarLayout = findViewById(R.id.titlebar_layout);
        mBottomLayout = findViewById(R.id.slide_bottom_layout);
        mLoadingView = (ImageView) findViewById(R.id.slide_loading_bg);

        String slideList = getIntent().getStringExtra("slide_json");
        mAdapter = new SlideContentAdapter(this);
        mSlideViewPager.setAdapter(mAdapter);
        initData(slideList);
    }

    @Override
    protected void initListener() {
        mSlideViewPager.addOnPageChangeListener(this);
        mAdapter.setSlideContentAdapterListener(this);
        mSlideDownload.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        notifyContent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemTapped(int position) {
        // Same toggle as the other slide screen, but no flag is kept, since page changes here
        // never touch the bars.
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mTitlebarLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mTitlebarLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecommendItemClicked(String slideID) {

    }

    @Override
    public void onClick(View v) {
        // Downloads the picture at the pager's current index, with no runtime permission check in
        // this screen.
        switch (v.getId()) {
            case R.id.slide_download:
                String downloadText = getResources().getString(R.string.toast_download_start);
                Toast toast = Toast.makeText(this, downloadText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                new DownloadController(this).startDownload(mAdapter.getImageURL
                        (mSlideViewPager.getCurrentItem()));
                break;
        }
    }

    private void initData(String slideJson) {
        if (JsonUtils.isJson(slideJson)) {
            mSlideLinkInfo = JsonUtils.parserJSONObject(slideJson, LinkInfo.class);
            if (mSlideLinkInfo != null) {
                // The adapter gets one entry per URL in the picture list, in the same order.
                mAdapter.setList(parsePicsToSlideContent(mSlideLinkInfo).getContent());
                mAdapter.notifyDataSetChanged();
                // The picture number is 1-based, so a current picture of 3 selects pager index 2.
                mSlideViewPager.setCurrentItem(mSlideLinkInfo.getPics().getCurPicNum() - 1);
                // The label is written here directly instead of relying on the page listener to
                // report this first position.
                notifyContent(mSlideViewPager.getCurrentItem());
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private void notifyContent(int position) {
        // Java adds position + 1 before joining the strings, so index 0 with 8 total pictures
        // reads "1/8"; the total comes from getTotalPics, not from the list size.
        mSlidePage.setText(position + 1 + "/" + mSlideLinkInfo.getPics().getTotalPics());
    }


    /**
     * Builds a SlideContent that only carries image URLs, so the shared adapter can display
     * pictures that arrived as a plain list.
     */
    private SlideContent parsePicsToSlideContent(LinkInfo linkInfo) {
        SlideContent slideContent = new SlideContent();
        List<SlideContent.Content> list = new ArrayList<>();
        for (int i = 0; i < linkInfo.getPics().getPicList().size(); i++) {
            SlideContent.Content content = new SlideContent.Content();
            content.setPicImageUrl(linkInfo.getPics().getPicList().get(i));
            list.add(content);
        }
        slideContent.setContent(list);
        return slideContent;
    }
}
