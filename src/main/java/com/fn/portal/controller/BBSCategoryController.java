/*
 * Keeps one in-memory copy of the forum category list fetched from the server. init hands the load
 * to the AsyncTask thread pool, which only starts an asynchronous GET, so the list is cached some
 * time after init returns. The reply is stored only when it is JSON and passes the FN validity
 * check. Until then, getForumListContent returns null; setBBSForumList can replace the cache at
 * any time.
 */
package com.fn.portal.controller;

import android.os.AsyncTask;

import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 返回FNBBS论坛分类, 内存缓存
 * 
 */
public class BBSCategoryController {

	private static BBSCategoryController mInstance;
	private BbsForumList mForumList;

	private BBSCategoryController() {
	}

	/**
	 * Lazily creates the single shared instance; synchronized so that two first callers cannot
	 * create two.
	 */
	public static synchronized BBSCategoryController getInstance() {
		if (mInstance == null) {
			mInstance = new BBSCategoryController();
		}
		return mInstance;
	}

	public void init() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				tryToLoadData();
			}
		});
	}

	/**
	 * 返回论坛数据
	 * 
	 * @return 可能为{@code NULL}
	 */
	public List<BbsForumList.Content> getForumListContent() {
		return mForumList != null ? mForumList.getContent() : null;
	}

	/**
	 * 设置CategoryList || 所有类型
	 * 
	 * @param mList
	 */
	public void setBBSForumList(BbsForumList mList) {
		this.mForumList = mList;
	}

	/**
	 * AsyncTask线程中执行
	 */
	private void tryToLoadData() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getForumList(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (JsonUtils.isJson(responseInfo.result) && JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
					// A reply that fails either check leaves the previous cache, possibly null, in
					// place.
					mForumList = JsonUtils.parserJSONObject(responseInfo.result, BbsForumList.class);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
