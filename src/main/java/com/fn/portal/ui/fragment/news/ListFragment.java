/*
 * Shows one channel's news as a paged list with a rolling header of focus items. The factory
 * stores the channel id and a display name, and onCreateView reuses the cached view or inflates
 * and builds a new one. initComponent binds the adapter and adds the RollView header once, then
 * initData starts an asynchronous focus request and creates the FCListView. FCListView pages the
 * list through the getURL and injectData callbacks. Tapping a list row or a roll item opens that
 * item through ActionController with the channel name.
 */
package com.fn.portal.ui.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.ActionController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.NewsFocusList;
import com.fn.portal.entities.json.NewsList;
import com.fn.portal.ui.adapter.NewsListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.ui.widget.RollView;
import com.fn.portal.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XListView;

public class ListFragment extends BaseFragment implements FCListView.FCListViewListener, AdapterView.OnItemClickListener, RollView.OnRollViewItemClickListener {
    
    // UI
    private XListView mXListView;
    /**
     * Holds the parsed news items; row taps look items up here by adapter index.
     */
    private NewsListAdapter mNewsListAdapter;
    private RollView mRollView;

    // Data
    private FCListView mFCListView;
    private String mChannelID;
    private String mChannelName;

    /**
     * Values are set straight into instance fields rather than an arguments Bundle; a channel name
     * of "体育" is stored as "体育资讯".
     */
    public static ListFragment instance(String channelID, String channelName) {
        ListFragment fragment = new ListFragment();
        fragment.mChannelID = channelID;
        fragment.mChannelName = channelName + "资讯";
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A non-null mView means the view was already built, so the same hierarchy is returned
        // instead of being inflated again.
        return mView != null ? mView : createView(inflater.inflate(
                R.layout.fragment_news_list, container, false));
    }

    @Override
    protected void initComponent() {
        mXListView = findView(R.id.listView);
        mNewsListAdapter = new NewsListAdapter(getActivity());
        // The null check keeps a second initComponent call on this instance from adding another
        // header row.
        if (mRollView == null) {
            mRollView = new RollView(getActivity(), null, getTargetRequestCode());
            // The header is added before setAdapter, which older ListView versions require.
            mXListView.addHeaderView(mRollView);
        }
        mXListView.setAdapter(mNewsListAdapter);

        // Must stay last here, because initListener uses mFCListView, which only initData creates.
        initData();
    }

    @Override
    protected void initListener() {
        mFCListView.setOnLoadData(this);
        mXListView.setOnItemClickListener(this);
        mRollView.setOnRollViewItemClickListener(this);
    }

    @Override
    public String getURL(int type, String s) {
        // Only the load type and channel id shape the URL; the string argument is not used.
        return URLController.NewsURL.getHomeListURL(mChannelID, type);
    }

    @Override
    public Object injectData(String s) {
        // Returns the content of the parsed NewsList, not the NewsList wrapper.
        return JsonUtils.parserJSONObject(s, NewsList.class).getContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two rows sit above the first news item (the list's own header plus the RollView), so
        // position 2 maps to adapter item 0; a tap on the RollView's row opens no news item.
        if (position < 2) {
            return;
        }
        // Position 2 becomes adapter item 0, position 5 becomes item 3.
        NewsList.Content content = (NewsList.Content) mNewsListAdapter.getItem(position - 2);
        ActionController.openNewsListAction(getActivity(), content, mChannelName);
    }

    @Override
    public void rollViewItemClicked(NewsFocusList.Content content) {
        // Focus items go through openNewsAction, while list rows go through openNewsListAction.
        ActionController.openNewsAction(getActivity(), content, mChannelName);
    }

    // 从服务器下载焦点图新闻列表
    private void initData() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.NewsURL.getFocusURL(mChannelID), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed only if it is JSON and passes isLeagleFNJson for this
                // request's URL; otherwise the RollView gets nothing.
                if (JsonUtils.isJson(responseInfo.result) && JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                    NewsFocusList focusNewsList = JsonUtils.parserJSONObject(responseInfo.result, NewsFocusList.class);
                    mRollView.addContentList(focusNewsList.getContent());
                }
            }

            // A failed request is ignored, so the RollView simply stays without focus items.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        
        // Built right after the request is sent rather than when it finishes, so list loading does
        // not wait for the focus data.
        mFCListView = new FCListView(getActivity(), getRootLayout(), mXListView, mNewsListAdapter);
    }

}
