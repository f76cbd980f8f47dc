/*
 * Shows a forum post's pictures one per page in a full-screen pager. The picture data arrives as
 * JSON in the "slide_json" intent extra and is parsed into LinkInfo. Its URL list is then turned
 * into SlideContent items for SlideContentAdapter, and the pager opens on the picture the post
 * points at. Each page change updates an "n/total" counter, and a tap toggles the title and bottom
 * bars together. The download button saves the current picture through DownloadController, asking
 * for storage write permission first on API 23 and above.
 */
package com.fn.portal.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BbsLookPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
	SlideContentAdapter.SlideContentAdapterListener, View.OnClickListener {
	
	private HackyViewPager mSlideViewPager;
	private ImageView mLoadingView;
	private TextView mSlidePage;
	private ImageView mSlideDownload;
	private View mBottomLayout, mTitlebarLayout;
	private SlideContentAdapter mAdapter;
	
	/**
	 * Set only by a successful initData. notifyContent reads it without a null check, so page
	 * events rely on that parse having succeeded.
	 */
	private LinkInfo mSlideLinkInfo;
	/**
	 * The request code passed to requestPermissions. onRequestPermissionsResult does not compare
	 * requestCode against it.
	 */
	public final static int PERMISSION_REQUEST = 32;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_slide_web_content);
	}
	
	@Override
    protected void setTransucent() {
        // A translucent, black-tinted status bar is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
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
		// If this is not JSON or does not parse, initData returns early, which leaves the pager
		// empty and the loading image visible.
		String slideJson = getIntent().getStringExtra("slide_json");
		mAdapter = new SlideContentAdapter(this);
		// The adapter is attached while still empty; initData fills it afterwards. initListener
		// also uses mAdapter, so it must run after this method.
		mSlideViewPager.setAdapter(mAdapter);
		initData(slideJson);
	}
	
	@Override
	protected void initListener() {
		mSlideViewPager.addOnPageChangeListener(this);
		mAdapter.setSlideContentAdapterListener(this);
		mSlideDownload.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is 0-based; notifyContent adds one for display.
		notifyContent(position);
	}

	@Override
	public void onItemTapped(int position) {
		// The bottom bar's visibility is the only state kept, and both bars are always switched
		// together so they stay in step.
		if(mBottomLayout.getVisibility()==View.VISIBLE) {
			mTitlebarLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mTitlebarLayout.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecommendItemClicked(String slideId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_download:
			// Runtime permission checks exist only from API 23. Below that, the download starts at
			// once on the grant from install time.
			if (Build.VERSION.SDK_INT >= 23) {
				int hasPermisson = this.checkSelfPermission(Manifest
						.permission.WRITE_EXTERNAL_STORAGE);
				if (hasPermisson == PackageManager.PERMISSION_GRANTED) {
					DownloadController downloadController = new DownloadController(this);
					// Saves the picture on the page currently shown, looked up by the pager's
					// current index.
					downloadController.startDownload(mAdapter.getImageURL(mSlideViewPager.getCurrentItem()));
				} else {
					this.requestPermissions(new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST);
				}
			} else {
				DownloadController downloadController = new DownloadController(this);
				downloadController.startDownload(mAdapter.getImageURL(mSlideViewPager.getCurrentItem()));
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override  
	public void onRequestPermissionsResult(int requestCode,  
			String[] permissions, int[] grantResults) {  
		 super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
	  
		 // An empty results array is treated as an interrupted request: nothing is downloaded and
		 // no dialog is shown.
		 if (grantResults.length == 0) {
			return;
		 }
		 // If any requested permission was denied, the explanation dialog appears and the method
		 // stops; the download runs only when every result is granted.
		 for (int i = 0; i < grantResults.length; i++) {  
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {  
				askAgain();  
				return;  
			}  
         }  
		 DownloadController downloadController = new DownloadController(this);
		 downloadController.startDownload(mAdapter.getImageURL(mSlideViewPager.getCurrentItem()));
	}

	private void askAgain() {
		// The positive button asks again, this time for both read and write storage permissions.
		// The negative button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setMessage("如果您不选择允许的话,我们无法为您保存照片.")  
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
             
           @Override  
          public void onClick(DialogInterface dialog, int which) {  
        	   // Guarded because Activity.requestPermissions is available only from API 23.
        	   if (Build.VERSION.SDK_INT >= 23) {
				   BbsLookPictureActivity.this.requestPermissions(new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PERMISSION_REQUEST);
			   } 
          }  
        }).setNegativeButton("取消", null)  
         .create().show();          
    }  
	
	private void initData(String slideJson) {
		if (!JsonUtils.isJson(slideJson)) {
			return;
		}

		mSlideLinkInfo = JsonUtils.parserJSONObject(slideJson, LinkInfo.class);
		if (mSlideLinkInfo == null) {
			return;
		}
		
		// The list has one page per picture URL, in the same order, so pager index i is picList
		// index i.
		mAdapter.setList(parsePicsToSlideContent(mSlideLinkInfo).getContent());
		mAdapter.notifyDataSetChanged();
		// curPicNum is 1-based, so curPicNum 3 opens index 2. This runs after notifyDataSetChanged
		// so that the pager already has pages to move to.
		mSlideViewPager.setCurrentItem(mSlideLinkInfo.getBbsPicContent().getCurPicNum() - 1);
		// Called directly because setCurrentItem fires no page-selected event when the page does
		// not change, for example curPicNum 1 giving index 0, the starting page.
		notifyContent(mSlideViewPager.getCurrentItem());
		mLoadingView.setVisibility(View.GONE);
	}
	
	private void notifyContent(int position) {
		// totalPics is a String. When it is empty the counter is hidden, and nothing in this code
		// shows it again.
		if (TextUtils.isEmpty(mSlideLinkInfo.getBbsPicContent().getTotalPics())) {
			mSlidePage.setVisibility(View.GONE);
		} else {
			// Evaluated left to right, so position + 1 is added as numbers before joining;
			// position 2 with totalPics "5" gives "3/5".
			mSlidePage.setText(position + 1 + "/" + mSlideLinkInfo.getBbsPicContent().getTotalPics());
		}
	}
	
	/**
	 * Builds one Content per URL in picList and sets only picImageUrl. An empty picList gives an
	 * empty slide list.
	 */
	private SlideContent parsePicsToSlideContent(LinkInfo linkInfo) {
		SlideContent slideContent = new SlideContent();
		List<SlideContent.Content> contents = new ArrayList<SlideContent.Content>();

		for (int i = 0; i < linkInfo.getBbsPicContent().getPicList().size(); i++) {
			SlideContent.Content content = new SlideContent.Content();
			content.setPicImageUrl(linkInfo.getBbsPicContent().getPicList().get(i));
			contents.add(content);
		}

		slideContent.setContent(contents);
		return slideContent;
	}
}
