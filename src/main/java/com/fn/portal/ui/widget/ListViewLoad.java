/*
 * Drives a pull-to-refresh XListView page by page with xUtils GET requests, handing each body to a
 * ListViewRoadListener to parse and count. setOnLoadData starts a first load that shows a loading
 * overlay, then ends in an empty overlay, the first page, or a tap-to-retry overlay.
 * Pull-to-refresh reloads page 1 and load-more fetches the next page, and two flags let only one
 * of them run at a time until StopRefresh resets both. isHaveMoreData uses the listener's count,
 * with 10 as a full page, to decide whether to append rows and whether load-more stays on.
 * mTemporaryPage remembers the last page that succeeded, so a failed refresh can restore it.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.ui.base.FCBaseAdapter;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.NetworkUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XListView;

public class ListViewLoad implements XListView.IXListViewListener {
	private Context mContext;

	private FrameLayout mRootLayout;
	private XListView mListView;
	private FCBaseAdapter mAdapter;
	/**
	 * Text shown in the empty overlay when the first page parses to null.
	 */
	private String mEmptyContent;

	private int mPage = 1;
	/**
	 * Passed to getURL as its second argument. It is never assigned here, so it stays null.
	 */
	private String mOther;

	private ListViewRoadListener mListener;

	/**
	 * One handle for every kind of request. Each new request overwrites it, so onDestory cancels
	 * only the latest one.
	 */
	private HttpHandler<String> mRequestHandler;

	// 刷新标志
	private boolean isRefresh = true;
	// 加载更多标志
	private boolean isLoadMore = true;
	// 页码缓存
	private int mTemporaryPage = 1;

	/**
	 * getNum is read right after injectData in isHaveMoreData, and a count of 10 is treated as a
	 * full page.
	 */
	public interface ListViewRoadListener {

		// 返回URL
		String getURL(int curPage, String other);

		Object injectData(String data);

		// 返回结果的数目
		int getNum();

		// 是否第一次加载
		void isFristLoad(boolean isFristLoad);
	}

	/**
	 * Adds no overlay here; the first load starts in setOnLoadData.
	 */
	public ListViewLoad(Context context, FrameLayout rootLayout,
			XListView listView, FCBaseAdapter adapter, String content) {
		this.mContext = context;
		this.mRootLayout = rootLayout;
		this.mListView = listView;
		this.mAdapter = adapter;
		this.mEmptyContent = content;
		init();
	}

	private void init() {
		// 设置load more、refresh
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * Removes an existing empty overlay first, so this method keeps at most one.
	 */
	private void AddEmptyLayout() {
		DeleteEmptyLayout();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_empty, null);
		TextView mEmpty = (TextView) view.findViewById(R.id.empty);
		mEmpty.setText(mEmptyContent);
		view.setId(R.id.empty_layout);
		if (mRootLayout != null) {
			mRootLayout.addView(view, mRootLayout.getLayoutParams());
		}
	}

	private void DeleteEmptyLayout() {
		if (mRootLayout != null) {
			for (int i = 0; i < mRootLayout.getChildCount(); i++) {
				int id = mRootLayout.getChildAt(i).getId();
				if (id == R.id.empty_layout) {
					mRootLayout.removeViewAt(i);
				}
			}
		}
	}

	/**
	 * 加载中
	 */
	public void AddLoadingLayout() {
		DeleteLoadFailureLayout();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_loading,
				null);
		view.setId(R.id.loading_layout);
		ImageView imageRobot = (ImageView) view.findViewById(R.id.item_robot);
		AnimationDrawable robotAnim = (AnimationDrawable) imageRobot
				.getBackground();
		robotAnim.start();
		if (mRootLayout != null) {
			// Adds nothing when the root has no children or the loading overlay is already the
			// last child, so repeated calls do not stack spinners.
			if (mRootLayout.getChildCount() > 0) {
				int last = mRootLayout.getChildCount() - 1;
				int ID = mRootLayout.getChildAt(last).getId();
				if (ID != R.id.loading_layout) {
					mRootLayout.addView(view, mRootLayout.getLayoutParams());
				}
			}
		}
	}

	private void DeleteLoadingLayout() {
		if (mRootLayout != null) {
			for (int i = 0; i < mRootLayout.getChildCount(); i++) {
				if (mRootLayout.getChildAt(i).getId() == R.id.loading_layout) {
					mRootLayout.removeViewAt(i);
				}
			}
		}
	}

	/**
	 * 加载失败
	 */
	private void AddLoadFailureLayout() {
		DeleteLoadFailureLayout();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_reloading,
				null);
		TextView reload_tv = (TextView) view.findViewById(R.id.reloadHint);
		reload_tv.setText(mContext.getString(R.string.net_error_need_reload));
		view.setId(R.id.reloading_layout);

		// A tap shows the loading overlay and repeats the first load from page 1.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加载入数据进度条
				ListViewLoad.this.AddLoadingLayout();
				// 重新加载
				ListViewLoad.this.FristLoadMore();
			}
		});
		if (mRootLayout != null) {
			// Same rule as the loading overlay: with no children, or with a retry overlay already
			// last, nothing is added.
			if (mRootLayout.getChildCount() > 0) {
				int last = mRootLayout.getChildCount() - 1;
				int ID = mRootLayout.getChildAt(last).getId();
				if (ID != R.id.reloading_layout) {
					mRootLayout.addView(view, mRootLayout.getLayoutParams());
				}
			}
		}
	}

	private void DeleteLoadFailureLayout() {
		if (mRootLayout != null) {
			for (int i = 0; i < mRootLayout.getChildCount(); i++) {
				if (mRootLayout.getChildAt(i).getId() == R.id.reloading_layout) {
					mRootLayout.removeViewAt(i);
				}
			}
		}
	}

	/**
	 * 网络是否不可用，不可用时停止刷新
	 */
	private boolean isNetWork() {
		// Returns true when offline, after stopping both indicators and clearing the busy flags.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			StopRefresh();
			return true;
		}
		return false;
	}

	/*** 下拉刷新、加载更多 */
	@Override
	public void onRefresh() {
		// Both flags must be true, so a pull during a refresh or load-more is ignored. The flag
		// cleared here is set again by StopRefresh when the request ends.
		if (isRefresh && isLoadMore) {
			if (!isNetWork()) {
				isRefresh = false;
				// 设置初始页码
				mPage = 1;
				loadOnRefresh();
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (isRefresh && isLoadMore) {
			if (!isNetWork()) {
				isLoadMore = false;
				// 页码缓存
				mTemporaryPage = mPage;
				// 设置下一页
				mPage++;
				// 加载更多
				loadMore();
			}
		}
	}

	/** 刷新 */
	private void loadOnRefresh() {
		String loadURL = mListener.getURL(mPage, mOther);
		mRequestHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Clears the old rows before the page-1 result is added, so a refresh
						// replaces the list.
						mAdapter.clear();
						isHaveMoreData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnLoadFailure();
					}
				});
	}

	/** 加载更多 */
	private void loadMore() {
		String loadURL = mListener.getURL(mPage, mOther);
		// A null URL means there is no next page: the step is undone and the indicators stop.
		if (loadURL == null) {
			mPage--;
			StopRefresh();
		} else {
			mRequestHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL,
					null, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							isHaveMoreData(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							OnLoadFailure();
						}
					});
		}
	}

	private void OnLoadFailure() {
		// mPage is 1 here only after a failed refresh, so the earlier page count comes back. For
		// example, with three pages loaded, a failed refresh restores 3 and the next load-more
		// asks for 4. A failed load-more drops 4 to 3 instead.
		if (mPage == 1) {
			mPage = mTemporaryPage;
		} else if (mPage != 1) {
			mPage--;
		}
		StopRefresh();
	}

	/** 首次加载第一页 */
	private void FristLoadMore() {
		// Resets to page 1. With a null URL nothing follows, not even the loading overlay.
		mPage = 1;
		String loadURL = mListener.getURL(mPage, mOther);
		if (loadURL != null) {
			AddLoadingLayout();
			mRequestHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL,
					null, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							DeleteLoadingLayout();
							// A non-JSON body, any exception from the listener, and an HTTP
							// failure all end in isFristError.
							if (JsonUtils.isJson(responseInfo.result)) {
								try {
									mAdapter.clear();
									mListener.isFristLoad(true);
									LogUtils.d("--" + responseInfo.result);
									// 是否有内容！
									if (mListener.injectData(responseInfo.result) == null) {
										AddEmptyLayout();
									} else {
										isHaveMoreData(responseInfo.result);
									}
								} catch (Exception e) {
									isFristError();
								}
							} else {
								isFristError();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d("--" + error.toString());
							isFristError();
						}
					});
		}
	}

	/**
	 * Reports the failed first load to the listener and swaps the spinner for the retry overlay.
	 */
	private void isFristError() {
		mListener.isFristLoad(false);
		StopRefresh();
		DeleteLoadingLayout();
		AddLoadFailureLayout();
	}

	/**
	 * 判读是否有更多数据
	 * 
	 * @param info
	 */
	private void isHaveMoreData(String info) {
		Object result = mListener.injectData(info);
		int size = mListener.getNum();
		// On page 1 with rows, fewer than 10 means everything fits one page, so load-more is
		// turned off: 7 rows turns it off, while 10 keeps it on.
		if (size > 0 && mPage == 1) {
			// 第一次
			DeleteEmptyLayout();
			// 页码缓存
			mTemporaryPage = mPage;
			mAdapter.addContent(result);

			if (size < 10) {
				mListView.setPullLoadEnable(false);
			} else if (size >= 10) {
				mListView.setPullLoadEnable(true);
			}
		} else if (size == 10 && mPage > 1) {
			// 多次刷新，有真实数据
			// 页码缓存
			mTemporaryPage = mPage;
			// A later page of exactly 10 rows is appended and load-more keeps its state.
			mAdapter.addContent(result);
		} else if (size > 0 && size < 10 && mPage > 1) {
			// 页码缓存
			mTemporaryPage = mPage;
			// A short later page, for example 4 rows on page 3, is appended and marks the end of
			// the data.
			mAdapter.addContent(result);
			// 上拉加载的最后一页
			mListView.setPullLoadEnable(false);
			ToastUtils.custom(mContext.getString(R.string.all_load));
		} else if (size == 0 && mPage > 1) {
			// 上拉加载的最后一次
			mListView.setPullLoadEnable(false);
			ToastUtils.custom(mContext.getString(R.string.all_load));
		}

		// Other cases, such as page 1 with 0 rows or a later page with more than 10, add nothing,
		// yet the indicators and flags are still reset.
		StopRefresh();
	}

	private void StopRefresh() {
		// Both flags go back to true so the next pull or load-more is accepted.
		isRefresh = true;
		isLoadMore = true;
		// 加载条停止转动
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	/**
	 * 设置加载数据接口对象
	 */
	public void setOnLoadData(ListViewRoadListener listener) {
		// The listener must be set before any pull, since every load asks it for the URL.
		this.mListener = listener;
		FristLoadMore();
	}

	// 回收ListView资源
	public void clear() {
		mPage = 1;
		mAdapter.clear();
		mAdapter = null;
	}

	/** 页面退出时调用 */
	public void onDestory() {
		// After this the overlay helpers see a null mRootLayout and skip their work.
		mListView = null;
		mContext = null;
		mRootLayout = null;
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
	}

}
