/*
 * Swaps RxJava's computation scheduler for a TestScheduler, so polling runs only when the test
 * advances the clock; @After restores it. Before launch the test publishes a notice, posts a reply
 * and saves an account. The first run therefore stores one row per thread and per notice and
 * lights the Mine tab's red dot, which opening the messages clears. Each advance of the clock runs
 * a poll that adds new threads, refreshes the row of a thread already stored, or stores new
 * notices. Clean on the notice tab empties only the notices.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.ui.activity.MessageBBSContentActivity;
import com.fn.portal.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import example.portal.server.AppHost;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.fn.portal.UserCenterSteps.call;
import static com.fn.portal.UserCenterSteps.enc;
import static com.fn.portal.UserCenterSteps.mine;
import static com.fn.portal.UserCenterSteps.rows;
import static com.fn.portal.UserCenterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replies to my threads and system notices, polled into the DB, with the red dot, the lists and clean. */
public class MessagesTest extends PortalTest {

	@After
	public void realClock() {
		// Resetting the hooks puts the real schedulers back for later tests.
		RxJavaHooks.reset();
	}

	@Test
	public void firstRunAndPollBringMessagesThatTheListsShowAndCleanEmpties() throws Exception {
		final TestScheduler clock = new TestScheduler();
		// The hook is installed before launchMain, so any timer started at launch uses this clock.
		RxJavaHooks.setOnComputationScheduler(s -> clock);
		String notice = UserCenterSteps.publish("客户端新版本上线");
		String post = reply("3005", "周末一起骑？");
		FNAccount me = new FNAccount();
		me.setUserId("1");
		me.setUsername("xiaoming");
		// The account with user id 1 is saved before launch, so the first run fetches its
		// messages.
		DBController.getInstance(app).saveOrUpdateAccount(me);

		MainActivity main = launchMain();
		final DBController db = DBController.getInstance(app);
		// Exactly one row per thread and per notice is expected, so a duplicate fails the count.
		assertEquals(1L, bbs(db, "3005"));
		assertEquals(1L, sys(db, notice));
		View mine = mine(main);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.msgisNew).getVisibility());

		Activity messages = tap(main, mine.findViewById(R.id.rl_my_msg));
		assertEquals(View.GONE, mine.findViewById(R.id.msgisNew).getVisibility());
		ListView list = (ListView) messages.findViewById(R.id.listView);
		assertTrue(AppHost.texts(list).contains("滨江步道骑行路线分享"));
		reply("3018", "日落真美");
		// Moving the clock 15 minutes runs a poll; its result arrives asynchronously, hence the
		// wait.
		clock.advanceTimeBy(15, TimeUnit.MINUTES);
		assertTrue(AppHost.waitFor(() -> AppHost.texts(list).contains("滨江步道日落"), 5000));
		assertEquals(1L, bbs(db, "3018"));

		Activity thread = open(messages, list, "滨江步道骑行路线分享");
		assertTrue(thread instanceof MessageBBSContentActivity);
		ListView replies = (ListView) thread.findViewById(R.id.listView);
		assertTrue(AppHost.texts(replies).contains("周末一起骑？"));
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		Intent open = shadowOf(thread).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("url"), open.getStringExtra("url").contains("postId=" + post));
		// The row's id is noted so a larger id after the next poll shows that the row was written
		// again.
		int before = row(db, "3005").getId();
		reply("3005", "几点集合？");
		clock.advanceTimeBy(15, TimeUnit.MINUTES);
		assertTrue(AppHost.waitFor(() -> db.getMessageBBSList().stream().anyMatch(e -> e.getThreadId().equals("3005") && e.getId() > before), 5000));
		// The thread still has a single row after being refreshed, not a second one.
		assertEquals(1L, bbs(db, "3005"));
		// The row's last reply date must equal that of the first reply the DB lists for the
		// thread.
		assertEquals(db.getMessageBBSRepList("3005").get(0).getReplyDate(), row(db, "3005").getLastReplyDate());

		String later = UserCenterSteps.publish("端午假期安排");
		// The new notice is only checked after the clock moves 45 minutes.
		clock.advanceTimeBy(45, TimeUnit.MINUTES);
		assertTrue(AppHost.waitFor(() -> sys(db, later) == 1, 5000));
		((TabHost) messages.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppHost.settle();
		// The list is looked up again after the tab switch so that the notice tab's list is used.
		ListView notices = (ListView) messages.findViewById(R.id.listView);
		assertTrue(AppHost.texts(notices).contains("端午假期安排"));
		Activity page = open(messages, notices, "客户端新版本上线");
		String url = page.getIntent().getStringExtra("url");
		assertTrue(url, url.contains("ac=Message/SystemContent") && url.contains("systemId=" + notice));
		// Screens.page loads the notice's URL, and the loaded page must contain the notice text.
		assertTrue(Screens.page(url).contains("客户端新版本上线"));

		// The title bar's next button asks for confirmation before cleaning.
		messages.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();
		AppHost.settle();
		assertEquals(0, rows(notices));
		assertEquals(0, db.getMessageSysList().size());
		// Cleaning the notices leaves the thread rows in place.
		assertTrue(db.getMessageBBSList().size() > 0);
	}

	/** xiaohong replies to a thread of xiaoming at the stand-in; returns the new postId. */
	private static String reply(String threadId, String text) throws Exception {
		// The reply is posted as user 2 to the given thread.
		String answer = call("ac=Bbs/NewReply&userId=2&threadId=" + threadId + "&content=" + enc(text));
		// The (?s) flag lets .* match across line breaks; for an answer like {"postId":"77"} the
		// result is 77, and an answer with no postId comes back unchanged.
		return answer.replaceFirst("(?s).*\"postId\":\"(\\w+)\".*", "$1");
	}

	/** Taps the row that shows the text and opens the screen it starts. */
	private static Activity open(Activity host, ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				// Children are only the rows on screen, so the first visible position is added to
				// get the adapter position.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return AppHost.follow(host);
			}
		}
		throw new AssertionError(text + " not in " + AppHost.texts(list));
	}

	private static long bbs(DBController db, String threadId) {
		return db.getMessageBBSList().stream().filter(e -> e.getThreadId().equals(threadId)).count();
	}

	private static MessageBBSEntity row(DBController db, String threadId) {
		// Fails with NoSuchElementException if the thread has no row.
		return db.getMessageBBSList().stream().filter(e -> e.getThreadId().equals(threadId)).findFirst().get();
	}

	private static long sys(DBController db, String systemId) {
		return db.getMessageSysList().stream().filter(e -> e.getSystemId().equals(systemId)).count();
	}
}
