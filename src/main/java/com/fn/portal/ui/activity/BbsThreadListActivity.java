/*
 * Shows one forum's threads in three tabs, each a ThreadListFragment. They differ only in a type
 * value (publish, reply, featured) passed in a Bundle with the forum id. The forum id and title
 * come from the launching Intent's "forumId" and "title" extras.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.bbs.ThreadListFragment;
import com.fn.portal.ui.widget.FragmentTabHost;

/**
 * 版块帖子列表：最新发帖 / 最新回复 / 精华帖
 */
public class BbsThreadListActivity extends BaseActivity {

	// 帖子列表接口的 do 参数
	public static final int TYPE_PUBLISH = 1;
	public static final int TYPE_REPLY = 2;
	public static final int TYPE_JINGHUA = 3;

	private FragmentTabHost mTabHost;
	private String mForumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_bbs_thread_list);
	}

	@Override
	protected void initComponent() {
		// Must be read before the tabs are added, because createBundle copies mForumId into each
		// tab's arguments when it is called.
		mForumId = getIntent().getStringExtra("forumId");
		setTitleText(getIntent().getStringExtra("title"));

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab; R.id.realtabcontent is the container the tab
		// fragments are placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec(Constants.BBS_TAB_TAG_PUBLISH)
				.setIndicator(createIndicatorView(R.string.bbs_tab_publish)),
				ThreadListFragment.class, createBundle(TYPE_PUBLISH));
		mTabHost.addTab(mTabHost.newTabSpec(Constants.BBS_TAB_TAG_REPLY)
				.setIndicator(createIndicatorView(R.string.bbs_tab_reply)),
				ThreadListFragment.class, createBundle(TYPE_REPLY));
		mTabHost.addTab(mTabHost.newTabSpec(Constants.BBS_TAB_TAG_JINGHUA)
				.setIndicator(createIndicatorView(R.string.bbs_tab_jinghua)),
				ThreadListFragment.class, createBundle(TYPE_JINGHUA));
	}

	private View createIndicatorView(int resid) {
		// Inflated with a null parent, so each tab gets its own fresh indicator view.
		View itemView = getLayoutInflater().inflate(R.layout.item_bbs_tab_widget, null);
		TextView labelName = (TextView) itemView.findViewById(R.id.tab_name);
		labelName.setText(resid);
		return itemView;
	}

	/**
	 * Packs the keys "forumId" and "type" that the tab fragment receives as its arguments.
	 */
	private Bundle createBundle(int type) {
		Bundle bundle = new Bundle();
		bundle.putString("forumId", mForumId);
		bundle.putInt("type", type);
		return bundle;
	}

}
