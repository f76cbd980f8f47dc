/*
 * Registers a fresh user through the server helpers, posts eleven threads as that user, logs in,
 * and opens the my-posts screen from the mine tab. It then checks that the threads tab pages ten
 * rows at a time and that every posted title arrives. It checks that tapping a row opens the
 * thread, and that the replies tab shows no rows and an empty hint. The posting calls run before
 * launchMain, so the screen's first fetch already sees all eleven threads.
 */
package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.fn.android.R;
import com.fn.portal.entities.json.MyPostedInfo;
import com.fn.portal.ui.activity.WebViewActivity;

import org.junit.Test;

import example.portal.server.AppHost;

import static com.fn.portal.UserCenterSteps.call;
import static com.fn.portal.UserCenterSteps.enc;
import static com.fn.portal.UserCenterSteps.mine;
import static com.fn.portal.UserCenterSteps.newUser;
import static com.fn.portal.UserCenterSteps.register;
import static com.fn.portal.UserCenterSteps.rows;
import static com.fn.portal.UserCenterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My threads and my replies from the mine tab, paged by the stand-in, with the empty hint. */
public class MyPostedTest extends PortalTest {

	@Test
	public void myThreadsArePagedAndNoRepliesShowTheHint() throws Exception {
		String[] user = newUser();
		String uid = register(user[0], user[1], "pw1234");
		// Eleven threads is one more than a page of ten, so the second page holds exactly one row.
		for (int i = 1; i <= 11; i++) {
			call("ac=Bbs/NewThread&userId=" + uid + "&forumId=42&title=" + enc("我的第" + i + "帖") + "&content=" + enc("正文" + i));
		}
		login(uid, user[0]);
		MainActivity main = launchMain();
		// tap clicks the mine tab's my-posts entry and returns the activity that click started.
		Activity posted = tap(main, mine(main).findViewById(R.id.rl_my_post));

		ListView list = (ListView) posted.findViewById(R.id.listView);
		assertEquals(10, rows(list));
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the header/footer wrapper is the footer, so clicking its view asks
		// for the next page.
		a.getView(a.getCount() - 1, null, list).performClick();
		// Settling lets the page fetch finish before the rows are counted again.
		AppHost.settle();
		assertEquals(11, rows(list));
		StringBuilder titles = new StringBuilder();
		// Each title is followed by '|', and the checks below match the trailing '|' too, so
		// "我的第1帖" cannot be found inside "我的第10帖".
		for (int i = 0; i < 11; i++) {
			titles.append(((MyPostedInfo.Content.BbsSubListArr) a.getWrappedAdapter().getItem(i)).getTitle()).append('|');
		}
		for (int i = 1; i <= 11; i++) {
			assertTrue(titles.toString(), titles.toString().contains("我的第" + i + "帖|"));
		}
		assertTrue(AppHost.texts(list).contains("情感天地"));

		MyPostedInfo.Content.BbsSubListArr first = (MyPostedInfo.Content.BbsSubListArr) a.getWrappedAdapter().getItem(0);
		// List position 1 is wrapped item 0, because one header row comes first; that is why the
		// docID is compared with getItem(0).
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(posted).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("type", 0));
		assertEquals(first.getThreadId(), open.getStringExtra("docID"));

		((TabHost) posted.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppHost.settle();
		// The list is looked up again after the tab switch rather than reusing the threads list.
		list = (ListView) posted.findViewById(R.id.listView);
		assertEquals(0, rows(list));
		assertTrue(AppHost.texts(posted.getWindow().getDecorView()).contains("您还没有回复过帖子"));
	}
}
