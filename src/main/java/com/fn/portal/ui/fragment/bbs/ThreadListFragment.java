/*
 * Shows the paged thread list of one forum through FCListView. getURL builds each page's address
 * from the forum id and type in the fragment's arguments. injectData parses the response and
 * returns its sub-list for display. An empty sub-list stops paging, and a tapped row opens its
 * thread by id.
 */
package com.fn.portal.ui.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.BbsThreadList;
import com.fn.portal.ui.adapter.BbsThreadListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.ToastUtils;
import com.markmao.pulltorefresh.widget.XListView;

/**
 * BBS列表
 * 
 */
public class ThreadListFragment extends BaseFragment implements FCListView.FCListViewListener, AdapterView.OnItemClickListener {
	
	private XListView mListView;
	private BbsThreadListAdapter mAdapter;
	private FCListView mFCListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view that already exists is returned as is, skipping inflation and setup.
		if (mView != null) {
			return mView;
		}
		View view = inflater.inflate(R.layout.fragment_thread_list, container, false);
		return createView(view);
	}

	@Override
	protected void initComponent() {
		mListView = findView(R.id.listView);
		mAdapter = new BbsThreadListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		mFCListView = new FCListView(getActivity(), getRootLayout(), mListView, mAdapter);
	}

	@Override
	protected void initListener() {
		if (mFCListView != null) {
			mFCListView.setOnLoadData(this);
		}
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFCListView.clear();
	}

	@Override
	public String getURL(int pageIndex, String type) {
		// Arguments must be set with "forumId" and "type"; a missing "type" reads as 0, and a
		// missing bundle throws here.
		Bundle bundle = getArguments();
		String forumId = bundle.getString("forumId");
		
		int isTop = bundle.getInt("type");
		return URLController.BbsURL.getThreadListURL(forumId, isTop, pageIndex);
	}
	
	@Override
	public Object injectData(String result) {
		BbsThreadList bbsThreadList = JsonUtils.parserJSONObject(result, BbsThreadList.class);
		// An empty sub-list ends paging and shows a toast; a failed parse returns null to the
		// list.
		if (bbsThreadList != null && bbsThreadList.getContent() != null && bbsThreadList.getContent().getBbsSubListArr() != null
				&& bbsThreadList.getContent().getBbsSubListArr().size() == 0) {
			mFCListView.disableLoadMoreWhenDataEnd();
			ToastUtils.show("没有数据啦");
		}
		return bbsThreadList != null && bbsThreadList.getContent() != null ? bbsThreadList.getContent().getBbsSubListArr() : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to adapter item 0, and position 0 stays 0 instead of becoming -1.
		BbsThreadList.bbsSubListArr content = (BbsThreadList.bbsSubListArr) mAdapter.getItem(
				position-1 >= 0 ? position-1 : position);

		IntentUtils.startBBSContentActivity(getActivity(), 
				content.getThreadId(),
				getString(R.string.bbs_content_title));
	}

}
