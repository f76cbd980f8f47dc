/*
 * Lists the signed-in user's own forum threads or replies, chosen by the "my_posted_type" argument
 * (default TAB_THREAD), and hands loading to an FCListView. loadData creates that FCListView only
 * when an account exists; otherwise it shows a login toast and the list gets no loader. getURL and
 * injectData, from the FCListViewListener interface, build the request URL for a page of the
 * current user's posts and turn a response string into rows, returning null for a missing or empty
 * list. Tapping a row opens the thread it belongs to.
 */
package com.fn.portal.ui.fragment.mycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.MyPostedInfo;
import com.fn.portal.ui.activity.MyPostedActivity;
import com.fn.portal.ui.adapter.MyPostedListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.ToastUtils;
import com.markmao.pulltorefresh.widget.XListView;

/**
 * 我的发布界面
 * 
 *
 */
public class MyPostedListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, FCListView.FCListViewListener {

	private XListView mXListView;
	private MyPostedListAdapter mAdapter;
	private int mType;//1024-我的帖子，2048-我的回复
	private FNAccount mAccount; // 个人信息
	private FCListView mFCListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return mView != null ? mView : createView(inflater.inflate(
        		R.layout.fragment_xlistview, container, false));
	}

	@Override
	protected void initComponent() {
		mXListView = findView(R.id.listView);
		mType = getArguments().getInt("my_posted_type", MyPostedActivity.TAB_THREAD);
		mAdapter = new MyPostedListAdapter(getActivity());
		mXListView.setAdapter(mAdapter);
		// Runs after mAdapter and mXListView are set, because the FCListView is built from both.
		loadData();
	}
	
	@Override
	protected void initListener() {
		mXListView.setOnItemClickListener(this);
		// mFCListView is non-null only if loadData has already found an account and created it, so
		// without one no load listener is attached.
		if(mFCListView != null){
			mFCListView.setOnLoadData(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyPostedInfo.Content.BbsSubListArr content;
		// Position 0 reads item 0, and any later position reads the item one before it; for
		// example, a tap at position 3 reads item 2.
		if(position-1 >= 0){
			content = (MyPostedInfo.Content.BbsSubListArr) mAdapter.getItem(position-1);
		}else{
			content = (MyPostedInfo.Content.BbsSubListArr) mAdapter.getItem(position);
		}
		// Both tabs open the same thread screen by thread id; any other mType does nothing.
		switch (mType) {
		case MyPostedActivity.TAB_THREAD:
			IntentUtils.startBBSContentActivity(getActivity(),content.getThreadId(),getString(R.string.bbs_content_title));
			break;
		case MyPostedActivity.TAB_REPLY:
			IntentUtils.startBBSContentActivity(getActivity(),content.getThreadId(),getString(R.string.bbs_content_title));
			break;
		}
	}

	private void loadData() {
		mAccount = UserAccountController.getInstance(getActivity()).getAccount();	
		if (mAccount == null) {
			ToastUtils.show(getString(R.string.toast_login_alert));
		}else{
			if(mType == MyPostedActivity.TAB_THREAD){
				// The two branches differ only in the hint text passed to FCListView.
				mFCListView = new FCListView(getActivity(), getRootLayout(), mXListView, mAdapter,false,getString(R.string.never_post_hint));
			}else{
				mFCListView = new FCListView(getActivity(), getRootLayout(), mXListView, mAdapter,false,getString(R.string.never_reply_hint));
			}
		}
	}

	@Override
	public String getURL(int page, String other) {
		String url = null;
		switch (mType) {
		case MyPostedActivity.TAB_THREAD:
			// Uses mAccount, which is non-null only when loadData found an account; a type other
			// than the two tabs returns a null URL.
			url = URLController.UserAccount.getMyBBSPostedThread(mAccount.getUserId(), page);
			break;
		case MyPostedActivity.TAB_REPLY:
			url = URLController.UserAccount.getMyBBSPostedReply(mAccount.getUserId(), page);
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public Object injectData(String str) {
		MyPostedInfo myBBSInfo = JsonUtils.parserJSONObject(str, MyPostedInfo.class);
		// Returns the row list only when the parsed object, its content and a list of at least one
		// item all exist; a response with an empty list returns null.
		if (myBBSInfo != null && myBBSInfo.getContent() != null
				&& myBBSInfo.getContent().getBbsSubListArr() != null
				&& myBBSInfo.getContent().getBbsSubListArr().size() >= 1) {
			return myBBSInfo.getContent().getBbsSubListArr();
		} else {
			return null;
		}
	}
}
