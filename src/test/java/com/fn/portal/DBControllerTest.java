/*
 * Exercises DBController through its API alone, with no screens: account login and logoff, channel
 * lists replaced per type, search history kept as one row per key and type, and favourites keyed
 * by type and ID. Where a write lands later, the tests poll with AppHost.waitFor before reading.
 */
package com.fn.portal;

import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.FavoriteEntity;
import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.entities.db.SearchHistory;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local store under DBController: account, channels, search history and favourites. */
public class DBControllerTest extends PortalTest {

	@Test
	public void accountAndChannelsRoundTrip() {
		DBController db = DBController.getInstance(app);
		assertNull(db.getAccount());
		login("1", "xiaoming");
		assertEquals("xiaoming", db.getAccount().getUsername());
		db.logoffAccount();
		assertNull(db.getAccount());

		// The second reset gives the same two channels in a new order; two rows remain, so a reset
		// replaces the type's list, and "本地" with order 1 comes first.
		NavigationEntity a = channel("11", "要闻", 2), b = channel("12", "本地", 1);
		db.resetNavigation(1, Arrays.asList(a, b));
		db.resetNavigation(1, Arrays.asList(channel("12", "本地", 1), channel("11", "要闻", 2)));
		List<NavigationEntity> got = db.getNavigation(1);
		assertEquals(2, got.size());
		assertEquals("本地", got.get(0).getChannelName());
		assertEquals(0, count(db.getNavigation(2)));
	}

	@Test
	public void searchHistoryKeepsOneRowPerKeyNewestFirst() {
		final DBController db = DBController.getInstance(app);
		// "相机" added twice for type 1 leaves one row, which comes first as it was added last; the
		// type 2 row is kept apart and survives cleaning type 1.
		add(db, "相机", 1);
		add(db, "镜头", 1);
		add(db, "相机", 1);
		add(db, "相机", 2);
		List<SearchHistory> h = db.getSearchHistory(1);
		assertEquals(2, h.size());
		assertEquals("相机", h.get(0).getData());
		db.cleanSearchHistory(1);
		assertEquals(0, db.getSearchHistory(1).size());
		assertEquals(1, db.getSearchHistory(2).size());
	}

	@Test
	public void favouritesByTypeAndId() {
		final DBController db = DBController.getInstance(app);
		// The same id "1001" under types 1 and 2 makes two separate favourites.
		db.addToFavorite(1, "1001", "新闻一", "独家", "1700000000");
		db.addToFavorite(2, "1001", "图集一", "图集", "1700000000");
		// Only the type 2 write is waited for before the type 1 row is read.
		assertTrue(AppHost.waitFor(() -> db.getFavoriteList(2) != null && db.getFavoriteList(2).size() == 1, 5000));
		FavoriteEntity f = db.getFavorite(1, "1001");
		assertEquals("新闻一", f.getTitle());
		assertTrue(f.getMarkTime() != null);
		db.removeFavorite(1, "1001");
		assertNull(db.getFavorite(1, "1001"));
		assertEquals(1, db.getFavoriteList(2).size());
	}

	private static NavigationEntity channel(String id, String name, int order) {
		NavigationEntity e = new NavigationEntity();
		e.setChannelId(id);
		e.setChannelName(name);
		e.setChannelType(1);
		e.setType(1);
		e.setChannelOrder(order);
		return e;
	}

	private static void add(final DBController db, final String key, final int type) {
		final int before = count(db.getSearchHistory(type));
		db.addToSearchHistory(key, type);
		// Waits until the row count changes; re-adding an existing key leaves the count as it was,
		// so that wait runs to its limit of 300.
		AppHost.waitFor(() -> count(db.getSearchHistory(type)) != before, 300);
		try {
			// Keeps successive adds apart in time.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static int count(List<?> l) {
		return l == null ? 0 : l.size();
	}
}
