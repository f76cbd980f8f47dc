/*
 * Binds a favorite CheckBox to the local favorites table and to the server. The box starts checked
 * when a row exists for the document type and id. Unchecking it by hand removes the row at once.
 * Checking it first asks the server, saves the details the server returns only on a valid reply,
 * and unchecks the box again on any failure. The listener acts only while the box is pressed, so
 * changes made by code, including these resets, are ignored.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fn.android.R;
import com.fn.portal.entities.db.FavoriteEntity;
import com.fn.portal.entities.json.FavoriteInfo;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class FavoriteController {
	/**
	 * 设置收藏事件 || 状态
	 * 
	 * @param context
	 * @param favWidget
	 *            收藏的UI{@link CheckBox}
	 * @param docID
	 *            文档的ID
	 * @param type
	 *            文档的类型
	 */
	public static void wrapFavoriteEvent(final Context context, final CheckBox favWidget, final String docID, final int type) {
		// Type -1 hides the box but keeps its space. Other non-positive types, a null docID or a
		// null context leave the box visible with no listener attached.
		if (favWidget != null && type == -1) {// 没有收藏类型
			favWidget.setVisibility(View.INVISIBLE);
		}
		if (favWidget != null && context != null && type > 0 && docID != null) {
			FavoriteEntity favoriteEntity = DBController.getInstance(context).getFavorite(type, docID);
			if (favoriteEntity != null) {
				favWidget.setChecked(true);
			} else {
				favWidget.setChecked(false);
			}
			favWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// isPressed filters out setChecked calls made by code, so the resets below do
					// not re-enter this listener.
					if (buttonView.isPressed()) {
						if (!isChecked) {
							// 从Favorite收藏夹中移除
							DBController.getInstance(context).removeFavorite(type, docID);
							ToastUtils.show(R.string.toast_favorite_cancel);
						} else {
							// 请求网络收藏,再在回调函数中添加到收藏夹
							new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.Favorite.getURL(docID, type), new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									LogUtils.e("" + responseInfo.result);
									// A body that is not JSON, or that fails the FN check, resets
									// the box. In the second case the server's error message is
									// also shown when one can be read.
									if (JsonUtils.isJson(responseInfo.result)) {
										if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
											FavoriteInfo favoriteInfo = JsonUtils.parserJSONObject(responseInfo.result, FavoriteInfo.class);
											if (favoriteInfo != null && favoriteInfo.getContent() != null) {
												// The row is keyed by the id returned in the reply,
												// not by the docID passed in, and the reply's type
												// is stored in the tag field.
												FavoriteInfo.Content innerContent = favoriteInfo.getContent();
												// 添加到DB
												DBController.getInstance(context).addToFavorite(type, innerContent.getId(), innerContent.getTitle(),
														innerContent.getType(), innerContent.getDateTimestamp());
												ToastUtils.show(R.string.toast_favorite_done);
												// 按收藏类型统计收藏事件
												switch (type) {
												// Each of the three favorite types reports its own
												// analytics event id; other types report none.
												case 1:
													MobclickAgent.onEvent(context, "1_2_1_1_1");
													break;
												case 2:
													MobclickAgent.onEvent(context, "1_3_0_0_1");
													break;
												case 3:
													MobclickAgent.onEvent(context, "3_3_0_1_1");
													break;
												}
											}
										} else {
											String errorMsg = JsonUtils.getFNErrorMsg(responseInfo.result);
											if (errorMsg != null) {
												ToastUtils.show(errorMsg);
											}
											favWidget.setChecked(false);
										}
									} else {
										favWidget.setChecked(false);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// A network failure shows the library's message and unchecks
									// the box.
									ToastUtils.show(msg);
									favWidget.setChecked(false);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * 活动的收藏事件 || 状态
	 */
	public static void ActFavoriteEvent(Context context, CheckBox favWidget, String docID, String activityId, int type) {
		// activityId is not passed on, so this behaves exactly like wrapFavoriteEvent.
		wrapFavoriteEvent(context, favWidget, docID, type);
	}
}
