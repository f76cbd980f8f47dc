/*
 * Builds the news screen: a row of channel tabs above a ViewPager with one ListFragment per
 * channel, both taken from the news navigation list. initComponent loads that list, creates the
 * fragments and the tabs, and attaches the adapter and the page listener. A tab click moves the
 * pager, and each page change comes back through onPageSelected to selectTab, which highlights the
 * tab, scrolls it toward the middle of the screen and reports an analytics event. The channel
 * list, the fragment list and the tab row share the same indices, so position i in each refers to
 * the same channel.
 */
package com.fn.portal.ui.fragment.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.NavigationController;
import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯：频道标签栏 + 每个频道一个ListFragment的ViewPager
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	private RelativeLayout mSearch;

	/**
	 * May be null, in which case initComponent builds no tabs, fragments or adapter.
	 */
	private List<NavigationEntity> list;
	private MyPagerAdapter mMyPagerAdapter;

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Index of the highlighted tab. selectTab updates it and initTabColumn reads it, so rebuilding
	 * the row keeps the same tab marked.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	public NewsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When mView is already set, it is returned as is and the layout is not inflated again.
		return mView != null ? mView : createView(inflater.inflate(R.layout.fragment_news, container, false));
	}

	@Override
	protected void initComponent() {
		mHorizontalScrollView = findView(R.id.horizontalScrollView);
		mRadioGroup_content = findView(R.id.ll_radioGroup_content);
		mViewPager = findView(R.id.viewPager);
		mSearch = findView(R.id.rl_search);

		list = NavigationController.getInstance(getActivity()).getNewsNavigation();
		if (list != null) {
			// Cleared first so that a second call does not append a duplicate set of pages after
			// the first.
			mFragments.clear();
			for (int i = 0; i < list.size(); i++) {
				NavigationEntity entity = list.get(i);
				mFragments.add(ListFragment.instance(entity.getChannelId(), entity.getChannelName()));
			}

			initTabColumn();
			mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mMyPagerAdapter);
			// Keeps two pages on each side of the current one alive, so neighbouring channel lists
			// are not recreated on every swipe.
			mViewPager.setOffscreenPageLimit(2);
			// Removing the listener before adding it keeps it registered only once, even if
			// initComponent runs again.
			mViewPager.removeOnPageChangeListener(pageListener);
			mViewPager.addOnPageChangeListener(pageListener);
		}
	}

	@Override
	protected void initListener() {
		mSearch.setOnClickListener(this);
	}

	private void initTabColumn() {
		mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
		// 一个Item宽度为屏幕的1/6
		mItemWidth = mScreenWidth / 6;

		mRadioGroup_content.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			TextView columnTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.nav_tab, null).findViewById(R.id.textView);
			columnTextView.setWidth(mItemWidth);
			columnTextView.setId(i);
			columnTextView.setText(list.get(i).getChannelName());
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks only the clicked tab and moves the pager to its index; the
					// onPageSelected call that follows then scrolls the row and reports the event.
					// Clicking the tab already shown causes no page change, so nothing more
					// happens.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i);
		}
	}

	/**
	 * 选中标签并滚动到屏幕中间
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		View selectView = mRadioGroup_content.getChildAt(tab_postion);
		if (selectView != null) {
			int width = selectView.getMeasuredWidth();
			// Scroll offset that puts the tab's centre at the screen's centre: a 180-pixel tab
			// with its left edge at 900 on a 1080-pixel screen gives 900 + 90 - 540 = 450.
			int mScrollX = selectView.getLeft() + width / 2 - mScreenWidth / 2;
			mHorizontalScrollView.smoothScrollTo(mScrollX, 0);
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			if (j == tab_postion) {
				checkView.setSelected(true);
				// Analytics event id built from the one-based tab position.
				MobclickAgent.onEvent(getActivity(), "1_1_" + (j + 1) + "_1_0");
			} else {
				checkView.setSelected(false);
			}
		}
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0);
		}
	};

	@Override
	public void onClick(View v) {
		// Opens search and reports an analytics event for the search button, which is the only
		// view given this listener.
		IntentUtils.startSearchActivity(getActivity(), 1);
		MobclickAgent.onEvent(getActivity(), "1_1_7_1_0");
	}

	/**
	 * Serves the fragments built in initComponent by position. getCount reads the channel list,
	 * which holds as many entries as mFragments.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int postion) {
			return mFragments.get(postion);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}

}
