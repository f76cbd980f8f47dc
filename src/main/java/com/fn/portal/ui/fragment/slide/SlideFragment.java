/*
 * Hosts a tab strip and a ViewPager with one slide ListFragment per slide channel from
 * NavigationController. initComponent builds the fragments, then the tabs, then the pager adapter,
 * and does all three only when the channel list is non-null. A tab tap marks that tab and switches
 * the pager. The pager's page-change listener calls selectTab, which centres the tab in the scroll
 * strip, updates the selection and logs an analytics event. The search area opens the search
 * screen.
 */
package com.fn.portal.ui.fragment.slide;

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

public class SlideFragment extends BaseFragment implements View.OnClickListener{

    private HorizontalScrollView mHorizontalScrollView;

    /**
     * Holds one TextView per channel, in list order, so a child's index equals its page index.
     */
    LinearLayout mRadioGroup_content;

    private ViewPager mViewPager;

    private RelativeLayout mSearch;
    
    /**
     * Sizes both the tab strip and the pager; null leaves the fragment with no tabs or pages.
     */
    private List<NavigationEntity> list;
    private MyPagerAdapter mMyPagerAdapter;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Starts at 0, so the first tab is drawn selected when the strip is built.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;   // 屏幕宽度
    private int mItemWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return mView != null ? mView : createView(inflater.inflate(R.layout.fragment_news, container, false));
    }

    @Override
    protected void initComponent() {
        
        mHorizontalScrollView = findView(R.id.horizontalScrollView);
        mRadioGroup_content = findView(R.id.ll_radioGroup_content);
        mViewPager = findView(R.id.viewPager);
        mSearch = findView(R.id.rl_search);
        
        list = NavigationController.getInstance(getActivity()).getSlideNavigation();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NavigationEntity entity = list.get(i);
                // Each channel adds exactly one fragment, so mFragments stays index-aligned with
                // list and with the tabs.
                mFragments.add(ListFragment.instance(entity.getChannelId()));
            }

            initTabColumn();
            mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mMyPagerAdapter);
            // Keeps up to two pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(pageListener);
        }
    }

    @Override
    protected void initListener() {

        mSearch.setOnClickListener(this);
    }
    
    private void initTabColumn() {

        mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
        // With a 1080-pixel screen each tab is 180 pixels wide, so six tabs fill the screen.
        mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6

        // Clears old children first so a rebuild cannot duplicate tabs.
        mRadioGroup_content.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            TextView columnTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.nav_tab, null).findViewById(R.id.textView);
            columnTextView.setWidth(mItemWidth);
            // Each view id is its list index.
            columnTextView.setId(i);
            columnTextView.setText(list.get(i).getChannelName());
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects only the tapped view and moves the pager to that view's index; the
                    // page change then runs selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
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
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {

        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            if (null != checkView) {
                /**
                 * smoothScrollTo是根据offsetX、offsetY来控制滚动的，
                 * 要获得当前选中的Item的最左边的偏移量
                 * item的宽度一半跟当前偏移量的加和，然后移到屏幕中心就OK了
                 */
                int width = checkView.getMeasuredWidth();
                // With left 540, width 180 and a 1080-pixel screen: 540 + 90 - 540 = 90. A
                // negative result leaves the strip at its start, because HorizontalScrollView
                // clamps the scroll.
                int mScrollX = checkView.getLeft() + width / 2 - mScreenWidth / 2;
                mHorizontalScrollView.smoothScrollTo(mScrollX, 0);
            }
        }
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            boolean ischeck;
            View checkView = mRadioGroup_content.getChildAt(j);
            if (j == tab_postion) {
                ischeck = true;
                // The event id uses the 1-based tab number: tab index 0 logs "2_1_1_1_0".
                MobclickAgent.onEvent(getActivity(), "2_1_" + (j+1) + "_1_0");
                
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }

    }

    // ---------------------------监听------------------------------

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                                   int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs selectTab on every page change, whether the change came from a swipe or a tab
            // tap.
            mViewPager.setCurrentItem(arg0);
            selectTab(arg0);
        }
    };

    @Override
    protected void findWidgets() {
        
    }

    @Override
    public void onClick(View v) {
        // Opens search with the argument 2 and then logs its own analytics event.
        IntentUtils.startSearchActivity(getActivity(), 2);
        MobclickAgent.onEvent(getActivity(), "2_1_7_1_0");
    }

    // ---------- ViewPager Adapter ----------

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int postion) {
            // Returns the fragment built in initComponent rather than creating a new one.
            return mFragments.get(postion);
        }

        @Override
        public int getCount() {
            // Matches mFragments' size, because initComponent adds one fragment per entry in list.
            return list == null ? 0 : list.size();
        }
    }

}
