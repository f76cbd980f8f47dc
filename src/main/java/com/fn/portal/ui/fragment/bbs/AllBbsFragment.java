/*
 * Forum index page. On creation, on every resume and after the sub-category screen returns, it
 * reads browsing history from the local database and picks a layout. With no history it shows a
 * plain forum list; otherwise it shows a forum grid plus a history list. Forum categories come
 * from the BBSCategoryController cache, or else are fetched over HTTP, validated, shown and cached
 * so later reloads skip the request. A category click opens SubCategoryActivity with its
 * sub-forums, and a history click opens that forum's thread list.
 */
package com.fn.portal.ui.fragment.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.controller.BBSCategoryController;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.db.BbsHistory;
import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.ui.activity.SubCategoryActivity;
import com.fn.portal.ui.adapter.BbsGridAdapter;
import com.fn.portal.ui.adapter.BbsHistoryListAdapter;
import com.fn.portal.ui.adapter.BbsListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class AllBbsFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    
    private ListView mListView;
    private List<BbsForumList.Content> mList;
    private BbsListAdapter mListAdapter;
    private GridView mGridView;
    private BbsGridAdapter mGridAdapter;
    private ListView mListViewHistory;
    private BbsHistoryListAdapter mBbsHistoryListAdapter;
    private LinearLayout mHistoryView;
    /**
     * This flag decides which layout is live. updateContent fills the grid adapter when it is true
     * and the list adapter when it is false, so it must match the adapters that changeUI created.
     */
    private boolean hasHistory=false;
    private View footerView;
    private List<BbsHistory> historyList;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning the kept view lets the pager rebuild the fragment's view without inflating
        // again. onViewCreated still runs each time, so initComponent reloads the data.
        return mView != null ? mView : createView(inflater.inflate(R.layout.fragment_bbs_all, container, false));
    }

    @Override
    protected void initComponent() {
        mListView=findView(R.id.listView);
        mHistoryView=findView(R.id.ll);
        mGridView=findView(R.id.gridView);
        mListViewHistory=findView(R.id.listView_history);
        initData();
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
        mListViewHistory.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    
    private void initData() {
        historyList = DBController.getInstance(getActivity())
                .getBbsHistory();
        // Null or empty history gives false. For example, one history entry gives true and selects
        // the grid layout.
        hasHistory = historyList == null || historyList.size() == 0 ? false : true;
        // changeUI must run before updateContent, because it creates the adapter that
        // updateContent then clears and refills. On the first pass that adapter would otherwise
        // still be null.
        changeUI();
        mList = BBSCategoryController.getInstance().getForumListContent();
        if (mList != null)
            updateContent(mList);
        else {
            // onFailure is empty, so after a failed request the page keeps the adapter as changeUI
            // set it up.
            new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getForumList(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.e("全部论坛页面: " + responseInfo.result);
                            LogUtils.e("全部论坛页面: " + getRequestUrl());
                            // The body is parsed only when it is JSON and passes the portal's own
                            // check for this URL; otherwise the response is dropped.
                            if (JsonUtils.isJson(responseInfo.result) && JsonUtils.isLeagleFNJson(responseInfo.result,getRequestUrl())) {
                                BbsForumList bbsForumList = JsonUtils.parserJSONObject(
                                        responseInfo.result, BbsForumList.class);
                                mList = bbsForumList.getContent();
                                updateContent(mList);
                                // With the parsed list cached, the next initData call takes the
                                // mList branch above and skips the request.
                                BBSCategoryController.getInstance().setBBSForumList(
                                        bbsForumList);
                            }
                        }
                    });
        }
    }
    
    private void changeUI(){
        if(hasHistory){
            if(mListView!=null){
                mListView.setVisibility(View.GONE);
            }
            if(mHistoryView!=null){
                mHistoryView.setVisibility(View.VISIBLE);
            }
            initGridView();
        }else{
            if(mListView!=null){
                mListView.setVisibility(View.VISIBLE);
            }
            if(mHistoryView!=null){
                mHistoryView.setVisibility(View.GONE);
            }
            initListView();
        }
    }
    
    private void initListView(){
         mListAdapter=new BbsListAdapter(getActivity());
         mListAdapter.addContent(mList);
         mListView.setAdapter(mListAdapter);
    }
    
    private void initGridView(){
        mGridAdapter=new BbsGridAdapter(getActivity());
        mGridView.setAdapter(mGridAdapter);
        List<BbsHistory> historyList = DBController.getInstance(getActivity())
                .getBbsHistory();
        mBbsHistoryListAdapter=new BbsHistoryListAdapter(getActivity(),historyList);
        
        mListViewHistory.setAdapter(mBbsHistoryListAdapter);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bbs_history_clean, null);
        // The footer is attached only when the history list has none, so repeated calls do not
        // stack clear buttons.
        if(mListViewHistory.getFooterViewsCount()==0){
            mListViewHistory.addFooterView(footerView);
        }
        footerView.findViewById(R.id.item_clean).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This clears the local list given to the history adapter, then the database rows.
                // With the list now empty, the fragment falls back to the plain forum list.
                historyList.clear();
                mBbsHistoryListAdapter.notifyDataSetChanged();
                DBController.getInstance(getActivity()).deleteBbsHistory();
                if(historyList==null||historyList.isEmpty()){
                    hasHistory=false;
                    changeUI();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The switch goes by the adapter view's id, because this fragment listens to all three
        // lists.
        switch (adapter.getId()) {
            case R.id.listView:
                Intent listIntent = new Intent(getActivity(), SubCategoryActivity.class);
                Bundle listBundle = new Bundle();
                // Both the list and the grid index into mList, because updateContent fills either
                // adapter from that same list.
                listBundle.putSerializable("sub_list", (Serializable) mList.get(position).getForumList());
                listBundle.putString("title", mList.get(position).getTitle());
                listBundle.putBoolean("is_new_action", true);
                listIntent.putExtras(listBundle);
                startActivityForResult(listIntent, 4323);
                // The event id ends with the 1-based row, so position 0 sends the suffix 1.
                MobclickAgent.onEvent(getActivity(), "3_1_4_1_"+(position+1));
                break;
            case R.id.gridView:
                Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sub_list", (Serializable) mList.get(position).getForumList());
                bundle.putString("title", mList.get(position).getTitle());
                bundle.putBoolean("is_new_action", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4323);
                break;
            case R.id.listView_history:
                BbsHistory history=(BbsHistory) mBbsHistoryListAdapter.getItem(position);
                IntentUtils.startBbsThreadListActivity(getActivity(),history.getForumId(),history.getTitle());
                DBController.getInstance(getActivity()).addToBbsHistory(
                        history.getTitle(), history.getForumId());
                MobclickAgent.onEvent(getActivity(), "3_1_4_2_0");
                break;

            default:
                break;
        }
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4323 is the request code used by the list and grid clicks, so returning from
        // SubCategoryActivity reloads the history and the layout.
        if (requestCode == 4322 || requestCode == 4323) {
            initData();
        }
    }
    
    /**
     * The visible adapter's contents are replaced rather than appended, so repeated loads do not
     * duplicate rows.
     */
    private void updateContent(List<BbsForumList.Content> list){
        if(hasHistory){
            mGridAdapter.clear();
            mGridAdapter.addContent(list);
            mGridAdapter.notifyDataSetChanged();
        }else{
            mListAdapter.clear();
            mListAdapter.addContent(list);
            mListAdapter.notifyDataSetChanged();
        }
    }


}
