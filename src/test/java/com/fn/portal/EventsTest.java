/*
 * Drives an event's detail screen end to end under Robolectric. Each test launches the main
 * screen, usually logs a user in, and opens the detail screen for one event id through detail(),
 * which starts it with a URL built by URLController and returns the activity that was opened. Taps
 * on the page are made by handing a link URL to the WebView's client through tap(), which returns
 * the intent the detail screen started next, so the assertions can read the target screen and its
 * extras. The sign-up and comment flows then carry on in the screens that were opened, checking
 * toasts, dialogs, reload counts and the pages the server returns afterwards.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.URLController;
import com.fn.portal.ui.activity.ActRegistActivity;
import com.fn.portal.ui.activity.ActReplyActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.widget.SignUpDialog;
import com.fn.portal.ui.widget.picker.LoopView;
import com.fn.portal.utils.IntentUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's detail page and its links, favourite and share, sign-up, comments. */
public class EventsTest extends PortalTest {

	@Test
	public void theDetailPageLinksOpenSignUpCommentsMembersAndOtherEvents() throws Exception {
		launchMain();
		login("1", "xiaoming");
		Activity detail = detail("501");
		WebView web = (WebView) detail.findViewById(R.id.webView);
		// The URL the detail screen loaded holds the action, the event id and the user id; it is
		// passed as the assertion message so that a failure shows it.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("ac=Activity/ActivityDetail") && url.contains("activityId=501") && url.contains("userId=1"));
		// Screens.link picks the page's link whose JSON carries the given type, so every tap below
		// follows a link the page really contains.
		Intent regist = tap(detail, web, Screens.link(url, "\"type\":\"Activity/ActivityRegist\""));
		assertEquals(ActRegistActivity.class.getName(), regist.getComponent().getClassName());
		assertEquals("501", regist.getStringExtra("activityId"));
		Intent comments = tap(detail, web, Screens.link(url, "\"type\":\"Activity/ActicityComment\""));
		// The comment title is checked with a pattern because the number in brackets depends on
		// how many comments the event already has.
		assertEquals(16, comments.getIntExtra("type", 0));
		assertTrue(comments.getStringExtra("title").matches("评论\\(\\d+\\)"));
		assertTrue(Screens.page(comments.getStringExtra("url")).contains("已报名，期待！"));
		Intent members = tap(detail, web, Screens.link(url, "\"type\":\"Activity/ActivityPerson\""));
		assertTrue(Screens.page(members.getStringExtra("url")).contains("xiaohong"));
		Intent other = tap(detail, web, Screens.link(url, "\"type\":\"Activity/ActivityDetail\""));
		// A link to another event opens type 48, while the comment page opened type 16, so each
		// kind of link sets its own type extra.
		assertEquals(48, other.getIntExtra("type", 0));
		assertTrue(Screens.page(other.getStringExtra("url")).contains("滨江日落摄影大赛"));
		// An ordinary address, with no link JSON in it, is ignored.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/about.html"));
		// The client still consumed the address, yet no screen was queued, so an ordinary link
		// neither navigates in place nor opens anything.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void loggedOutTheSignUpLinkAsksForLoginAndThePageComesBackWithTheUser() throws Exception {
		launchMain();
		// With a null user id, the loaded URL carries no logged-in user, so the sign-up link has
		// to go through login first.
		Activity detail = detail("503", null);
		WebView web = (WebView) detail.findViewById(R.id.webView);
		String regist = Screens.link(shadowOf(web).getLastLoadedUrl(), "\"type\":\"Activity/ActivityRegist\"");
		Intent toLogin = tap(detail, web, regist);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen that the detail page asked for is opened and filled in, just as the
		// user would do it.
		Activity login = AppHost.open(toLogin);
		((EditText) login.findViewById(R.id.et_login_username)).setText("xiaoming");
		((EditText) login.findViewById(R.id.et_login_password)).setText("xm123456");
		login.findViewById(R.id.tv_fn_login).performClick();
		AppHost.settle();
		// A successful login finishes the login screen; its result code is then handed back to the
		// detail screen, as the system would deliver it.
		assertTrue(login.isFinishing());
		shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		AppHost.settle();
		// Once the result arrives, the page is loaded again with userId=1, which shows that the
		// detail screen picked up the login.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("userId=1"));
		// The same link as before now reaches the sign-up form, not the login screen.
		assertEquals(ActRegistActivity.class.getName(), tap(detail, web, regist).getComponent().getClassName());
	}

	@Test
	public void anEventIsFavouredAndShared() {
		launchMain();
		login("1", "xiaoming");
		Activity detail = detail("501");
		CheckBox fav = (CheckBox) detail.findViewById(R.id.titlebar_fav);
		// The box is pressed before the click so that it counts as the user's tap rather than a
		// check set from code.
		fav.setPressed(true);
		fav.performClick();
		AppHost.settle();
		// Events are stored as favourite type 5 under their event id, with the page title as the
		// row's title.
		assertEquals("端午龙舟体验日", DBController.getInstance(app).getFavorite(5, "501").getTitle());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.titlebar_share).performClick();
		AppHost.settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		UMSocialService share = UMServiceFactory.getUMSocialService("android_fn_portal", RequestType.SOCIAL);
		assertEquals("端午龙舟体验日", share.getShareContent());
		// The share target is the event's public page, built from its id 501.
		assertEquals("http://www.portal.example/activity/501.html", share.getShareMedia(SHARE_MEDIA.WEIXIN).getTargetUrl());
		// Closing the page before the share answer comes back drops the answer.
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.titlebar_share).performClick();
		// The page is destroyed before settle() runs, so any share answer still pending lands on a
		// destroyed screen; the test passes as long as nothing throws.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
		AppHost.settle();
	}

	@Test
	public void aSignUpIsSentWithTheCityPickedAndKept() throws Exception {
		launchMain();
		login("1", "xiaoming");
		Activity detail = detail("502");
		WebView web = (WebView) detail.findViewById(R.id.webView);
		Activity form = AppHost.open(tap(detail, web, Screens.link(shadowOf(web).getLastLoadedUrl(), "\"type\":\"Activity/ActivityRegist\"")));
		AppHost.settle();
		// Tapping the city field shows the picker in a popup window, which is found through the
		// application's shadow.
		form.findViewById(R.id.regist_city).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		// The wheels have picker_year and picker_month ids but carry the two city levels; turning
		// each one up by one row moves both away from where they start, and the confirmed text
		// shows the pair that results.
		turn((LoopView) picker.findViewById(R.id.picker_year));
		turn((LoopView) picker.findViewById(R.id.picker_month));
		picker.findViewById(R.id.btn_confirm).performClick();
		assertEquals("浙江 宁波", ((TextView) form.findViewById(R.id.regist_city)).getText().toString());
		// The order is name, phone, QQ, email and address, matching the ids in type().
		type(form, "王小明", "13800000011", "123456", "wxm@mail.example.com", "海曙路1号");
		form.findViewById(R.id.regist).performClick();
		AppHost.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done instanceof SignUpDialog && done.isShowing());
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("报名成功"));
		// A successful sign-up reloads the detail page exactly once, so the page's count of
		// members can change.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// The member list shows the user name, the real name with only its first character left
		// and the rest masked, and the city picked on the form.
		assertTrue(Screens.page(URLController.BbsURL.getDetail("Activity/ActivityPerson", "502", null)).contains("xiaoming（王**） 宁波"));
	}

	@Test
	public void aCommentIsSentFromTheCommentPageAndListed() throws Exception {
		launchMain();
		login("1", "xiaoming");
		Activity detail = detail("501");
		WebView web = (WebView) detail.findViewById(R.id.webView);
		Activity comments = AppHost.open(tap(detail, web, Screens.link(shadowOf(web).getLastLoadedUrl(), "\"type\":\"Activity/ActicityComment\"")));
		View input = comments.findViewById(R.id.web_act_input_comment);
		// The comment input bar has to be visible before it can be touched.
		assertEquals(View.VISIBLE, comments.findViewById(R.id.web_act_layout).getVisibility());
		// A full down and up pair is sent to the input, and the reply screen opens from it.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		input.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Activity reply = AppHost.follow(comments);
		assertTrue(reply instanceof ActReplyActivity);
		((EditText) reply.findViewById(R.id.act_reply_content)).setText("带孩子一起去");
		reply.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		WebView list = (WebView) comments.findViewById(R.id.webView);
		// Finishing the reply reloads the comment list once, and the reloaded page contains the
		// new comment.
		assertEquals(1, shadowOf(list).getReloadInvocations());
		assertTrue(Screens.page(shadowOf(list).getLastLoadedUrl()).contains("带孩子一起去"));
	}

	@Test
	public void theFormIsPrefilledAndBadFieldsAreRefused() {
		launchMain();
		login("2", "xiaohong");
		// The form is opened straight from IntentUtils for event 501, for which user 2 is expected
		// to be signed up already.
		IntentUtils.startActRegistActivity(app, "501");
		Activity form = AppHost.open(shadowOf(app).getNextStartedActivity());
		AppHost.settle();
		// The name and city come pre-filled from the logged-in user, with no typing.
		assertEquals("小红", ((EditText) form.findViewById(R.id.regist_username)).getText().toString());
		assertEquals("广东 广州", ((TextView) form.findViewById(R.id.regist_city)).getText().toString());
		form.findViewById(R.id.regist).performClick();
		AppHost.settle();
		// The server turns down a second sign-up with a toast, and no success dialog appears.
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SignUpDialog);
		// The request count is noted here so the end of the test can show that none of the forms
		// below ever reached the server.
		int sent = server.log().size();
		// Each row holds name, phone, QQ, email and the expected toast. Each row breaks exactly
		// one field: an empty name, a 10-digit phone, an empty QQ, a QQ starting with 0, an empty
		// email, an email with no dot after the @, and lastly an empty address.
		String[][] bad = { { "", "13800000002", "100002", "x@mail.example.com", "请输入真实姓名" },
				{ "小红", "1380000000", "100002", "x@mail.example.com", "手机号格式不正确" },
				{ "小红", "13800000002", "", "x@mail.example.com", "请输入QQ号" },
				{ "小红", "13800000002", "0123", "x@mail.example.com", "QQ号格式不正确" },
				{ "小红", "13800000002", "100002", "", "请输入邮箱" },
				{ "小红", "13800000002", "100002", "x@mail", "邮箱格式不正确" },
				{ "小红", "13800000002", "100002", "x@mail.example.com", "请输入详细地址" } };
		for (String[] b : bad) {
			// The address stays empty only in the row that expects the address message; every
			// other row fills it in, so only the broken field decides the toast.
			type(form, b[0], b[1], b[2], b[3], b[4].equals("请输入详细地址") ? "" : "花园路1号");
			form.findViewById(R.id.regist).performClick();
			AppHost.settle();
			assertEquals(b[4], ShadowToast.getTextOfLatestToast());
		}
		// Validation happens on the device, so none of the seven refused attempts sent a request.
		assertEquals(sent, server.log().size());
	}

	/** Turns a wheel of the picker up by one row, as a finger does. */
	private static void turn(LoopView wheel) {
		// A row is taken as twice the 18sp text size in pixels, rounded; at a scale of 1, 18sp is
		// 18 px, so the finger moves 36 px.
		float row = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
		// Moving the finger up by one row height over 500 ms scrolls the wheel by one entry.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 50, 200 - row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50, 200 - row, 0));
		// Time is advanced by 500 ms after the finger lifts, before the next wheel is turned or
		// the choice is confirmed.
		AppHost.pass(500);
	}

	/**
	 * Fills the five sign-up fields in form order; ids and values are paired by index, so the two
	 * arrays must stay the same length and in the same order.
	 */
	private static void type(Activity form, String name, String phone, String qq, String email, String address) {
		int[] ids = { R.id.regist_username, R.id.regist_phonnum, R.id.regist_qqNum, R.id.regist_email, R.id.regist_address };
		String[] values = { name, phone, qq, email, address };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Opens the detail page as user "1", the user most tests log in.
	 */
	private Activity detail(String id) {
		return detail(id, "1");
	}

	private Activity detail(String id, String userId) {
		// A null userId gives a URL with no user in it, which the logged-out test relies on.
		IntentUtils.startActDetailActivity(app, URLController.BbsURL.getActDetail(id, userId), id, "活动详情");
		Activity a = AppHost.open(shadowOf(app).getNextStartedActivity());
		AppHost.settle();
		return a;
	}

	private static Intent tap(Activity on, WebView web, String link) {
		// The return value of shouldOverrideUrlLoading is ignored; what matters is which screen
		// the link started, or null if it started none.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		return shadowOf(on).getNextStartedActivity();
	}


}
