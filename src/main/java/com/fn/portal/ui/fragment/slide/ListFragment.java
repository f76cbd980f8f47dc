/*
 * Lists the slide galleries of one channel in a paged list and opens the tapped gallery.
 * initComponent binds the adapter and builds an FCListView over the list. FCListView then fetches
 * and parses pages through getURL and injectData, and onDestroyView clears it. Row taps pass the
 * channel id and the item's slide id to IntentUtils.
 */
package com.fn.portal.ui.fragment.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.SlideList;
import com.fn.portal.ui.adapter.SlideListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.markmao.pulltorefresh.widget.XListView;

public class ListFragment extends BaseFragment implements AdapterView.OnItemClickListener, FCListView.FCListViewListener {

    private XListView mListView;
    private SlideListAdapter mAdapter;
    private FCListView mFCListView;

    private String mChannelID;

    /**
     * The channel id is kept in a plain field, not in the arguments Bundle.
     */
    public static ListFragment instance(String channelID) {
        ListFragment fragment = new ListFragment();
        fragment.mChannelID = channelID;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the cached mView when it exists, so the layout is inflated only the first time.
        return mView != null ? mView : createView(inflater.inflate(
                R.layout.fragment_slide_list, container, false));
    }

    @Override
    protected void initComponent() {
        mListView = findView(R.id.listView);
        mAdapter = new SlideListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Needs the adapter and list already bound; initListener later registers this fragment as
        // its data source.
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
        // Called after the superclass teardown, so FCListView's state is cleared each time the
        // view is destroyed.
        mFCListView.clear();
    }

    // 获取数据
    @Override
    public String getURL(int type, String s) {
        // The URL depends only on the channel id and the load type; the string argument is
        // ignored.
        return URLController.SlideURL.getContentList(mChannelID, type);
    }


    // 解析Json
    @Override
    public Object injectData(String s) {
        SlideList content = JsonUtils.parserJSONObject(s, SlideList.class);
        // Hands FCListView the content of the parsed SlideList.
        return content.getContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One row sits above the items, so position 3 maps to item 2; position 0 has no lower
        // index and falls back to item 0.
        SlideList.Content content = (SlideList.Content) mAdapter.getItem(position - 1 >= 0 ? position - 1 : position);
        IntentUtils.startSlideContentActivity(getActivity(), mChannelID, content.getSlideId());
    }

}
