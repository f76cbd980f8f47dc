/*
 * Hosts two MyPostedListFragment tabs, one for the user's threads and one for their replies. Each
 * fragment reads its kind from the "my_posted_type" argument, set to TAB_THREAD or TAB_REPLY.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.mycenter.MyPostedListFragment;
import com.fn.portal.ui.widget.FragmentTabHost;

public class MyPostedActivity extends BaseActivity{

	/**
	 * These values reach the fragments as arguments: 0x400 is 1024 and 0x800 is 2048.
	 */
	public static final int TAB_THREAD = 0x400;
	public static final int TAB_REPLY = 0x800;
	
	private FragmentTabHost mTabHost;
	private LayoutInflater mLayoutInflater;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		onCreateView(R.layout.activity_tabhost);
	}
	
	@Override
	protected void initComponent() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		setTitleText(getString(R.string.my_post_text));
		
		mLayoutInflater = getLayoutInflater();
		
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.my_post_threads)).
				setIndicator(createIndicatorView(R.string.my_post_threads)), 
				MyPostedListFragment.class, createBundle(TAB_THREAD));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.my_post_replys)).
				setIndicator(createIndicatorView(R.string.my_post_replys)), 
				MyPostedListFragment.class, createBundle(TAB_REPLY));
	}
	
	/**
	 * Inflated with no parent. The tab host uses the resulting view as the indicator, showing the
	 * given string resource.
	 */
	private View createIndicatorView(int resid){
		View view = mLayoutInflater.inflate(R.layout.item_tab_widget, null);
		TextView title = (TextView) view.findViewById(R.id.tab_name);
		title.setText(resid);
		return view;
	}
	
	private Bundle createBundle(int type){
		Bundle args = new Bundle();
		args.putInt("my_posted_type", type);
		return args;
	}
}
