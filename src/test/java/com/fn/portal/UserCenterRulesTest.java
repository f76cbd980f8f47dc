/*
 * Checks the account controller and DBController's message tables directly, without screens.
 * Logoff clears the account and the BBS messages but keeps system notices, and stored lists come
 * back newest first, with replies per thread. Messages fetched before any listener is set reach
 * the first listener only once. The factories at the end fill only the fields these checks read.
 */
package com.fn.portal;

import com.fn.portal.config.Config;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageBBSReplyEntity;
import com.fn.portal.entities.db.MessageSysEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account controller and the message store the user centre rests on. */
public class UserCenterRulesTest extends PortalTest {

	@Test
	public void logoffForgetsTheAccountAndMyRepliesButKeepsTheNotices() {
		Config.init(app);
		URLController.init(app);
		final DBController db = DBController.getInstance(app);
		login("1", "xiaoming");
		// Lets work started by the login finish before the message rows are saved.
		AppHost.settle();
		db.saveMessageBBS(Arrays.asList(thread("3001", 100)));
		db.saveMessageBBSReply(Arrays.asList(reply("3001", "p1", 100)));
		db.saveMessageSys(Arrays.asList(notice("x1", 100)));
		UserAccountController account = UserAccountController.getInstance(app);
		assertEquals("1", account.getAccount().getUserId());

		account.logoff();
		assertNull(account.getAccount());
		// Checking both the held instance and a fresh getInstance shows that logoff clears the
		// shared account.
		assertNull(UserAccountController.getInstance(app).getAccount());
		assertNull(db.getAccount());
		// The BBS tables may be emptied later, so the test polls for up to 5000 ms until both are
		// empty.
		assertTrue(AppHost.waitFor(() -> db.getMessageBBSList().isEmpty() && db.getMessageBBSRepList("3001").isEmpty(), 5000));
		assertTrue(db.getMessageSysList().stream().anyMatch(n -> n.getSystemId().equals("x1")));
	}

	@Test
	public void storedMessagesComeNewestFirstRepliesPerThread() {
		DBController db = DBController.getInstance(app);
		db.saveMessageBBS(Arrays.asList(thread("3001", 100), thread("3005", 300)));
		db.saveMessageBBSReply(Arrays.asList(reply("3001", "p1", 100), reply("3005", "p2", 300), reply("3001", "p3", 200)));
		db.saveMessageSys(Arrays.asList(notice("1", 100), notice("3", 300), notice("2", 200)));

		// Threads sort by last reply time, highest first: 3005 at 300 comes before 3001 at 100.
		assertEquals("3005", db.getMessageBBSList().get(0).getThreadId());
		List<MessageBBSReplyEntity> replies = db.getMessageBBSRepList("3001");
		assertEquals(2, replies.size());
		// Thread 3001 has p1 at 100 and p3 at 200, and newest first puts p3 at index 0. The
		// two-argument lookup matches both thread and post, so p1 under 3005 finds nothing.
		assertEquals("p3", replies.get(0).getPostId());
		assertEquals(100L, db.getMessageBBSRepList("3001", "p1").get(0).getReplyTimestamp());
		assertEquals(0, db.getMessageBBSRepList("3005", "p1").size());
		List<MessageSysEntity> notices = db.getMessageSysList();
		// Notices saved in the order 1, 3, 2, with times 100, 300 and 200, come back as 3, 2, 1.
		assertEquals("3", notices.get(0).getSystemId());
		assertEquals("1", notices.get(2).getSystemId());
		db.cleanMessageSys();
		assertEquals(0, db.getMessageSysList().size());
	}

	@Test
	public void messagesStoredBeforeAnyScreenListensAreToldToTheNextListenerOnce() throws Exception {
		Config.init(app);
		URLController.init(app);
		// The notice is added to the server's data before the controller fetches anything, so the
		// fetch after login finds it while no screen listens.
		UserCenterSteps.publish("停机维护通知");
		MessageController messages = MessageController.getInstance(app);
		messages.whenLogInSuccess();
		AppHost.settle();
		final int[] told = new int[1];
		MessageController.DataNotifiedListener l = () -> told[0]++;
		messages.setDataNotifedSysListener(l);
		// The listener is set twice for system messages and once for BBS messages, yet the count
		// stays at 1. So the pending notice is told once, to the first listener set.
		messages.setDataNotifedSysListener(l);
		messages.setDataNotifedBBSListener(l);
		assertEquals(1, told[0]);
	}

	private static MessageBBSEntity thread(String id, long time) {
		MessageBBSEntity e = new MessageBBSEntity();
		e.setThreadId(id);
		e.setTitle("帖子" + id);
		e.setLastReplyTimestamp(time);
		return e;
	}

	private static MessageBBSReplyEntity reply(String threadId, String postId, long time) {
		MessageBBSReplyEntity e = new MessageBBSReplyEntity();
		e.setThreadId(threadId);
		e.setPostId(postId);
		e.setContent("回复" + postId);
		e.setReplyTimestamp(time);
		return e;
	}

	private static MessageSysEntity notice(String id, long time) {
		MessageSysEntity e = new MessageSysEntity();
		e.setSystemId(id);
		e.setTitle("通知" + id);
		e.setDateTimestamp(time);
		return e;
	}
}
