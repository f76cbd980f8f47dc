package com.fn.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fn.portal.MainActivity;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.ui.activity.ActRegistActivity;
import com.fn.portal.ui.activity.ActReplyActivity;
import com.fn.portal.ui.activity.ActWebViewActivity;
import com.fn.portal.ui.activity.BbsLookPictureActivity;
import com.fn.portal.ui.activity.BbsThreadListActivity;
import com.fn.portal.ui.activity.ContentReplyActivity;
import com.fn.portal.ui.activity.FavoriteActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.activity.MessageBBSContentActivity;
import com.fn.portal.ui.activity.SearchActivity;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.activity.SlideWebContentActivity;
import com.fn.portal.ui.activity.WebViewActivity;

/**
 * 页面跳转工具类
 */
public class IntentUtils {

	// ActWebViewActivity: 48 显示分享和收藏, 16 显示评论栏
	private static final int ACT_TYPE_DETAIL = 48;
	private static final int ACT_TYPE_COMMENT = 16;

	private IntentUtils() {
	}

	/**
	 * A non-Activity context, such as the application or a service, needs NEW_TASK to start an
	 * activity. Activity contexts stay in their own task.
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startAty(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	/**
	 * The result comes back to this activity's onActivityResult under requestCode.
	 */
	public static void startAtyForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void startAtyForResult(Fragment fragment, Class<?> cls, int requestCode) {
		// The fragment must be attached, since the intent is built from getActivity(). The result
		// goes to the fragment's onActivityResult.
		fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
	}

	public static void startAtyWithSingleParam(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		start(context, intent);
	}

	public static void startMainAty(Context context, String key, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		// The bundle is stored as one nested extra under key, not merged into the intent's extras.
		intent.putExtra(key, bundle);
		start(context, intent);
	}

	/**
	 * WebViewActivity reads the "url", "type", "docID" and "title" extras by these names. Keep
	 * them in step with it.
	 */
	private static void startWebViewActivity(Context context, String url, int type, String docID, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("docID", docID);
		intent.putExtra("title", title);
		start(context, intent);
	}

	// 资讯正文
	public static void startNewsContentActivity(Context context, String docID, String title) {
		// Page 0 is the first page.
		startNewsContentActivity(context, docID, 0, title);
	}

	public static void startNewsContentActivity(Context context, String docID, int page, String title) {
		startWebViewActivity(context, URLController.NewsURL.getNewsContentURL(docID, page),
				NavigationEntity.TYPE_NEWS, docID, title);
	}

	// 帖子正文
	public static void startBBSContentActivity(Context context, String threadID, String title) {
		startWebViewActivity(context, URLController.BbsURL.getContentURL(threadID, 0),
				NavigationEntity.TYPE_BBS, threadID, title);
	}

	public static void startBBSContentActivity(Context context, String threadID, String title, String postId) {
		// Same screen as the overload above, with the URL built from the post ID instead of page
		// 0.
		startWebViewActivity(context, URLController.BbsURL.getContentURL(threadID, postId),
				NavigationEntity.TYPE_BBS, threadID, title);
	}

	// 资讯评论列表
	public static void startNewsReplyActivity(Context context, String docID, String title) {
		FNAccount account = UserAccountController.getInstance(context).getAccount();
		// When no one is logged in, a null user ID is passed to the URL builder.
		String userId = account == null ? null : account.getUserId();
		startWebViewActivity(context, URLController.NewsURL.getNewsReplyURL(docID, userId),
				NavigationEntity.TYPE_NEWS_REPLY, docID, title);
	}

	// 外部网页, 不显示操作栏
	public static void startOuterWebActivity(Context context, String url, String title) {
		// No "type" or "docID" extras are set, which is what sets this apart from the content
		// pages.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		start(context, intent);
	}

	// 系统浏览器
	public static void startSystemNativeWebActivity(Context context, String url) {
		// Opened in whichever app handles ACTION_VIEW for the URL. startActivity throws
		// ActivityNotFoundException if none does.
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startSlideContentActivity(Context context, String channelId, String slideId) {
		Intent intent = new Intent(context, SlideContentActivity.class);
		intent.putExtra("channelId", channelId);
		intent.putExtra("slideId", slideId);
		start(context, intent);
	}

	public static void startSlideWebContentActivity(Context context, String json) {
		Intent intent = new Intent(context, SlideWebContentActivity.class);
		// Both slide screens take their data as JSON under the same "slide_json" key.
		intent.putExtra("slide_json", json);
		start(context, intent);
	}

	public static void startBbsLookPictureActivity(Context context, String json) {
		Intent intent = new Intent(context, BbsLookPictureActivity.class);
		intent.putExtra("slide_json", json);
		start(context, intent);
	}

	// 发表评论, 未登录时先登录
	private static void startReplyPostActivity(Context context, int type, String contentID, String quoteID) {
		// Without a logged-in account the login screen opens instead. The reply screen is not
		// opened afterwards.
		if (UserAccountController.getInstance(context).getAccount() == null) {
			startAty(context, LoginActivity.class);
			return;
		}
		Intent intent = new Intent(context, ContentReplyActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("contentID", contentID);
		intent.putExtra("quoteID", quoteID);
		start(context, intent);
	}

	public static void startNewsReplyPostActivity(Context context, String contentID, String quoteID) {
		startReplyPostActivity(context, ContentReplyActivity.TYPE_NEWS, contentID, quoteID);
	}

	public static void startSlideReplyPostActivity(Context context, String contentID, String quoteID) {
		startReplyPostActivity(context, ContentReplyActivity.TYPE_SLIDE, contentID, quoteID);
	}

	public static void startBBSReplyPostActivity(Context context, String contentID, String quoteID) {
		startReplyPostActivity(context, ContentReplyActivity.TYPE_BBS, contentID, quoteID);
	}

	// 版块帖子列表
	public static void startBbsThreadListActivity(Context context, String forumId, String title) {
		Intent intent = new Intent(context, BbsThreadListActivity.class);
		intent.putExtra("forumId", forumId);
		intent.putExtra("title", title);
		start(context, intent);
	}

	public static void startSearchActivity(Context context, int type) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("search_type", type);
		start(context, intent);
	}

	public static void startFavoriteActivity(Context context) {
		startAty(context, FavoriteActivity.class);
	}

	public static void startMessageBBSActivity(Context context, String threadId) {
		Intent intent = new Intent(context, MessageBBSContentActivity.class);
		intent.putExtra("threadId", threadId);
		start(context, intent);
	}

	private static void startActWebViewActivity(Context context, String url, int type, String activityId, String title) {
		Intent intent = new Intent(context, ActWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("activityId", activityId);
		intent.putExtra("title", title);
		start(context, intent);
	}

	// 活动详情
	public static void startActDetailActivity(Context context, String url, String activityId, String title) {
		// ACT_TYPE_DETAIL is the only type sent with an activityId.
		startActWebViewActivity(context, url, ACT_TYPE_DETAIL, activityId, title);
	}

	// 活动评论列表
	public static void startActCommentActivity(Context context, String url, String title) {
		// Comment pages carry no activityId.
		startActWebViewActivity(context, url, ACT_TYPE_COMMENT, null, title);
	}

	// 活动内其他网页
	public static void startActSkipWebActivity(Context context, String url, String title) {
		// -1 is neither of the type constants above.
		startActWebViewActivity(context, url, -1, null, title);
	}

	public static void startActRegistActivity(Context context, String activityId) {
		Intent intent = new Intent(context, ActRegistActivity.class);
		intent.putExtra("activityId", activityId);
		start(context, intent);
	}

	public static void startActReplyActivity(Context context, String activityId) {
		Intent intent = new Intent(context, ActReplyActivity.class);
		intent.putExtra("activityId", activityId);
		start(context, intent);
	}
}
