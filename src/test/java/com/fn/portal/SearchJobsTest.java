/*
 * Drives one search session through MainActivity. It runs a news search with paging, opens a
 * result article, and checks that the keyword is saved in the database and shown as history on the
 * next visit. It then reruns and clears that history, and ends with a gallery search from the
 * slide tab that opens a SlideContentActivity. Each search types a keyword, fires the keyboard's
 * search action and settles the app's pending work before the result list is read.
 */
package com.fn.portal;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.fragment.news.NewsFragment;
import com.fn.portal.ui.fragment.slide.SlideFragment;
import com.markmao.pulltorefresh.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import example.portal.server.AppHost;

import static com.fn.portal.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching news and galleries, paging the results, the kept history and opening a result. */
public class SearchJobsTest extends PortalTest {

	@Test
	public void searchPagesResultsKeepsAndClearsHistoryAndOpensAResult() {
		MainActivity main = launchMain();
		fragment(main, NewsFragment.class).getView().findViewById(R.id.rl_search).performClick();
		Activity search = next(main);
		assertEquals(1, history(search).getCount());
		XListView results = search(search, "市");
		assertEquals(View.GONE, search.findViewById(R.id.cached_layout).getVisibility());
		// The adapter counts include the list's header and footer: 1 + 10 results + 1. Loading
		// more adds 6 results, giving 1 + 16 + 1 = 18.
		assertEquals(1 + 10 + 1, results.getAdapter().getCount());
		loadMore(results);
		assertEquals(1 + 16 + 1, results.getAdapter().getCount());
		// Row 1 is the first result, because the header is row 0.
		tapRow(results, 1);
		Activity article = next(search);
		assertEquals("1001", Uri.parse(loadedUrl(article)).getQueryParameter("docId"));
		assertEquals("要闻资讯", text(article, R.id.titlebar_text));

		// The saved keyword may land later, so the test polls for up to 5000 ms until user 1 has
		// exactly one history entry before it reopens search.
		AppHost.waitFor(() -> DBController.getInstance(app).getSearchHistory(1) != null && DBController.getInstance(app).getSearchHistory(1).size() == 1, 5000);
		search = next(reopen(main));
		ListView history = history(search);
		assertEquals(2, history.getCount());
		assertEquals("市", text(history.getAdapter().getView(0, null, history), R.id.item_text));
		// Tapping the stored keyword runs the same search again and shows the same 12 rows.
		tapRow(history, 0);
		AppHost.settle();
		assertEquals(1 + 10 + 1, ((XListView) search.findViewById(R.id.listView)).getAdapter().getCount());

		search = next(reopen(main));
		history = history(search);
		history.getAdapter().getView(1, null, history).findViewById(R.id.item_clean).performClick();
		AppHost.settle();
		assertEquals("搜索历史已清空", ShadowToast.getTextOfLatestToast());
		// After clearing, only the non-keyword row remains, and the database holds no history for
		// id 1.
		assertEquals(1, history.getCount());
		assertEquals(0, DBController.getInstance(app).getSearchHistory(1).size());

		main.findViewById(R.id.main_activity_order).performClick();
		fragment(main, SlideFragment.class).getView().findViewById(R.id.rl_search).performClick();
		search = next(main);
		results = search(search, "城");
		// Three gallery results sit between the header and the footer, so row 3 is the last
		// result, and its title must reappear on the gallery screen.
		assertEquals(1 + 3 + 1, results.getAdapter().getCount());
		String title = text(results.getAdapter().getView(3, null, results), R.id.item_text);
		tapRow(results, 3);
		Activity gallery = next(search);
		assertTrue(gallery instanceof SlideContentActivity);
		assertEquals(title, text(gallery, R.id.slide_subject));
	}

	private static ListView history(Activity search) {
		return (ListView) search.findViewById(R.id.cached_list_view);
	}

	/** The user opens the news search again from the news tab. */
	private static MainActivity reopen(MainActivity main) {
		// Only taps the news tab's search entry; the caller follows the started activity with
		// next.
		fragment(main, NewsFragment.class).getView().findViewById(R.id.rl_search).performClick();
		return main;
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static XListView search(Activity search, String keyword) {
		EditText input = (EditText) search.findViewById(R.id.et_input);
		input.setText(keyword);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		return (XListView) search.findViewById(R.id.listView);
	}
}
