/*
 * Fills a pull-to-refresh XListView from paged HTTP GET requests. The caller's FCListViewListener
 * builds the URL for a page number and turns each JSON response into adapter content. A refresh
 * resets to page 0 and replaces the content, while load-more advances the page and appends. A
 * FrameLayout holds overlay views: a loading view, removed once data arrives, and a reloading
 * view, shown when the adapter is missing or empty. setOnLoadData supplies the listener and starts
 * the first load, so it must come before any refresh. onDestory cancels pending requests and drops
 * references.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.ui.base.FCBaseAdapter;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.NetworkUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XListView;

public class FCListView implements XListView.IXListViewListener {

    private Context mContext;
    private FrameLayout mRootLayout;
    private XListView mListView;
    private FCBaseAdapter mAdapter;
    private HttpHandler<String> mRequestHandler;
    private HttpHandler<String> mLoadMoreHandler;
    /**
     * When false, the reloading view gets neither its id nor a click listener. It then cannot be
     * tapped to reload, and clearReloadingLayout cannot find it.
     */
    private boolean mNeedReload = true;
    /**
     * Number of the last page requested; it is 0 after a refresh.
     */
    private int mPage = 0;
    private FCListViewListener mListener;
    /**
     * Passed unchanged to every getURL call.
     */
    private String mOther;
    private String reloadHintText;
    private String lastHint;
    private String lastNeedReload;

    public FCListView(Context context, FrameLayout reloadLayout, XListView listView, FCBaseAdapter adapter) {
        mContext = context;
        mRootLayout = reloadLayout;
        mListView = listView;
        mAdapter = adapter;
        init();
    }

    public FCListView(Context context, FrameLayout reloadLayout, XListView listView, FCBaseAdapter adapter, boolean needReload, String reloadHint) {
        mContext = context;
        mRootLayout = reloadLayout;
        mListView = listView;
        mAdapter = adapter;
        mNeedReload = needReload;
        reloadHintText = reloadHint;
        init();
    }

    /**
     * Both pull directions are enabled, and the loading overlay appears at once, before any data
     * is requested.
     */
    private void init() {
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        initLoadingLayout();
    }

    public void setOnLoadData(FCListViewListener listener) {
        mListener = listener;
        // The listener is used right away by onRefresh, so passing null fails on the first getURL
        // call.
        onRefresh();
    }

    public interface FCListViewListener {
        String getURL(int page, String other);

        Object injectData(String result);
    }

    @Override
    public void onRefresh() {
        reloadData();
        // Load-more is enabled again here because an earlier end-of-data response may have turned
        // it off.
        mListView.smoothScrollToPosition(0);
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }


    /**
     * Once mAdapter is null, later responses skip the adapter updates. checkToOpenReloadLayout
     * then receives null and shows the reloading view.
     */
    public void clear() {
        mPage = 0;
        mAdapter.clear();
        mAdapter = null;
    }

    private void reloadData() {
        mPage = 0;
        // A null URL sends no request.
        String loadURL = mListener.getURL(mPage, mOther);
        if (loadURL != null) {
            mRequestHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL, null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Valid JSON that passes isLeagleFNJson replaces the content and removes the
                    // loading view. JSON that fails that check leaves both as they are.
                    if (JsonUtils.isJson(responseInfo.result)) {
                        if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addContent(mListener.injectData(responseInfo.result));
                                mAdapter.notifyDataSetChanged();
                            }
                            dismissLoadingLayout();
                        }
                    } else {
                        // The page is already 0 during a refresh, so rollbackPage keeps it at 0.
                        rollbackPage();
                    }
                    // These two steps run after every successful response, whatever its content,
                    // so the refresh indicator always stops.
                    mListView.stopRefresh();
                    checkToOpenReloadLayout(mAdapter);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show("网络错误");
                    mListView.stopRefresh();
                    checkToOpenReloadLayout(mAdapter);
                }
            });
        }
    }

    private void loadMore() {
        // The page is advanced before the URL is built. If the listener returns null, or the page
        // fails to load, the page counter goes back to where it was.
        mPage++;
        String loadURL = mListener.getURL(mPage, mOther);
        if (loadURL == null) {
            mPage--;
        } else {
            mLoadMoreHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL, null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // An empty body or non-JSON body rolls the page back. JSON that fails
                    // isLeagleFNJson is treated as the end of the data: a toast is shown and
                    // pull-to-load is disabled, while mPage keeps its advanced value until the
                    // next refresh.
                    if (JsonUtils.isJson(responseInfo.result) && !TextUtils.isEmpty(responseInfo.result)) {
                        if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                            if (mAdapter != null) {
                                mAdapter.addContent(mListener.injectData(responseInfo.result));
                                mAdapter.notifyDataSetChanged();
                            }
                            dismissLoadingLayout();
                        } else {
                            ToastUtils.show("没有数据啦");
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        rollbackPage();
                    }
                    mListView.stopLoadMore();
                    checkToOpenReloadLayout(mAdapter);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show("网络错误");
                    // For example, mPage goes from 2 to 3, the request fails, and it is set back
                    // to 2, so the next pull asks for page 3 again.
                    rollbackPage();
                    mListView.stopLoadMore();
                    checkToOpenReloadLayout(mAdapter);
                }
            });
        }
    }

    /**
     * Moves back one page, never below 0.
     */
    private void rollbackPage() {
        if (mPage <= 0) {
            mPage = 0;
        } else {
            mPage--;
        }
    }

    private void initLoadingLayout() {
        // The view gets the loading_layout id so dismissLoadingLayout can find it. The robot
        // image's background must be an AnimationDrawable for this cast to work.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, null);
        view.setId(R.id.loading_layout);
        ImageView robot = (ImageView) view.findViewById(R.id.item_robot);
        AnimationDrawable anim = (AnimationDrawable) robot.getBackground();
        anim.start();
        if (mRootLayout != null) {
            // A reloading view is removed only when it is the last child, so the loading view
            // takes its place on top.
            if (mRootLayout.getChildCount() > 0 && mRootLayout.getChildAt(mRootLayout.getChildCount() - 1).getId() == R.id.reloading_layout)
                mRootLayout.removeViewAt(mRootLayout.getChildCount() - 1);
            // The overlay reuses the root's own layout params.
            mRootLayout.addView(view, mRootLayout.getLayoutParams());
        }

    }

    private void dismissLoadingLayout() {
        if (mRootLayout != null) {
            for (int i = 0; i < mRootLayout.getChildCount(); i++) {
                if (mRootLayout.getChildAt(i).getId() == R.id.loading_layout) {
                    // Removing a child shifts the later ones down, so i-- makes the loop check the
                    // same index again. Two loading views at indexes 1 and 2 are both removed this
                    // way.
                    mRootLayout.removeViewAt(i--);
                }
            }
        }
    }

    private void clearReloadingLayout() {
        if (mRootLayout != null) {
            for (int i = 0; i < mRootLayout.getChildCount(); i++) {
                if (mRootLayout.getChildAt(i).getId() == R.id.reloading_layout) {
                    mRootLayout.removeViewAt(i--);
                }
            }
        }
    }

    private void openReloadingLayout() {
        // Any earlier reloading view that has the id is removed first, so tapping does not stack
        // copies.
        clearReloadingLayout();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_reloading, null);
        if (!TextUtils.isEmpty(reloadHintText)) {
            TextView reloadHint = (TextView) view.findViewById(R.id.reloadHint);
            reloadHint.setText(reloadHintText);
        }
        if (mNeedReload) {
            view.setId(R.id.reloading_layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loading view again before the new refresh starts.
                    initLoadingLayout();
                    onRefresh();
                }
            });
        }
        if (mRootLayout != null) {
            mRootLayout.addView(view, mRootLayout.getLayoutParams());
        }
    }

    /**
     * While offline, reloading is forced on and the hint becomes the network-error text. The
     * values from before the first offline check are saved, and they are restored once the
     * network is back. The saved flag is kept as a string so that null can mean "nothing saved".
     */
    private void checkToOpenReloadLayout(BaseAdapter adapter) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {//判断有无网络
            // Only the first offline check saves the values. If mNeedReload was false and two
            // checks run offline, "false" is saved once. When the network returns, it is restored
            // to false and lastNeedReload goes back to null.
            if (lastNeedReload == null) {
                lastNeedReload = String.valueOf(mNeedReload);
                lastHint = reloadHintText;
            }
            mNeedReload = true;

            reloadHintText = mContext.getString(R.string.net_error_need_reload);
        } else {
            // Both branches test lastNeedReload, so the hint is restored only when a flag was
            // saved with it.
            if (!TextUtils.isEmpty(lastNeedReload)) {
                reloadHintText = lastHint;
                lastHint = null;
            }
            if (!TextUtils.isEmpty(lastNeedReload)) {
                mNeedReload = Boolean.valueOf(lastNeedReload);
                lastNeedReload = null;
            }
        }


        // A missing or empty adapter brings up the reloading view. When there are rows, both
        // overlay views are removed.
        if (adapter == null) {
            openReloadingLayout();
        } else if (adapter.getCount() <= 0) {
            openReloadingLayout();
        } else if (adapter.getCount() > 0) {
            clearReloadingLayout();
            dismissLoadingLayout();
        }

    }

    public void disableLoadMoreWhenDataEnd() {
        // Stays off only until the next onRefresh, which enables load-more again.
        mListView.setPullLoadEnable(false);
    }

    /**
     * Every other method uses the fields cleared here, so none should be called after this one.
     */
    public void onDestory() {
        mListView = null;
        mContext = null;
        mRootLayout = null;
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.cancel();
            mLoadMoreHandler = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
    }
}
