/*
 * Checks the parts the news, gallery and search flows are built on, each outside the full launch.
 * FCListView's page requests and error handling are driven by a scripted listener. RollView's
 * timed flipping is driven by the clock. ActionController's routing turns in-page app links into
 * intents. The tests also cover the banner row of a ListFragment and the clear row of the search
 * history. The @Before step initialises Config, URLController and ToastUtils with the application,
 * because these tests do not pass through the launcher.
 */
package com.fn.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.controller.ActionController;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.NewsFocusList;
import com.fn.portal.entities.json.NewsList;
import com.fn.portal.ui.activity.SearchActivity;
import com.fn.portal.ui.adapter.NewsListAdapter;
import com.fn.portal.ui.fragment.news.ListFragment;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.ui.widget.RollView;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.ToastUtils;
import com.markmao.pulltorefresh.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import example.portal.server.AppHost;

import static com.fn.portal.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the news, gallery and search jobs rest on: FCListView's paging, the banner, ActionController's routing, the rows of their lists. */
public class NewsRulesTest extends PortalTest {

	@Before
	public void initAsTheLauncherDoes() {
		Config.init(app);
		URLController.init(app);
		ToastUtils.init(app);
	}

	@Test
	public void fcListViewPagesFromZeroRetriesAPageThatFailedAndStopsAtTheEnd() {
		// shownList gives an XListView that already sits in a FrameLayout of a FragmentActivity.
		// FCListView adds its loading and reloading layouts to that frame.
		XListView list = Screens.shownList();
		FragmentActivity host = (FragmentActivity) list.getContext();
		FrameLayout root = (FrameLayout) list.getParent();
		NewsListAdapter rows = new NewsListAdapter(host);
		list.setAdapter(rows);
		// A one-element array lets the listener read the answer the test changes between steps.
		final String[] answer = { "99" };
		final List<Integer> asked = new ArrayList<>();
		FCListView pages = new FCListView(host, root, list, rows);
		pages.setOnLoadData(new FCListView.FCListViewListener() {
			@Override
			public String getURL(int page, String other) {
				// Every page number asked for is recorded; the trace is checked at the end.
				asked.add(page);
				// "page" returns an article's HTML address instead of list JSON. "gone" returns an
				// article 0 address, which ends in the network error toast. Any other value asks
				// for that channel's home list page.
				return answer[0].equals("page") ? "http://www.portal.example/news/1001.html"
						: answer[0].equals("gone") ? "http://www.portal.example/news/0.html" : URLController.NewsURL.getHomeListURL(answer[0], page);
			}

			@Override
			public Object injectData(String result) {
				// Each answer is parsed as a NewsList, and its content is handed back to
				// FCListView.
				return JsonUtils.parserJSONObject(result, NewsList.class).getContent();
			}
		});
		// The first request goes out for channel 99. It brings no rows, so the reload layout is
		// shown.
		AppHost.settle();
		View reload = root.findViewById(R.id.reloading_layout);
		assertTrue(reload.isShown());
		answer[0] = "11";
		reload.performClick();
		AppHost.settle();
		assertEquals(10, rows.getCount());
		assertNull(root.findViewById(R.id.reloading_layout));
		// A successful reload removes both the loading and the reloading layouts from the frame.
		assertNull(root.findViewById(R.id.loading_layout));

		answer[0] = "page";
		loadMore(list);
		answer[0] = "gone";
		loadMore(list);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		answer[0] = "11";
		loadMore(list);
		// 13 = the first page of 10 plus page 1, which brings three rows.
		assertEquals(13, rows.getCount());
		answer[0] = "99";
		loadMore(list);
		// An empty next page shows the no-data toast and makes the footer unclickable until a
		// pull-down.
		assertEquals("没有数据啦", ShadowToast.getTextOfLatestToast());
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertFalse(footer.isClickable());
		answer[0] = "11";
		pullDown(list);
		assertEquals(10, rows.getCount());
		assertTrue(footer.isClickable());
		// The trace reads as follows. 0 is channel 99, which is empty. 0 is the reload. 1 is
		// "page". 1 is "gone", so a failed page is asked again rather than skipped. 1 succeeds. 2
		// is empty. 0 is the pull-down, which starts over.
		assertEquals("[0, 0, 1, 1, 1, 2, 0]", asked.toString());
		// A refresh and a load-more still out when the screen goes: neither answer reaches the released list.
		pages.onRefresh();
		pages.onLoadMore();
		pages.onDestory();
		AppHost.settle();
	}

	@Test
	public void theBannerFlipsOnlyWhileShownGoesOnAfterACancelledTouchAndShowsOneOrTwoPictures() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		host.setContentView(frame);
		RollView banner = new RollView(host);
		frame.addView(banner);
		banner.addContentList(focus("甲", "乙", "丙"));
		ViewPager pictures = (ViewPager) banner.findViewById(R.id.focus_news_viewpager);
		// The test reads the starting item rather than assuming it is 0.
		int first = pictures.getCurrentItem();
		// Each 3000 ms passed moves the banner on by one picture.
		AppHost.pass(3000);
		assertEquals(first + 1, pictures.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// A touch ended by ACTION_CANCEL leaves the flipping running, so the next 3000 ms still
		// moves one picture.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 100, 50, 0));
		AppHost.pass(3000);
		assertEquals(first + 2, pictures.getCurrentItem());
		// Detached, the banner stays put through 9000 ms; once attached again it flips again.
		frame.removeView(banner);
		AppHost.pass(9000);
		assertEquals(first + 2, pictures.getCurrentItem());
		frame.addView(banner);
		AppHost.pass(3000);
		assertEquals(first + 3, pictures.getCurrentItem());

		for (String[] titles : new String[][] { { "甲" }, { "甲", "乙" } }) {
			RollView few = new RollView(host);
			frame.addView(few);
			few.addContentList(focus(titles));
			AppHost.pass(100);
			// With one or two pictures the pager still reports three pages shown.
			assertEquals(3, pagesShown((ViewPager) few.findViewById(R.id.focus_news_viewpager)));
		}
	}

	/**
	 * Builds banner items with only a title set, enough for RollView to page them.
	 */
	private static List<NewsFocusList.Content> focus(String... titles) {
		List<NewsFocusList.Content> out = new ArrayList<>();
		for (String title : titles) {
			NewsFocusList.Content c = new NewsFocusList.Content();
			c.setTitle(title);
			out.add(c);
		}
		return out;
	}

	@Test
	public void appSkipLinksOpenTheirScreens() {
		// Each row gives a link's JSON, with single quotes, then texts that must appear in the
		// started intent or its extras. The first text is the screen's name; for the last row it
		// is the VIEW action instead.
		String[][] routes = {
				{ "{'type':'Document/Content','docId':'1002','page':'1'}", "WebViewActivity", "type=1,", "page=1" },
				{ "{'type':'Document/Reply','docId':'1002','uid':'7'}", "WebViewActivity", "ac=Document/Reply", "userId=7", "title=评论" },
				{ "{'type':'Document/LiftCommentBox','docId':'1002','sid':'9'}", "LoginActivity" },
				{ "{'type':'Slide/Content','picId':'2003'}", "SlideContentActivity", "slideId=2003" },
				{ "{'type':'Slide/DocumentToSlide','pics':{'picList':['http://img.portal.example/a.jpg'],'curPicNum':1}}", "SlideWebContentActivity", "a.jpg" },
				{ "{'type':'Bbs/ThreadList','forumId':'31','title':'器材'}", "BbsThreadListActivity", "forumId=31" },
				{ "{'type':'Bbs/Content','threadId':'3001'}", "WebViewActivity", "type=3,", "threadId=3001" },
				{ "{'type':'User/Login'}", "LoginActivity" },
				{ "{'type':'Common/Webkit','url':'http://www.portal.example/news/1002.html'}", "VIEW", "dat=http://www.portal.example/" },
		};
		for (String[] r : routes) {
			Intent i = route(r[0]);
			String seen = i + " " + i.getExtras();
			for (int k = 1; k < r.length; k++) {
				assertTrue(r[0] + " opened " + seen, seen.contains(r[k]));
			}
		}
		// Logged in, the comment-box link opens the reply form with the article, quote and type
		// extras instead of login.
		login("1", "xiaoming");
		String reply = String.valueOf(route("{'type':'Document/LiftCommentBox','docId':'1002','sid':'9'}").getExtras());
		assertTrue(reply, reply.contains("contentID=1002") && reply.contains("quoteID=9") && reply.contains("type=1"));
		// Common/Share is handled, since route asserts true, yet it starts no screen.
		assertNull(route("{'type':'Common/Share'}"));
		// An unknown type is not handled, so openWebViewAction returns false.
		assertFalse(ActionController.openWebViewAction(app, "1002", Config.WEB_LINK_PREFIX + "{\"type\":\"Document/Other\"}"));
	}

	/** The screen a link of that JSON ('-quoted) opens from article 1002, which handles it. */
	private Intent route(String json) {
		// Swapping ' for " makes the JSON valid. Then the next intent the application started is
		// taken, or null if there is none.
		assertTrue(json, ActionController.openWebViewAction(app, "1002", Config.WEB_LINK_PREFIX + json.replace('\'', '"')));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theBannerRowOpensNothingItsPicturesOpenTheirTargets() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		frame.setId(R.id.content_frame);
		host.setContentView(frame);
		ListFragment news = ListFragment.instance("11", "要闻");
		host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, news).commit();
		// Running the transaction at once gives the fragment its view before settle lets the list
		// data arrive.
		host.getSupportFragmentManager().executePendingTransactions();
		AppHost.settle();
		XListView list = (XListView) news.getView().findViewById(R.id.listView);
		// Position 1 is the banner row; clicking it as a list item starts nothing.
		View banner = list.getAdapter().getView(1, null, list);
		list.performItemClick(banner, 1, 1);
		assertNull(shadowOf(host).getNextStartedActivity());
		tapRow(list, 3);
		// Position 3 is the second article, 1002, since position 2 holds the first.
		assertEquals("1002", Uri.parse(started(host).getStringExtra("url")).getQueryParameter("docId"));

		ViewPager pictures = (ViewPager) banner.findViewById(R.id.focus_news_viewpager);
		StringBuilder opened = new StringBuilder();
		// Each picture page in the banner's pager is clicked, and the extras of what it started
		// are collected.
		for (int i = 0; i < pictures.getChildCount(); i++) {
			pictures.getChildAt(i).performClick();
			opened.append(started(host).getExtras()).append('\n');
		}
		for (String e : new String[] { "docId=1001", "slideId=2001", "http://www.portal.example/app/weather.html" }) {
			assertTrue(opened.toString(), opened.toString().contains(e));
		}
	}

	@Test
	public void searchHistoryLastRowClears() {
		DBController db = DBController.getInstance(app);
		db.addToSearchHistory("相机", 1);
		// The search term is saved in the background, so the test waits until exactly one entry is
		// stored.
		AppHost.waitFor(() -> db.getSearchHistory(1) != null && db.getSearchHistory(1).size() == 1, 5000);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("search_type", 1)).setup().get();
		ListView history = (ListView) search.findViewById(R.id.cached_list_view);
		// With one saved term at position 0, position 1 is the row after it, and tapping it clears
		// the history.
		tapRow(history, 1);
		AppHost.settle();
		assertEquals("搜索历史已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getSearchHistory(1).size());
	}
}
