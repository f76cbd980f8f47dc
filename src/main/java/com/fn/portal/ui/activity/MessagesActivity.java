/*
 * Hosts two MessageListFragment tabs, one for forum replies and one for system messages. Each
 * fragment learns its kind from a "message_type" argument set to TAB_BBS or TAB_SYS. The
 * forum-reply tab needs a signed-in account. With no account, the system tab is shown at start.
 * Switching to the reply tab without an account jumps back to the system tab and opens
 * LoginActivity with request code 13624. The title bar's next button sends a local broadcast whose
 * action is Constants.ACTION_MES_CLEAN followed by the current tab's type, and it logs an
 * analytics event.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.mycenter.MessageListFragment;
import com.fn.portal.ui.widget.FragmentTabHost;
import com.fn.portal.utils.IntentUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息
 *
 */
public class MessagesActivity extends BaseActivity{
	
	public static final int TAB_BBS = 0x100;
	public static final int TAB_SYS = 0x200;

	private LayoutInflater mLayoutInflater;
	
	private FragmentTabHost mTabHost;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		onCreateView(R.layout.activity_tabhost);
	}

	@Override
	protected void initComponent() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		setTitleText(getString(R.string.message_text));
		setNextText(getString(R.string.message_clean_list));
		
		mLayoutInflater = getLayoutInflater();
		
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tab tags are the localized tab titles. onTabChanged and doNextEvent identify tabs by
		// comparing against these same strings, so the tags and those checks must stay in step.
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.message_bbs_reply)).
				setIndicator(createIndicatorView(R.string.message_bbs_reply)), 
				MessageListFragment.class, createBundle(TAB_BBS));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.message_system_replay)).
				setIndicator(createIndicatorView(R.string.message_system_replay)), 
				MessageListFragment.class, createBundle(TAB_SYS));
		
		FNAccount account = UserAccountController.getInstance(this).getAccount(); 
		if(account == null){
			// Index 1 is the system-message tab, the second one added.
			mTabHost.setCurrentTab(1);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				FNAccount account = UserAccountController.getInstance(MessagesActivity.this).getAccount();
				if(account == null && getString(R.string.message_bbs_reply).equals(tabId)){
					mTabHost.setCurrentTab(1);
					IntentUtils.startAtyForResult(MessagesActivity.this, 
							LoginActivity.class, 13624);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, with 13624. The reply tab is selected
		// again only when the login screen finishes with that result code.
		if(resultCode == 13624){
			mTabHost.setCurrentTab(0);
		}
	}
	
	@Override
	protected void doNextEvent() {
		if(mTabHost.getCurrentTabTag().equals(getString(R.string.message_bbs_reply))){
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(Constants.ACTION_MES_CLEAN + TAB_BBS));
			MobclickAgent.onEvent(this,"4_2_1_1_0");
		}else if(mTabHost.getCurrentTabTag().equals(getString(R.string.message_system_replay))){
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(Constants.ACTION_MES_CLEAN + TAB_SYS));
			MobclickAgent.onEvent(this,"4_2_1_2_0");
		}
		
	}
	
	private View createIndicatorView(int resid){
		View view = mLayoutInflater.inflate(R.layout.item_tab_widget, null);
		TextView title = (TextView) view.findViewById(R.id.tab_name);
		title.setText(resid);
		return view;
	}
	
	private Bundle createBundle(int type){
		Bundle args = new Bundle();
		args.putInt("message_type", type);
		return args;
	}
}
