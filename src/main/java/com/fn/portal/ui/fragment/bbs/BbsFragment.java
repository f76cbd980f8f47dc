/*
 * Forum tab that hosts two pages in a ViewPager: the featured page at index 0 and the full forum
 * index at index 1. A radio group in the header switches between them. The pager adapter serves
 * fragments from mFragments and writes back whatever instance it attaches, so the list points at
 * the live pages, and onActivityResult relies on that to forward results. Header buttons open
 * search, or the login or new-post screen depending on whether an account is stored, and log
 * analytics events.
 */
package com.fn.portal.ui.fragment.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.BbsPostActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.utils.IntentUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BbsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	
    private RadioGroup mRadioGroup;
    private MyViewAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments=new ArrayList<Fragment>();
    private ImageView mSearch;
    private TextView mTabLt;
    private TextView mTabJx;
    private TextView mTabPost;

	@Override
	protected void initComponent() {
		mSearch=findView(R.id.bbs_tab_search);
        mTabJx=findView(R.id.bbs_tab_jx);
        mTabLt=findView(R.id.bbs_tab_lt);
        mTabPost=findView(R.id.bbs_tab_post);
        mRadioGroup=findView(R.id.bbsTabs);
        mViewPager=findView(R.id.container);
        mFragments.add(new JingXuanFragment());
        mFragments.add(new AllBbsFragment());
		// The child fragment manager scopes the pages to this fragment. With only two pages, an
		// offscreen limit of 2 keeps both alive while switching.
		mAdapter=new MyViewAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mView != null ? mView : createView(inflater.inflate(
				R.layout.fragment_bbs, container, false));
	}
	
	@Override
	protected void initListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mSearch.setOnClickListener(this);
		mTabPost.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio button ids map to pager positions in the order initComponent added the pages: the
		// featured tab to 0 and the forum tab to 1.
		switch (checkedId) {
		case R.id.bbs_tab_jx:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.bbs_tab_lt:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;

		}
	}

	public class MyViewAdapter extends FragmentPagerAdapter {

		public MyViewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the pager reuses the restored child, so the list keeps that one.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, fragment);
			return fragment;
		}

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_tab_search:
                IntentUtils.startSearchActivity(getActivity(), 3);
                MobclickAgent.onEvent(getActivity(), "3_1_5_1_1");
                // The extra event is sent only while the forum tab is selected.
                if(mTabLt.isSelected()){
                    MobclickAgent.onEvent(getActivity(), "3_1_1_0_0");
                }
                break;
            case R.id.bbs_tab_post:
                // With no stored account, the user goes to LoginActivity instead of the post
                // editor.
                if (DBController.getInstance(getActivity()).getAccount() == null)
                    IntentUtils.startAty(getActivity(), LoginActivity.class);
                else
                    IntentUtils.startAty(getActivity(), BbsPostActivity.class);
                MobclickAgent.onEvent(getActivity(), "3_1_5_1_2");
                if(mTabLt.isSelected()){
                    MobclickAgent.onEvent(getActivity(), "3_1_3_0_0");
                }
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to every page, so pages such as AllBbsFragment can react to
        // their own request codes.
        for(int i = 0;i<mFragments.size();i++){
            mFragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

}
