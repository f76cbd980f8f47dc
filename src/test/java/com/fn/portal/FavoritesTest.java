/*
 * Checks the favourites screen. favourite() adds entries through the same FavoriteController
 * wiring that content screens use, and the test waits until the database holds them all. It then
 * opens favourites from the user page and drives the list, edit mode and the tabs, whose order
 * follows the favourite type: news 1, gallery 2, thread 3. Deleting a row in edit mode must remove
 * it both from the list and from the database, and ticking an item that is already a favourite
 * removes it.
 */
package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.FavoriteController;
import com.fn.portal.ui.activity.WebViewActivity;

import org.junit.Test;

import example.portal.server.AppHost;

import static com.fn.portal.UserCenterSteps.mine;
import static com.fn.portal.UserCenterSteps.rows;
import static com.fn.portal.UserCenterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites of news, galleries and threads, listed per tab and deleted in edit mode. */
public class FavoritesTest extends PortalTest {

	@Test
	public void favouritesAreListedPerKindAndDeletedInEditMode() {
		MainActivity main = launchMain();
		favourite(main, "1001", 1);
		favourite(main, "1002", 1);
		favourite(main, "2001", 2);
		favourite(main, "3001", 3);
		final DBController db = DBController.getInstance(app);
		// The counts are polled for up to five seconds before the screen opens, so the list shows
		// all four favourites: two news items, one gallery and one thread.
		assertTrue(AppHost.waitFor(() -> count(db, 1) == 2 && count(db, 2) == 1 && count(db, 3) == 1, 5000));

		Activity fav = tap(main, mine(main).findViewById(R.id.rl_my_fav));
		TextView edit = (TextView) fav.findViewById(R.id.titlebar_next);
		ListView list = (ListView) fav.findViewById(R.id.listView);
		// The first tab lists only the two news favourites.
		assertEquals(2, rows(list));
		String texts = AppHost.texts(list);
		assertTrue(texts, texts.contains("城市轨道交通三号线今日开通运营") && texts.contains("要闻"));
		// The delete button stays hidden until edit mode; the same view is checked again after the
		// tap, which only works while the row view is not rebuilt.
		View delete = list.getChildAt(0).findViewById(R.id.item_delete);
		assertEquals(View.GONE, delete.getVisibility());

		edit.performClick();
		AppHost.settle();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The title of the deleted row is kept because the order of the two news rows is not
		// fixed; it is used later to work out which id was removed.
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString();
		delete.performClick();
		AppHost.settle();
		assertEquals(1, rows(list));
		assertEquals(1, count(db, 1));
		assertTrue(!AppHost.texts(list).contains(first));
		edit.performClick();
		AppHost.settle();
		assertEquals("编辑", edit.getText().toString());
		// The row is looked up again, since leaving edit mode may rebuild the list's rows.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_delete).getVisibility());

		TabHost tabs = (TabHost) fav.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		AppHost.settle();
		assertTrue(AppHost.texts(fav.findViewById(R.id.listView)).contains("初夏城市花海"));
		tabs.setCurrentTab(2);
		AppHost.settle();
		list = (ListView) fav.findViewById(R.id.listView);
		assertEquals(1, rows(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(fav).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		// A thread favourite opens the web screen with type 3 and the thread id as docID.
		assertEquals(3, open.getIntExtra("type", 0));
		assertEquals("3001", open.getStringExtra("docID"));
		// The deleted news item has also gone from the database, not just from the list: the title
		// maps to 1001 or 1002.
		assertNull(db.getFavorite(1, first.equals("城市轨道交通三号线今日开通运营") ? "1001" : "1002"));

		// Ticking thread 3001 again removes it, so the thread tab is empty once the screen is
		// resumed and reloads.
		favourite(fav, "3001", 3);
		ForumTest.resume(fav);
		assertEquals(0, rows((ListView) fav.findViewById(R.id.listView)));
	}

	/** Ticks the favourite box of a content screen (news 1, gallery 2, thread 3) as the user does. */
	private static void favourite(Activity screen, String id, int type) {
		// A new box is wired to the favourite event here, so each call starts unchecked and the
		// click toggles the stored state for that id and type.
		CheckBox box = new CheckBox(screen);
		FavoriteController.wrapFavoriteEvent(screen, box, id, type);
		box.setPressed(true);
		box.performClick();
		AppHost.settle();
	}

	private static int count(DBController db, int type) {
		// A null list from the database counts as zero, so waitFor can poll before anything has
		// been written.
		return db.getFavoriteList(type) == null ? 0 : db.getFavoriteList(type).size();
	}
}
