/*
 * Screen of the user's activities with two tabs. A TabLayout is bound to a NoScrollViewPager
 * holding two MyJoinFragment pages, created with arguments 0 and 1. Tab titles come from the
 * string resources in mTitals, in the same order as the fragments.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fn.android.R;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.mycenter.MyJoinFragment;
import com.fn.portal.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 */

public class MyActActivity extends BaseActivity {

    private TabLayout mActTab;
    private NoScrollViewPager mActVp;
    /**
     * Order must match the order of addFragment calls, because getCount uses this array's length
     * and getItem indexes the fragment list.
     */
    private int[] mTitals = {R.string.my_join_act, R.string.my_audit_act};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_my_act);
    }

    @Override
    protected void initComponent() {
        mActTab = (TabLayout) findViewById(R.id.act_tab);
        mActVp = (NoScrollViewPager) findViewById(R.id.act_vp);
        // A limit of 2 keeps both pages' fragments alive while the other tab is shown.
        mActVp.setOffscreenPageLimit(2);
        setTitleText(getString(R.string.my_act));
        setupViewPager(mActVp);
    }

    private void setupViewPager(ViewPager mActVp) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new MyJoinFragment(0));
        adapter.addFragment(new MyJoinFragment(1));
        mActVp.setAdapter(adapter);
        // Called after setAdapter so that the tabs take their titles from getPageTitle.
        mActTab.setupWithViewPager(mActVp);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, not from mFragments, so the two must stay the same
            // length.
            return mTitals.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(mTitals[position]);
        }
    }
}
