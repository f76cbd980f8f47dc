package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.markmao.pulltorefresh.widget.XListView;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.portal.server.AppHost;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the news, gallery and search tests do as the user: find screens, tap, pull, follow links. */
final class Screens {
	private Screens() {
	}

	/** The activity's fragment of that class. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		// The first fragment of that class wins; null when the activity holds none, so callers
		// must check.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** The page fragment of a pager host that the user sees. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shownPage(Fragment host, Class<T> c) {
		for (Fragment f : host.getChildFragmentManager().getFragments()) {
			// A pager keeps pages next to the current one alive, but only the current page has its
			// user-visible hint set.
			if (c.isInstance(f) && f.getUserVisibleHint()) {
				return (T) f;
			}
		}
		return null;
	}

	/** A tap on row position of a list (its own header counts as row 0). */
	static void tapRow(ListView list, int position) {
		// The row is built fresh from the adapter rather than taken from the laid-out children, so
		// it works on a list that never had a layout pass.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** A pull-to-refresh list filling a FrameLayout, the content of a bare activity. */
	static XListView shownList() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout root = new FrameLayout(host);
		XListView list = new XListView(host);
		root.addView(list);
		host.setContentView(root);
		return list;
	}

	/** How many of a pager's current page and its two neighbours have a view laid out on them. */
	static int pagesShown(ViewPager pager) {
		int shown = 0;
		for (int k = -1; k <= 1; k++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Page k sits one pager width from the scroll offset: with width 480 and scrollX
				// 960, its neighbours start at 480 and 1440. The break counts each offset once, so
				// the result is at most 3, and fewer at either end.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX() + k * pager.getWidth()) {
					shown++;
					break;
				}
			}
		}
		return shown;
	}

	/** The list's last row, the "load more" footer, tapped. */
	static void loadMore(ListView list) {
		// The footer is always the adapter's last row, so index count - 1.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppHost.settle();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, nine moves 50 px apart from 60 to 460, then up at 460: a 450 px pull.
		// Event times rise with y, so the list sees a steady drag.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
		AppHost.settle();
	}

	/** A finger touches a view and lifts (what the reply boxes react to). */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// This goes through dispatchTouchEvent, so touch listeners see the events. Point (5, 5)
		// lies inside any view of at least that size.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The screen the activity started last, opened. */
	static Activity next(Activity from) {
		Activity a = AppHost.follow(from);
		assertNotNull("nothing was started", a);
		AppHost.settle();
		return a;
	}

	/** The intent the activity started last, not opened. */
	static Intent started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", i);
		return i;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The user presses a checkbox: pressed state on, then the click. */
	static void press(CheckBox box) {
		// The click lands while the box reads as pressed, as it does under a finger.
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
		AppHost.settle();
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	static String loadedUrl(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** The page the stand-in serves for the URL, fetched through the proxy as the WebView would. */
	static String page(String url) throws Exception {
		// The body is read whole and decoded as UTF-8.
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first appSkip link of that page (as the WebView gets it, encoded) whose JSON holds that part. */
	static String link(String url, String part) throws Exception {
		// The match is tested on the decoded link, but the link is returned still encoded. With no
		// matching link this throws instead of returning null.
		Matcher m = Pattern.compile("href=\"(http://appskip[^\"]+)\"").matcher(page(url));
		while (m.find()) {
			if (URLDecoder.decode(m.group(1), "UTF-8").contains(part)) {
				return m.group(1);
			}
		}
		throw new AssertionError("no " + part + " link on " + url);
	}

	/** The WebView's client asked about a link the user tapped; true when the app handled it. */
	static boolean tapLink(Activity a, String link) {
		WebView w = web(a);
		// The client is asked directly; screens it starts run at the settle below.
		boolean handled = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
		AppHost.settle();
		return handled;
	}
}
