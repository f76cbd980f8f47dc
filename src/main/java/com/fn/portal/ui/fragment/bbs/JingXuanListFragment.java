/*
 * Shows a pageable list of featured entries for one channel. FCListView asks getURL for each
 * page's address and passes the downloaded text to injectData, then shows the list it returns.
 * Pages after a refresh are keyed by datelines: mList holds the latest parsed response,
 * lastDateLine the one before it, and getURL compares them. A tapped row opens that entry's thread
 * by its id.
 */
package com.fn.portal.ui.fragment.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.BbsJingXuanList;
import com.fn.portal.ui.adapter.JingXuanListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.markmao.pulltorefresh.widget.XListView;

public class JingXuanListFragment extends BaseFragment implements
		FCListView.FCListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;
	private JingXuanListAdapter mAdapter;
	private FCListView mFCListView;
	
	private BbsJingXuanList mList;
	
	/**
	 * Dateline of the response before the latest one, or null right after a refresh.
	 */
	private String lastDateLine;
	
	private String mChannelID;
	
	/**
	 * 上一次加载下一页- 是处于第1页还是别的页
	 */
	private boolean isFirst = true;
	
	/**
	 * The channel is kept in the arguments, so it is restored if the system recreates the fragment.
	 */
	public static JingXuanListFragment instance(String channelID) {
		JingXuanListFragment instance = new JingXuanListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("channelID", channelID);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view that already exists is returned as is, skipping inflation and the setup that
		// follows.
		if (mView != null) {
			return mView;
		}
		View view = inflater.inflate(R.layout.fragment_jingxuan_list, container, false);
		return createView(view);
	}

	@Override
	protected void initComponent() {
		// Arguments exist only when the fragment was made through instance(); otherwise
		// getArguments() is null and this line throws.
		mChannelID = getArguments().getString("channelID");
		mListView = findView(R.id.listView);
		mAdapter = new JingXuanListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		mFCListView = new FCListView(getActivity(), getRootLayout(), mListView, mAdapter);
	}

	@Override
	protected void initListener() {
		mFCListView.setOnLoadData(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFCListView.clear();
		mFCListView.onDestory();
	}

	@Override
	public Object injectData(String result) {
		LogUtils.e(result);
		// The previous response's dateline is saved before mList is replaced, so lastDateLine
		// trails mList by one response.
		if (mList != null && mList.getContent() != null) {
			
			if (TextUtils.isEmpty(lastDateLine)) {
				isFirst = true;
			}
			
			lastDateLine = mList.getContent().getDateline();
		}
		mList = JsonUtils.parserJSONObject(result, BbsJingXuanList.class);
		// An empty item array marks the end of the data, so loading more is turned off and a toast
		// is shown; a failed parse returns null instead.
		if (mList != null && mList.getContent() != null && mList.getContent().getBbsArr() != null 
				&& mList.getContent().getBbsArr().size() == 0) {
			mFCListView.disableLoadMoreWhenDataEnd();
			ToastUtils.show("到底啦");
		}
		return mList != null && mList.getContent() != null ? mList.getContent().getBbsArr() : null;
	}
	
	@Override
	public String getURL(int pageIndex, String type) {
		String url = null;
		
		// Page 0 is a refresh, so the stored dateline is cleared and the URL carries none.
		if (pageIndex == 0) {
			lastDateLine = null;
		}
		
		// Example: a refresh (page 0) receives response A; page 1 finds lastDateLine null and asks
		// with A's dateline; injectData then moves A's dateline into lastDateLine and keeps B;
		// page 2 asks with B's dateline if it differs from A's.
		if (pageIndex > 0 && mList != null && mList.getContent() != null) {
			
			// When the latest response repeats the previous dateline, an address is built only
			// while isFirst is true; otherwise url stays null.
			if (!TextUtils.isEmpty(lastDateLine) && lastDateLine.equals(mList.getContent().getDateline())) {
				
				if (isFirst) {
					
					url = URLController.BbsURL.getJingXuanList(mChannelID, pageIndex, mList.getContent().getDateline());
				} else {
					isFirst = false;
				}
				
			} else {
				url = URLController.BbsURL.getJingXuanList(mChannelID, pageIndex, mList.getContent().getDateline());
				LogUtils.e(url);
			}
		} else {
			// With no parsed response yet, later pages use the plain page-index address.
			url = URLController.BbsURL.getJingXuanList(mChannelID, pageIndex);
		}
		
		return url;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to adapter item 0, and position 0 stays 0 instead of becoming -1.
		BbsJingXuanList.bbsArr content = (BbsJingXuanList.bbsArr) mAdapter.getItem(
				position-1 >= 0 ? position-1 : position);

		IntentUtils.startBBSContentActivity(getActivity(), 
				content.getThreadId(),
				getString(R.string.bbs_content_title));
	}

}
