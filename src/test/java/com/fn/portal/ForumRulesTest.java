/*
 * Checks the rules around writing in the forum. It covers the forum picker's result when the user
 * backs out or picks a row, the refusal of empty title, content and reply fields without any
 * request being sent, the naming and failure of the picture zip, and the forum history. For the
 * history, repeat visits keep a single row per forum, newest first, and the list is capped at
 * fifteen rows.
 */
package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.BbsHistory;
import com.fn.portal.ui.activity.BbsPostActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.utils.FileUtils;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.ZipUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules under writing in the forum: the forum picker's result, empty fields, the picture zip and the forum history. */
public class ForumRulesTest extends PortalTest {

	@Test
	public void backingOutOfThePickerChoosesNoForumAndEmptyFieldsAreRefused() {
		// The log size is taken first, so the final loop only looks at requests made during this
		// test.
		int seen = server.log().size();
		launchMain();
		Activity loggedOut = AppHost.open(new Intent(app, BbsPostActivity.class));
		loggedOut.findViewById(R.id.titlebar_next).performClick();
		// Logged out, the send button goes to login before anything else is checked.
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
		login("1", "xiaoming");
		Activity post = AppHost.open(new Intent(app, BbsPostActivity.class));
		TextView forum = (TextView) post.findViewById(R.id.bbs_post_selectForum_text);
		post.findViewById(R.id.titlebar_next).performClick();
		// With a user logged in, sending with no forum chosen is refused before the title or
		// content is even looked at.
		assertEquals("请选择版块", UserCenterSteps.toast());

		post.findViewById(R.id.bbs_post_selectForum).performClick();
		Activity groups = AppHost.follow(post);
		AppHost.settle();
		Activity life = open(groups, 0);
		Activity city = open(life, 0);
		// Backing out of each picker level without picking delivers no forum: the lower levels
		// stay open, and the label keeps its prompt.
		back(life, city);
		assertFalse(life.isFinishing());
		back(groups, life);
		assertFalse(groups.isFinishing());
		assertEquals("请选择版块", forum.getText().toString());

		Activity again = open(groups, 0);
		((ListView) again.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		back(groups, again);
		back(post, groups);
		assertEquals("情感天地", forum.getText().toString());

		post.findViewById(R.id.titlebar_next).performClick();
		assertEquals("标题不能为空", UserCenterSteps.toast());
		((EditText) post.findViewById(R.id.bbs_post_title)).setText("标题");
		post.findViewById(R.id.titlebar_next).performClick();
		assertEquals("内容不能为空", UserCenterSteps.toast());

		// A reply screen for thread 3016 is opened on top of the post screen, to check that an
		// empty reply is refused too.
		IntentUtils.startBBSReplyPostActivity(post, "3016", null);
		Activity reply = AppHost.follow(post);
		reply.findViewById(R.id.titlebar_next).performClick();
		assertEquals("评论内容不能为空", UserCenterSteps.toast());
		AppHost.settle();
		// None of the refused attempts reached the server as a new thread or a new reply.
		for (String line : server.log().subList(seen, server.log().size())) {
			assertFalse(line, line.contains("ac=Bbs/NewThread") || line.contains("ac=Bbs/NewReply"));
		}
	}

	@Test
	public void picturesAreZippedUnderTheirOrderNames() throws Exception {
		File dir = app.getCacheDir();
		List<File> files = new ArrayList<File>();
		List<String> names = new ArrayList<String>();
		for (String n : new String[] { "a.jpg", "b.png" }) {
			File f = new File(dir, n);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(n.getBytes("UTF-8"));
			}
			// The name is the file's position plus 100, followed by its extension; the int sum is
			// worked out before the string is joined, so the first file gets 0 + 100 and ".jpg",
			// which gives "100.jpg".
			names.add(files.size() + 100 + FileUtils.getFormat(f.getPath()));
			files.add(f);
		}
		assertEquals(Arrays.asList("100.jpg", "101.png"), names);
		File zip = new File(dir, "p.zip");
		ZipUtils.ZipFiles(files, names, zip.getPath());
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (String n : new String[] { "a.jpg", "b.png" }) {
				ZipEntry e = in.getNextEntry();
				// Entries come back in the order given, each named with a leading separator and
				// its order name, and each holds the bytes of its own file.
				assertEquals(File.separator + names.get(n.equals("a.jpg") ? 0 : 1), e.getName());
				assertEquals(n, new String(in.readAllBytes(), "UTF-8"));
			}
		}
		try {
			// A file that does not exist makes ZipFiles throw rather than write an incomplete zip.
			ZipUtils.ZipFiles(Arrays.asList(new File(dir, "gone.jpg")), Arrays.asList("100.jpg"), zip.getPath());
			fail("a picture that is gone fails the zip");
		} catch (Exception expected) {
		}
	}

	@Test
	public void forumHistoryKeepsOneRowPerForumNewestFirst() {
		final DBController db = DBController.getInstance(app);
		visit(db, "吃喝玩乐", "411");
		visit(db, "二手交易", "412");
		visit(db, "吃喝玩乐", "411");
		// The repeat visit to 411 moves its single row to the front, so there is no duplicate.
		assertEquals(Arrays.asList("411", "412"), ids(db.getBbsHistory()));
		for (int i = 0; i < 16; i++) {
			visit(db, "版块" + i, String.valueOf(500 + i));
		}
		List<String> ids = ids(db.getBbsHistory());
		// Eighteen different forums have been visited, but only the newest fifteen are kept, 515
		// down to 501, so 500, 412 and 411 are gone.
		assertEquals(15, ids.size());
		assertEquals("515", ids.get(0));
		assertFalse(ids.contains("412"));
		db.deleteBbsHistory();
		assertTrue(db.getBbsHistory().isEmpty());
	}


	private static Activity open(Activity level, int row) {
		((ListView) level.findViewById(R.id.listView)).performItemClick(null, row, row);
		return AppHost.follow(level);
	}

	/** The upper screen closes (Back when nothing set a result) and the lower one gets its result. */
	private static void back(Activity lower, Activity upper) {
		// An upper level that finished by itself has already set its result, so Back is pressed
		// only when it is still open.
		if (!upper.isFinishing()) {
			upper.onBackPressed();
		}
		// The upper screen's own intent is used as the request, and its result code and data go to
		// the lower screen.
		shadowOf(lower).receiveResult(upper.getIntent(), shadowOf(upper).getResultCode(), shadowOf(upper).getResultIntent());
	}

	/** Opens a forum's thread list as far as the history goes; each visit here puts its forum first. */
	private static void visit(final DBController db, String title, final String forumId) {
		db.addToBbsHistory(title, forumId);
		// The history is written asynchronously, so each visit waits up to three seconds for its
		// forum to head the list.
		assertTrue(AppHost.waitFor(() -> db.getBbsHistory() != null && !db.getBbsHistory().isEmpty() && forumId.equals(db.getBbsHistory().get(0).getForumId()), 3000));
		try {
			// The short pause keeps consecutive visits apart in time, so newest-first ordering can
			// tell them apart.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<String> ids(List<BbsHistory> list) {
		List<String> out = new ArrayList<String>();
		for (BbsHistory h : list) {
			out.add(h.getForumId());
		}
		return out;
	}
}
