/*
 * Turns links clicked inside pages, and taps on list, focus and search items, into screen
 * launches. openWebViewAction unwraps the JSON carried by a link URL, parses it into LinkInfo,
 * maps its type to a numeric code and opens the matching screen. Two of those codes first send an
 * asynchronous request and act only in its callback. The other three methods switch on an integer
 * skip or search type to open news, slide or forum pages, and do nothing for values they do not
 * list. All four methods are static and share no state.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.content.DialogInterface;

import com.fn.android.R;
import com.fn.portal.entities.json.LinkInfo;
import com.fn.portal.entities.json.NewsFocusList;
import com.fn.portal.entities.json.NewsList;
import com.fn.portal.ui.activity.BbsPostActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.widget.CustomAlertDialog;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Action的具体动作事件
 * 
 */
public class ActionController {
	/**
	 * WebView中打开的链接
	 * 
	 * @param context
	 *            Context
	 * @param currentUrl
	 *            当前页面的标识
	 * @param jsonContent
	 *            包含JSON数据的链接, 由 {@linkplain URLController#getJsonContentFromURL} 解析
	 * @return 是否打开成功
	 */
	public static boolean openWebViewAction(final Context context, String currentUrl, String jsonContent) {
		// The argument is a link URL, reduced here to its embedded JSON text; case 6 later
		// forwards this same text unchanged to the slide web page.
		jsonContent = URLController.getJsonContentFromURL(jsonContent);
		LinkInfo info = JsonUtils.parserJSONObject(jsonContent, LinkInfo.class);
		// The link's type field is mapped to an integer code. Codes 0, 4, 7 and 14 are accepted
		// without any action, so they still make the method return true.
		int type = URLController.getURLType(info.getType());
		switch (type) {
		case 0:
		case 4:
		case 7:
		case 14:
			break;
		case 1:
			// The page field arrives as a string and is converted to an int before the news page
			// is opened.
			IntentUtils.startNewsContentActivity(context, info.getDocId(), Utils.parseStringToInt(info.getPage()), null);
			break;
		case 2:
			// Comments open in the outer web page, at a URL built from the document id and uid,
			// with the comment string resource as the title.
			IntentUtils.startOuterWebActivity(context, URLController.NewsURL.getNewsReplyURL(info.getDocId(), info.getUid()),
					context.getString(R.string.slide_item_comment_text));
			break;
		case 3:
			IntentUtils.startNewsReplyPostActivity(context, currentUrl, info.getSid());
			break;
		case 5:
			IntentUtils.startSlideContentActivity(context, null, info.getPicId());
			break;
		case 6:
			IntentUtils.startSlideWebContentActivity(context, jsonContent);
			break;
		case 8:
			IntentUtils.startBbsThreadListActivity(context, info.getForumId(), info.getTitle());
			break;
		case 9:
			IntentUtils.startBBSContentActivity(context, info.getThreadId(), "帖子正文");
			break;
		case 10:
			// Fetches the picture list for this thread attachment asynchronously. The viewer opens
			// only if the body is JSON, and a failed request opens nothing; the method has already
			// returned true by then.
			new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getLookPictureList(info.getThreadId(), info.getAttachmentId()),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (JsonUtils.isJson(responseInfo.result)) {
								IntentUtils.startBbsLookPictureActivity(context, responseInfo.result);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
			break;
		case 11:
			IntentUtils.startAty(context, BbsPostActivity.class);
			break;
		case 12:
			IntentUtils.startBBSReplyPostActivity(context, currentUrl, info.getParentId());
			break;
		case 13:
			IntentUtils.startAty(context, LoginActivity.class);
			break;
		case 15:
			IntentUtils.startSystemNativeWebActivity(context, info.getUrl());
			break;
		case 16:
			// Sends the report request. Any successful response, whatever its body, shows a
			// one-button dialog whose button only dismisses it.
			new HttpUtils().send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getReportURL(info.getThreadId()), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CustomAlertDialog dialog = new CustomAlertDialog.Builder(context).setMessage(R.string.dialog_bbs_report_msg)
							.setMainButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
			break;
		default:
			// A code not listed above means the link was not handled, which is reported as false.
			return false;
		}
		return true;
	}

	/**
	 * 焦点新闻中的动作, 根据跳转类型打开对应的页面
	 * 
	 * @param content
	 *            新闻内容
	 */
	public static void openNewsAction(Context context, NewsFocusList.Content content, String channelName) {
		// Skip types 1 and 3 open the same news page, 2 opens the slide gallery and 4 opens the
		// skip URL in the outer web page; any other value does nothing.
		switch (content.getSkipType()) {
		case 1:
			IntentUtils.startNewsContentActivity(context, content.getSkipUrl(), channelName);
			break;
		case 2:
			IntentUtils.startSlideContentActivity(context, null, content.getSkipUrl());
			break;
		case 3:
			IntentUtils.startNewsContentActivity(context, content.getSkipUrl(), channelName);
			break;
		case 4:
			IntentUtils.startOuterWebActivity(context, content.getSkipUrl(), channelName);
			break;
		}
	}

	/**
	 * 新闻列表中的动作, 根据跳转类型打开对应的页面
	 * 
	 * @param item
	 *            ListView item
	 */
	public static void openNewsListAction(Context context, NewsList.Content item, String channelName) {
		// Only skip types 1 and 2 are handled; any other value leaves the tap without effect.
		switch (item.getSkipType()) {
		case 1:
			IntentUtils.startNewsContentActivity(context, item.getUrl(), channelName);
			break;
		case 2:
			IntentUtils.startSlideContentActivity(context, null, item.getUrl());
			break;
		}
	}

	/**
	 * 搜索中打开不同的activity
	 * 
	 * @param context
	 * @param searchedType
	 *            搜索的类型
	 * @param docID
	 * @param channelName
	 */
	public static void openSearchedAction(Context context, int searchedType, String docID, String channelName) {
		// A search type other than 1, 2 or 3 opens nothing.
		switch (searchedType) {
		case 1:
			// 新闻类型
			IntentUtils.startNewsContentActivity(context, docID, channelName);
			break;
		case 2:
			// 图片类型
			IntentUtils.startSlideContentActivity(context, null, docID);
			break;
		case 3:
			// 论坛类型
			IntentUtils.startBBSContentActivity(context, docID, context.getString(R.string.bbs_content_title));
			break;
		}
	}
}
