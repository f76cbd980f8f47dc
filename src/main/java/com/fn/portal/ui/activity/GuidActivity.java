/*
 * First-run guide: a ViewPager shows the GUID_PICS images in order, and only a tap on the last one
 * opens MainActivity and closes this screen. The pager adapter inflates a page per position and
 * removes it on destroy.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fn.android.R;
import com.fn.portal.MainActivity;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.IntentUtils;

/**
 * 首次启动的引导页，点击最后一页进入首页
 */
public class GuidActivity extends BaseActivity {

	/**
	 * Array order is page order, and the length sets both the page count and which page is last.
	 */
	private static final int[] GUID_PICS = { R.drawable.leadimage1, R.drawable.leadimage2,
			R.drawable.leadimage3, R.drawable.leadimage4 };

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_guid);
	}

	@Override
	protected void initComponent() {
		mViewPager = findView(R.id.mViewPager);
		mViewPager.setAdapter(new GuidAdapter());
	}

	private void enterMain() {
		IntentUtils.startAty(this, MainActivity.class);
		// Finishing here means Back from the main screen does not return to the guide.
		finish();
	}

	private class GuidAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUID_PICS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(GuidActivity.this).inflate(R.layout.guid_image, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.guidimage);
			image.setImageResource(GUID_PICS[position]);
			// Only the last page gets a click listener; taps on earlier pages do nothing.
			if (position == GUID_PICS.length - 1) {
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterMain();
					}
				});
			}
			// The view must be added to the container here; the pager does not add it itself.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
