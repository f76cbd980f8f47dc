/*
 * Covers the event screens: the user's own events in two tabs, the two event list fragments with
 * their banner, city picker and official filter, and the paging loaders and banner widget beneath
 * them. Fragments go into a bare FragmentActivity through host, rows are read back through the
 * adapters, and AppHost.settle lets pending loads finish before each check. Several tests reuse an
 * official event's row for another event to show that an adapter resets the badge. Failed loads
 * come from pointing the proxy at a closed port or from asking for URLs whose body is not the
 * expected list.
 */
package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.BbsActList;
import com.fn.portal.entities.json.NewsList;
import com.fn.portal.ui.activity.ActWebViewActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.activity.MyActActivity;
import com.fn.portal.ui.adapter.ActAdapter;
import com.fn.portal.ui.adapter.ActListChildAdapter;
import com.fn.portal.ui.adapter.ActivityListAdapter;
import com.fn.portal.ui.adapter.NewsListAdapter;
import com.fn.portal.ui.fragment.bbs.ActFragment;
import com.fn.portal.ui.fragment.bbs.ActivityFragment;
import com.fn.portal.ui.widget.ActRollView;
import com.fn.portal.ui.widget.FCListViewAct;
import com.fn.portal.ui.widget.ListViewLoad;
import com.fn.portal.utils.JsonUtils;
import com.markmao.pulltorefresh.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My events, and the event list with its banner and city filter. */
public class EventListsTest extends PortalTest {

	/**
	 * Logged in as user 2, the first tab must show only the joined event and the second only the
	 * audited one.
	 */
	@Test
	public void myJoinedAndAuditedEventsShowInTheirTabs() {
		launchMain();
		login("2", "xiaohong");
		ActivityController<MyActActivity> c = Robolectric.buildActivity(MyActActivity.class).setup();
		Activity my = c.get();
		AppHost.settle();
		ViewPager pager = (ViewPager) my.findViewById(R.id.act_vp);
		View joined = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		String texts = AppHost.texts(joined);
		assertTrue(texts, texts.contains("端午龙舟体验日") && !texts.contains("滨江日落摄影大赛"));
		((ViewGroup) my.findViewById(R.id.act_tab)).getChildAt(1).performClick();
		AppHost.settle();
		texts = AppHost.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView());
		assertTrue(texts, texts.contains("滨江日落摄影大赛") && !texts.contains("端午龙舟体验日"));
		ListView list = (ListView) joined.findViewById(R.id.act_lv);
		// A new adapter holding the item at index 1 of each tab, so the badge check mixes one
		// event from each list.
		ActAdapter both = new ActAdapter(my);
		both.addContent(Arrays.asList(list.getAdapter().getItem(1), ((ListView) ((FragmentPagerAdapter) pager.getAdapter())
				.getItem(1).getView().findViewById(R.id.act_lv)).getAdapter().getItem(1)));
		// The first of these events has the official badge; reusing its row for the second must
		// hide it.
		assertEquals(View.GONE, badgeOnReuse(both, 0, 1, list));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals(ActWebViewActivity.class.getName(), detail.getComponent().getClassName());
		// Opening a row passes the event's activityId in the detail page URL.
		assertTrue(detail.getStringExtra("url").contains("activityId=501"));

		// After recreation the second tab still loads its event, so the restored fragments work.
		c.recreate();
		AppHost.settle();
		((ViewGroup) c.get().findViewById(R.id.act_tab)).getChildAt(1).performClick();
		AppHost.settle();
		texts = AppHost.texts(c.get().findViewById(R.id.act_vp));
		assertTrue(texts, texts.contains("滨江日落摄影大赛"));
	}

	@Test
	public void theListLoadsWithItsBannerAndTheCityFilterReloadsIt() {
		launchMain();
		ActivityFragment f = new ActivityFragment();
		FragmentActivity host = host(f);
		AppHost.settle();
		XListView list = (XListView) f.getView().findViewById(R.id.listView);
		// Three events in this order; titles skips every row that is not an event.
		assertEquals("[西湖环保徒步, 滨江日落摄影大赛, 端午龙舟体验日]", titles(list));
		// The screen text starts with the banner title, then the filter label.
		assertTrue(AppHost.texts(f.getView()).startsWith("端午龙舟体验日 | 全部活动"));
		// Adapter positions 3 and 4 hold events; the same badge rule is then checked on
		// ActListChildAdapter given only those two.
		assertEquals(View.GONE, badgeOnReuse(list.getAdapter(), 3, 4, list));
		ArrayList<BbsActList.Content.ActivityContentEntity> events = new ArrayList<BbsActList.Content.ActivityContentEntity>();
		events.add((BbsActList.Content.ActivityContentEntity) list.getAdapter().getItem(3));
		events.add((BbsActList.Content.ActivityContentEntity) list.getAdapter().getItem(4));
		assertEquals(View.GONE, badgeOnReuse(new ActListChildAdapter(host, events), 0, 1, list));
		// Clicking position 2 starts nothing, while position 4 opens the event with activityId
		// 502.
		list.performItemClick(null, 2, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
		list.performItemClick(null, 4, 0);
		assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").contains("activityId=502"));
		// The last adapter row is the footer; clicking it asks for another page, and with none
		// left a toast appears and the list keeps its 3 events.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppHost.settle();
		assertEquals("没有更多活动啦", ShadowToast.getTextOfLatestToast());
		assertEquals(3, titles(list).split(",").length);

		f.getView().findViewById(R.id.location).performClick();
		// The city button opens a picker with three cities; picking the first, 广州, closes it and
		// reloads the list to that city's single event, with the button now showing the city.
		Activity cities = AppHost.follow(host);
		assertEquals("选择城市 | 广州 | 深圳 | 杭州 |", AppHost.texts(cities.getWindow().getDecorView()));
		ListView rows = (ListView) cities.findViewById(R.id.listView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(cities.isFinishing());
		AppHost.settle();
		assertEquals("[端午龙舟体验日]", titles(list));
		assertEquals("广州", ((TextView) f.getView().findViewById(R.id.btn_all)).getText().toString());
		// The official button then narrows the list to two events.
		list.findViewById(R.id.btn_official).performClick();
		AppHost.settle();
		assertEquals("[西湖环保徒步, 端午龙舟体验日]", titles(list));
	}

	@Test
	public void aReloadAfterAFailedLoadBringsBackTheBannerAndTheCities() throws Exception {
		launchMain();
		for (Fragment f : new Fragment[] { new ActivityFragment(), new ActFragment() }) {
			// Binds a free port and closes it at once, so both proxy settings point at a port with
			// nothing listening and the fragment's first load fails.
			ServerSocket closed = new ServerSocket(0);
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
			closed.close();
			FragmentActivity host = host(f);
			final View root = f.getView();
			// Waits, with a limit of 10000, for the reload prompt the failed load puts up.
			assertTrue(AppHost.waitFor(() -> root.findViewById(R.id.reloading_layout) != null, 10000));
			// Routes requests through the test server again before tapping reload, which must
			// bring back the list, the banner and the cities.
			server.useAsProxy();
			root.findViewById(R.id.reloading_layout).performClick();
			AppHost.settle();
			assertEquals("[西湖环保徒步, 滨江日落摄影大赛, 端午龙舟体验日]", titles((ListView) root.findViewById(R.id.listView)));
			assertTrue(AppHost.texts(root).startsWith("端午龙舟体验日 | 全部活动"));
			root.findViewById(R.id.location).performClick();
			assertEquals("选择城市 | 广州 | 深圳 | 杭州 |", AppHost.texts(AppHost.follow(host).getWindow().getDecorView()));
		}
	}

	@Test
	public void theOtherListAsksForLoginBeforeOpeningAnEvent() {
		launchMain();
		ActFragment f = new ActFragment();
		FragmentActivity host = host(f);
		AppHost.settle();
		XListView list = (XListView) f.getView().findViewById(R.id.listView);
		assertEquals("[西湖环保徒步, 滨江日落摄影大赛, 端午龙舟体验日]", titles(list));
		// Builds the row at adapter position 1 and clicks its first banner picture; logged out,
		// that opens login.
		ViewGroup banner = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.focus_news_viewpager);
		banner.getChildAt(0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		login("1", "xiaoming");
		// Turns adapter position 3 into a child index; once logged in, the event URL carries both
		// activityId 503 and userId 1.
		list.getChildAt(3 - list.getFirstVisiblePosition()).performClick();
		String url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.contains("activityId=503") && url.contains("userId=1"));
	}

	@Test
	public void myEventsLoaderClearsItsEmptyNoteAndKeepsItsPageThroughFailures() {
		XListView list = Screens.shownList();
		FragmentActivity host = (FragmentActivity) list.getContext();
		FrameLayout root = (FrameLayout) list.getParent();
		NewsListAdapter rows = new NewsListAdapter(host);
		list.setAdapter(rows);
		// answer steers the listener: "empty" parses a page but hands back null, "list" hands back
		// the page, "gone" asks for a URL that is not the list endpoint, and "none" gives no URL.
		// asked records each page number requested.
		final String[] answer = { "empty" };
		final List<Integer> asked = new ArrayList<>();
		final int[] got = { 0 };
		ListViewLoad pages = new ListViewLoad(host, root, list, rows, "还没有活动");
		pages.setOnLoadData(new ListViewLoad.ListViewRoadListener() {
			@Override
			public String getURL(int curPage, String other) {
				asked.add(curPage);
				// curPage counts from 1 while the list URL takes a page index from 0, hence
				// curPage - 1.
				return answer[0].equals("none") ? null
						: answer[0].equals("gone") ? "http://www.portal.example/news/0.html" : URLController.NewsURL.getHomeListURL("11", curPage - 1);
			}

			@Override
			public Object injectData(String data) {
				List<NewsList.Content> page = JsonUtils.parserJSONObject(data, NewsList.class).getContent();
				// got keeps the size of the last parsed page, which getNum reports to the loader.
				got[0] = page.size();
				return answer[0].equals("empty") ? null : page;
			}

			@Override
			public int getNum() {
				return got[0];
			}

			@Override
			public void isFristLoad(boolean isFristLoad) {
			}
		});
		AppHost.settle();
		// An empty first answer shows the empty note; the next successful refresh must remove it.
		assertTrue(root.findViewById(R.id.empty_layout).isShown());
		answer[0] = "list";
		pages.onRefresh();
		AppHost.settle();
		assertNull(root.findViewById(R.id.empty_layout));
		pages.onLoadMore();
		AppHost.settle();
		pages.onRefresh();
		AppHost.settle();
		answer[0] = "gone";
		pages.onRefresh();
		AppHost.settle();
		answer[0] = "list";
		pages.onLoadMore();
		AppHost.settle();
		assertEquals(13, rows.getCount());
		answer[0] = "none";
		pages.onLoadMore();
		answer[0] = "list";
		pages.onRefresh();
		AppHost.settle();
		// Pages asked in turn: first load 1, refresh 1, load-more 2, refresh 1, failed refresh 1,
		// load-more 2, load-more with no URL 3, refresh 1; the failed refresh left the loader on
		// page 1.
		assertEquals("[1, 1, 2, 1, 1, 2, 3, 1]", asked.toString());
	}

	@Test
	public void theEventListLoaderStepsBackAFailedPageAndEndsEveryRefresh() {
		XListView list = Screens.shownList();
		FragmentActivity host = (FragmentActivity) list.getContext();
		FrameLayout root = (FrameLayout) list.getParent();
		ActivityListAdapter rows = new ActivityListAdapter(host);
		list.setAdapter(rows);
		final String[] answer = { "list" };
		final List<Integer> asked = new ArrayList<>();
		FCListViewAct pages = new FCListViewAct(host, root, list, rows);
		pages.setOnLoadData(new FCListViewAct.FCListViewActListener() {
			@Override
			public String getURL(int num, int other) {
				asked.add(num);
				// Any other answer is used directly as the URL.
				return answer[0].equals("list") ? URLController.BbsURL.getActList(null, 1, num) : answer[0];
			}

			@Override
			public Object injectData(String result) {
				return JsonUtils.parserJSONObject(result, BbsActList.class).getContent().getActivityContent();
			}
		});
		AppHost.settle();
		assertEquals(3, rows.getCount());
		answer[0] = "http://www.portal.example/news/0.html";
		Screens.loadMore(list);
		answer[0] = "list";
		Screens.loadMore(list);
		// A failed load-more asks for page 2, and the next load-more asks for page 2 again, so the
		// failed page is stepped back.
		assertEquals("[1, 2, 2]", asked.toString());

		answer[0] = "http://www.portal.example/news/1001.html";
		Screens.pullDown(list);
		// After a failed pull-down the header reads "下拉刷新" again, so the refresh was ended.
		assertEquals("下拉刷新", ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString());
		answer[0] = URLController.NewsURL.getHomeListURL("99", 0);
		// reloadData shows a progress dialog that must close once the load finishes, here with a
		// news list where events are expected.
		pages.reloadData(16);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppHost.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		answer[0] = "list";
		// Starts a footer load and clears the loader before it finishes; no NullPointerException
		// may then be logged under "FNPortal".
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		pages.clear();
		AppHost.settle();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FNPortal")) {
			assertFalse(l.msg, l.msg.contains("NullPointerException"));
		}
	}

	@Test
	public void theEventBannerTakesEachNewListAndFlipsOnlyWhileShown() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		host.setContentView(frame);
		ActRollView banner = new ActRollView(host);
		frame.addView(banner);
		// An empty list, then three items, then two: one child remains and the indicator has two
		// dots, so each new list replaces the one before.
		banner.addContentList(new ArrayList<BbsActList.Content.FocusEntity>());
		banner.addContentList(focus("甲", "乙", "丙"));
		banner.addContentList(focus("甲", "乙"));
		assertEquals(1, banner.getChildCount());
		assertEquals(2, ((ViewGroup) banner.findViewById(R.id.focus_news_points_ll)).getChildCount());
		ViewPager pictures = (ViewPager) banner.findViewById(R.id.focus_news_viewpager);
		// Flips one page after 3000, none while detached for 9000, and one page again once
		// reattached.
		AppHost.pass(100);
		assertEquals(3, Screens.pagesShown(pictures));
		int first = pictures.getCurrentItem();
		AppHost.pass(3000);
		assertEquals(first + 1, pictures.getCurrentItem());
		frame.removeView(banner);
		AppHost.pass(9000);
		assertEquals(first + 1, pictures.getCurrentItem());
		frame.addView(banner);
		AppHost.pass(3000);
		assertEquals(first + 2, pictures.getCurrentItem());
	}

	private static List<BbsActList.Content.FocusEntity> focus(String... titles) {
		List<BbsActList.Content.FocusEntity> out = new ArrayList<>();
		for (String title : titles) {
			BbsActList.Content.FocusEntity f = new BbsActList.Content.FocusEntity();
			f.setTitle(title);
			out.add(f);
		}
		return out;
	}

	/** The titles of the events the list holds, in order. */
	private static String titles(ListView list) {
		// Reads the adapter rather than the visible children, so rows off screen count too.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof BbsActList.Content.ActivityContentEntity) {
				out.add(((BbsActList.Content.ActivityContentEntity) o).getTitle());
			}
		}
		return out.toString();
	}

	/** The badge of the row of the official event at official, once that row is reused for the event at other. */
	private static int badgeOnReuse(ListAdapter adapter, int official, int other, ViewGroup parent) {
		// Fails at once unless the official event's fresh row shows the badge.
		View row = adapter.getView(official, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.act_item_offical_logo).getVisibility());
		return adapter.getView(other, row, parent).findViewById(R.id.act_item_offical_logo).getVisibility();
	}

	private static FragmentActivity host(Fragment f) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		frame.setId(R.id.content_frame);
		host.setContentView(frame);
		// executePendingTransactions runs the commit now, so f.getView() is usable as soon as host
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}
}
