/*
 * Drives a pull-to-refresh XListView: it registers itself as the list's listener, fetches pages
 * with HTTP GET from URLs the FCListViewActListener builds, and fills the FCBaseAdapter with what
 * injectData returns. A refresh restarts at page 1 and replaces the adapter contents, while
 * load-more raises mPage and appends. Each response body passes RxJava filters for JSON form and
 * an API check before it reaches the adapter, and mPage is rolled back when a body or request
 * fails. A loading overlay and a tap-to-retry overlay are swapped as children of the root
 * FrameLayout and found again by view id. setOnLoadData must come before any refresh, because
 * every load asks mListener for its URL.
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
import com.fn.portal.ui.fragment.bbs.ActFragment;
import com.fn.portal.ui.fragment.bbs.ActivityFragment;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XListView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ListView通用方法
 */
public class FCListViewAct implements XListView.IXListViewListener {
	private Context mContext;

	private FrameLayout mRootLayout;
	private XListView mListView;
	private FCBaseAdapter mAdapter;

	/**
	 * Number of the last requested page. It is 1-based, reset to 1 on refresh, and revertPage
	 * never lowers it below 1.
	 */
	private int mPage = 1;
	/**
	 * Passed to getURL as its second argument. Nothing here assigns it, so it stays 0.
	 */
	private int mOther;
	/**
	 * Created only when reloadData gets type 16, and the callbacks cancel it only in that case.
	 */
	private CustomProgressDialog mDialog;

	private FCListViewActListener mListener;
	/**
	 * Refresh and load-more keep separate handles, and onDestory cancels each one that is set.
	 */
	private HttpHandler<String> mRequestHandler;
	private HttpHandler<String> mLoadMoreHandler;

	public interface FCListViewActListener {
		String getURL(int num, int other);

		Object injectData(String result);
	}

	/**
	 * Hooks the list listener and adds the loading overlay at once. No data is requested until
	 * setOnLoadData.
	 */
	public FCListViewAct(Context context, FrameLayout rootLayout,
			XListView listView, FCBaseAdapter adapter) {
		this.mContext = context;
		this.mRootLayout = rootLayout;
		this.mListView = listView;
		this.mAdapter = adapter;
		init();
	}

	private void init() {
		// 设置load more、refresh
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		initLoadingLayout();
	}

	/**
	 * 设置加载数据接口对象
	 */
	public void setOnLoadData(FCListViewActListener listener) {
		// Stores the listener and starts a refresh without the dialog, so the first page loads as
		// soon as a listener exists.
		this.mListener = listener;
		onRefresh();
	}

	/***** 下拉刷新、加载更多 *****/
	@Override
	public void onRefresh() {
		// Type 4 loads without the progress dialog; only 16 shows it.
		reloadData(4);
		mListView.smoothScrollToPosition(0);
		// Turns load-more back on, since an earlier load-more response that failed the API check
		// switches it off.
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	// 回收ListView资源
	public void clear() {
		// After this, mAdapter is null; the onNext of refresh and load-more both skip the adapter
		// then.
		mPage = 1;
		mAdapter.clear();
		mAdapter = null;
	}

	/**
	 * 从请求网络获取数据
	 * 
	 * @param type 为16时显示加载对话框
	 */
	public void reloadData(int type) {
		if (type == 16) {
			// 出现加载对话框
			mDialog = CustomProgressDialog.createDialog(mContext);
			mDialog.setMessage("加载中...");
			mDialog.show();
		}
		mListView.setPullLoadEnable(true);
		// Restarts at page 1, so a successful refresh replaces whatever load-more appended.
		mPage = 1;
		final String loadURL = mListener.getURL(mPage, mOther);

		// A null URL means nothing is sent and none of the callbacks below run.
		if (loadURL != null) {
			mRequestHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL,
					null, new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {
							// There is no subscribeOn here, so the filters run on the thread that
							// delivers onSuccess, and only the subscriber is moved to the main
							// thread.
							Observable
									.just(responseInfo.result)
									// 判断格式
									.filter(new Func1<String, Boolean>() {
										@Override
										public Boolean call(String s) {
											if (JsonUtils.isJson(s)) {
												return true;
											}
											// mPage is 1 during a refresh, so this leaves it at 1.
											// The dropped body still leads to onCompleted.
											revertPage();
											return false;
										}
									})
									// 判断API数据
									.filter(new Func1<String, Boolean>() {
										@Override
										public Boolean call(String s) {
											// Bodies that are JSON but fail the API check are
											// dropped; onCompleted still ends the refresh.
											return JsonUtils.isLeagleFNJson(s,
													getRequestUrl());
										}
									})
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<String>() {

										@Override
										public void onCompleted() {
											// Also ends the refresh when a filter dropped the item,
											// then releases the subscription.
											dismissLoadingLayout();
											mListView.stopRefresh();
											if (type == 16
													&& (mDialog != null && mDialog
															.isShowing())) {
												mDialog.cancel();
											}
											unsubscribe();
										}

										@Override
										public void onError(Throwable e) {
											LogUtils.wtf(e);
											dismissLoadingLayout();
											mListView.stopRefresh();

											if (type == 16
													&& (mDialog != null && mDialog
															.isShowing())) {
												mDialog.cancel();
											}
										}

										@Override
										public void onNext(String s) {
											if (mAdapter != null) {
												mAdapter.clear();
												// Parses the raw body, the same string as s. The
												// page-1 result replaces the cleared contents.
												mAdapter.addContent(mListener
														.injectData(responseInfo.result));
												mAdapter.notifyDataSetChanged();
											}
											dismissLoadingLayout();
											mListView.stopRefresh();
											if (type == 16
													&& (mDialog != null && mDialog
															.isShowing())) {
												mDialog.cancel();
											}
										}

									});
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Skips the UI work when the callback arrives after onDestory has
							// nulled the list view.
							if (mListView != null) {
								ToastUtils.show("网络错误");
								mListView.stopRefresh();
								dismissLoadingLayout();
								// Shows the tap-to-retry overlay, which replaces any earlier one.
								openReloadingLayout();
							}

							if (type == 16
									&& (mDialog != null && mDialog.isShowing())) {
								mDialog.cancel();
							}

						}
					});
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		mListView.setPullLoadEnable(true);
		// Advances before asking for the URL. If the listener returns null for the next page, the
		// step is undone (for example 2 becomes 3 and then 2 again) and no request is made.
		mPage++;
		String loadURL = mListener.getURL(mPage, mOther);
		if (loadURL == null) {
			mPage--;
		} else {
			mLoadMoreHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET, loadURL,
					null, new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								final ResponseInfo<String> responseInfo) {

							Observable
									.just(responseInfo.result)
									// 判断格式
									.filter(new Func1<String, Boolean>() {
										@Override
										public Boolean call(String s) {
											if (JsonUtils.isJson(s)) {
												// 判断是否符合json
												return true;
											} else {
												// Undoes the step from loadMore, for example page 3
												// back to 2, so the next pull asks for the same page
												// again.
												revertPage();
												return false;
											}
										}
									})
									.filter(new Func1<String, Boolean>() {
										@Override
										public Boolean call(String s) {
											Boolean bool = false;
											// A body that fails the API check is treated as the
											// end of data: a toast is shown and load-more is
											// turned off.
											if (JsonUtils.isLeagleFNJson(s,
													getRequestUrl())) {
												bool = true;
											} else {
												// 判断数据是否为空
												Observable
														.just(false)
														.observeOn(
																AndroidSchedulers
																		.mainThread())
														.subscribe(
																new Action1<Boolean>() {
																	@Override
																	public void call(
																			Boolean bool) {
																		ToastUtils
																				.show("没有数据啦");
																		mListView
																				.setPullLoadEnable(false);
																	}

																});
											}
											return bool;
										}
									})
									.subscribeOn(Schedulers.newThread())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<String>() {

										@Override
										public void onCompleted() {
											// Also reached when a filter dropped the body, so the
											// footer stops in that case too.
											mListView.stopLoadMore();
											unsubscribe();
										}

										@Override
										public void onError(Throwable e) {
											LogUtils.wtf(e);
											// 恢复页数
											revertPage();
											if (mListView != null) {
												mListView.stopLoadMore();
											}
										}

										@Override
										public void onNext(String s) {
											if (mAdapter != null) {
												// Appends to the existing rows instead of clearing
												// them, unlike the refresh path.
												mAdapter.addContent(mListener
														.injectData(s));
												mAdapter.notifyDataSetChanged();
											}
											dismissLoadingLayout();
											mListView.stopLoadMore();
										}

									});
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.show("网络错误");
							// Rolls the page back so a retry asks for the same page.
							revertPage();
							mListView.stopLoadMore();
							dismissLoadingLayout();
							openReloadingLayout();
						}
					});
		}
	}

	/**
	 * 恢复页数
	 */
	private void revertPage() {
		// Keeps a floor of 1: for example 3 becomes 2, while 1 or anything lower becomes 1.
		if (mPage <= 1) {
			mPage = 1;
		} else {
			mPage--;
		}
	}

	/**
	 * The loading view is inflated without a parent, added with the root's own LayoutParams, and
	 * given an id so dismissLoadingLayout can find it.
	 */
	private void initLoadingLayout() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_loading,
				null);
		view.setId(R.id.loading_layout);
		ImageView imageRobot = (ImageView) view.findViewById(R.id.item_robot);
		AnimationDrawable robotAnim = (AnimationDrawable) imageRobot
				.getBackground();
		robotAnim.start();

		if (mRootLayout != null) {
			// 去除RootLayout中的重载Layout
			if (mRootLayout.getChildCount() > 0) {
				int last = mRootLayout.getChildCount() - 1;
				// A retry overlay is removed only when it is the last child, before the loading
				// view is added on top.
				if (mRootLayout.getChildAt(last).getId() == R.id.reloading_layout) {
					mRootLayout.removeViewAt(mRootLayout.getChildCount() - 1);
				}
			}
			mRootLayout.addView(view, mRootLayout.getLayoutParams());
		}
	}

	/**
	 * Matches overlays by id alone, so any child with loading_layout as its id is removed.
	 */
	private void dismissLoadingLayout() {
		if (mRootLayout != null) {
			for (int i = 0; i < mRootLayout.getChildCount(); i++) {
				if (mRootLayout.getChildAt(i).getId() == R.id.loading_layout) {
					mRootLayout.removeViewAt(i);
				}
			}
		}
	}

	/** 去除重载Layout */
	private void clearReloadingLayout() {
		if (mRootLayout != null) {
			for (int i = 0; i < mRootLayout.getChildCount(); i++) {
				if (mRootLayout.getChildAt(i).getId() == R.id.reloading_layout) {
					mRootLayout.removeViewAt(i);
				}
			}
		}
	}

	private void openReloadingLayout() {
		// Removes any earlier retry overlay first, so this method keeps one at a time.
		clearReloadingLayout();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_reloading,
				null);
		TextView reload_tv = (TextView) view.findViewById(R.id.reloadHint);
		reload_tv.setText(mContext.getString(R.string.net_error_need_reload));
		view.setId(R.id.reloading_layout);
		// 重新加载的的布局
		view.setOnClickListener(new View.OnClickListener() {
			// A tap puts the loading overlay back, which also drops this overlay when it is the
			// last child. It then lets either known fragment type reload its focus data and
			// refreshes page 1.
			@Override
			public void onClick(View v) {
				// 添加载入数据进度条
				FCListViewAct.this.initLoadingLayout();
				// 重新加载
				if (mListener instanceof ActivityFragment) {
					((ActivityFragment) mListener).initFocusData();
				} else if (mListener instanceof ActFragment) {
					((ActFragment) mListener).initFocusData();
				}
				FCListViewAct.this.onRefresh();
			}
		});

		if (mRootLayout != null) {
			mRootLayout.addView(view, mRootLayout.getLayoutParams());
		}
	}

	/** 禁用加载更多数据 */
	public void disableLoadMoreWhenDataEnd() {
		// Lets a caller stop load-more once it knows the data has ended; onRefresh and reloadData
		// turn it on again.
		mListView.setPullLoadEnable(false);
	}

	/** 页面退出时调用 */
	public void onDestory() {
		// The views are nulled here, and the mListView null checks in the refresh onFailure and
		// load-more onError read that state.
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
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
