/*
 * Shows the saved favorites of one kind in a list, read from the local database through
 * DBController for the type given in the "favorite_type" argument. initData builds a new adapter
 * and reloads the rows from initComponent and again on every onResume, so changes made elsewhere
 * show up when the screen returns. A local broadcast receiver, registered in initComponent and
 * unregistered in onDestroyView, switches the adapter's delete mode from the static
 * FavoriteActivity.isShowDone flag whenever the delete-on or delete-off action arrives. Tapping a
 * row opens a news, slide or forum-thread page chosen by the entry's doc type.
 */
package com.fn.portal.ui.fragment.mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.FavoriteEntity;
import com.fn.portal.ui.activity.FavoriteActivity;
import com.fn.portal.ui.adapter.FavoriteListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.utils.IntentUtils;

import java.util.List;

/**
 * 我的收藏界面
 * 
 *
 */
public class FavoriteListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private FavoriteListAdapter mAdapter;
	private int mType;//1—资讯，2—图集，3—小组帖子
	private FrameLayout mRootView;
	/**
	 * The hint view last added to mRootView, kept so that the next load can take it off again; it
	 * stays null until the first empty load.
	 */
	private View mNoHint;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Once mView exists it is returned as is, so the layout is inflated only the first time a
        // view is asked for.
        return mView != null ? mView : createView(inflater.inflate(
        		R.layout.fragment_list, container, false));
	}

	@Override
	protected void initComponent() {
		mRootView = findView(R.id.root_layout);
		mListView = findView(R.id.listView);
		initData();
		IntentFilter intent = new IntentFilter();
		intent.addAction(Constants.ACTION_FAV_DEL_ON);
		intent.addAction(Constants.ACTION_FAV_DEL_OFF);
		// Paired with the unregister in onDestroyView, so the receiver is detached from the
		// manager when the view goes away.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReciver, intent);
	}

	private void initData() {
		// A missing "favorite_type" key falls back to 1, but the fragment still needs an arguments
		// Bundle, since getArguments is dereferenced directly.
		mType = getArguments().getInt("favorite_type", 1);
		mAdapter = new FavoriteListAdapter(getActivity());
		List<FavoriteEntity> list =  DBController.getInstance(getActivity()).getFavoriteList(mType);
		// The new adapter is always attached, so an emptied list shows no old rows; a null or
		// empty list also shows the "nothing collected" hint, which each load removes first.
		mListView.setAdapter(mAdapter);
		mRootView.removeView(mNoHint);
		// Only a non-null, non-empty list fills the adapter; a query that returns zero rows takes
		// the hint branch instead.
		if(list!=null&&list.size()!=0){
			mAdapter.addContent(list);
			mAdapter.notifyDataSetChanged();
		}else{
			showNoHint();
		}
		// setDelMode gets true when isShowDone is false and false when it is true, and this is
		// read fresh on every load.
		mAdapter.setDelMode(FavoriteActivity.isShowDone?false:true);
		mAdapter.notifyDataSetChanged();
	}

	private void showNoHint(){
		View mLoadLayout;
		TextView mTVReloadHint ;
		mLoadLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_reloading, null);
		mTVReloadHint = (TextView) mLoadLayout.findViewById(R.id.reloadHint);
		mTVReloadHint.setText(getString(R.string.no_colleced));
		// initData runs from both initComponent and onResume; it removes the last hint before
		// this adds a new one.
		mNoHint = mLoadLayout;
		mRootView.addView(mLoadLayout);
	}
	
	private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same mapping as in initData, rerun on each broadcast so the rows switch mode without
			// the data being reloaded.
			mAdapter.setDelMode(FavoriteActivity.isShowDone?false:true);
			mAdapter.notifyDataSetChanged();
		}
		
	};
	
	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions past the last row: with 3 items, positions 0 to 2 are looked up and
		// position 3 does nothing.
		if(position <= mAdapter.getCount()-1){
		FavoriteEntity collect = (FavoriteEntity) mAdapter.getItem(position);
			if(collect != null){
				// Doc type 1 opens a news article, 2 a slide set with a null second argument, 3 a
				// forum thread; any other value does nothing.
				switch (collect.getDocType()) {
				case 1:
					IntentUtils.startNewsContentActivity(getActivity(),collect.getDocID(),getString(R.string.fav_content_title));
					break;
				case 2:
					IntentUtils.startSlideContentActivity(getActivity(), null, collect.getDocID());
					break;
				case 3:
					IntentUtils.startBBSContentActivity(getActivity(),collect.getDocID(),getString(R.string.bbs_content_title));
					break;
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReciver);
	}
}
