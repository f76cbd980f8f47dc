/*
 * Drives the forum tab and the screens it opens, end to end. bbsTab opens the main screen on the
 * forum tab, find digs fragments out of nested managers, rows and pages read titles from adapters,
 * and lastRequest and last read the server's request log to check the query each screen sent.
 * Pages are fetched directly with get and page, and their appskip links, found with links and
 * link, are handed to the WebView client to act as taps. tapDown walks the forum picker levels and
 * passes the results back down; pictures fills a MediaStore provider registered by the test, which
 * pick then reads; api posts as another user, so that new threads and replies appear.
 */
package com.fn.portal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.BbsLookPictureActivity;
import com.fn.portal.ui.activity.BbsThreadListActivity;
import com.fn.portal.ui.activity.ContentReplyActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.activity.WebViewActivity;
import com.fn.portal.ui.adapter.BbsGridAdapter;
import com.fn.portal.ui.fragment.bbs.AllBbsFragment;
import com.fn.portal.ui.fragment.bbs.BbsFragment;
import com.fn.portal.ui.fragment.bbs.JingXuanFragment;
import com.fn.portal.ui.fragment.bbs.JingXuanListFragment;
import com.fn.portal.ui.fragment.bbs.SelectPictureFragment;
import com.fn.portal.ui.fragment.bbs.ThreadListFragment;
import com.fn.portal.utils.IntentUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.portal.server.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading the forum, reading a thread, writing in the forum; and the BBS search. */
public class ForumTest extends PortalTest {

	@Test
	public void featuredChannelsPageByDatelineAndOpenAThread() throws Exception {
		MainActivity main = bbsTab();
		// The featured fragment sits inside the main screen's fragments, so find searches the
		// child managers too.
		View jx = find(main.getSupportFragmentManager(), JingXuanFragment.class).getView();
		ViewGroup tabs = (ViewGroup) jx.findViewById(R.id.ll_radioGroup_content);
		// AppHost.texts joins the visible texts with " | ", so three channels read as three tab
		// labels.
		assertEquals("精华 | 生活 | 摄影 |", AppHost.texts(tabs));
		tabs.getChildAt(1).performClick();
		AppHost.settle();
		ViewPager pager = (ViewPager) jx.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		ListView list = (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
		// The first load of a channel fills ten rows.
		assertEquals(10, rows(list).size());

		loadMore(list);
		// Loading more asks for page 1 and passes the dateline of what is already shown.
		Uri more = lastRequest("Bbs/HomeList");
		assertEquals("1", more.getQueryParameter("page"));
		assertTrue(more.getQueryParameter("dateline").matches("\\d+"));
		assertTrue(rows(list).size() > 10);

		// Another user posts a thread, so the pull-down refresh below has something new to show.
		api("Bbs/NewThread", "userId=2&forumId=42", "title=" + enc("今晚江边看烟花") + "&content=" + enc("八点开始"));
		pullDown(list);
		AppHost.settle();
		Uri refresh = lastRequest("Bbs/HomeList");
		// A refresh goes back to page 0 and sends no dateline, so the list starts over from the
		// newest thread.
		assertEquals("0", refresh.getQueryParameter("page"));
		assertNull(refresh.getQueryParameter("dateline"));
		assertTrue(rows(list).contains("今晚江边看烟花"));

		// Position 1 is the first thread row, after the list's header; the page heading checked
		// below matches rows(list).get(0).
		list.performItemClick(null, 1, 1);
		Activity web = AppHost.follow(main);
		assertEquals(3, web.getIntent().getIntExtra("type", -1));
		Uri url = Uri.parse(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(web.getIntent().getStringExtra("url"), url.toString());
		assertEquals("Bbs/Content", url.getQueryParameter("ac"));
		assertEquals(web.getIntent().getStringExtra("docID"), url.getQueryParameter("threadId"));
		assertTrue(page(url.toString()).contains("<h3>" + rows(list).get(0) + "</h3>"));
		// A thread opens on page 0, with every floor shown and the middle font size.
		assertEquals("0", url.getQueryParameter("page"));
		assertEquals("0", url.getQueryParameter("onlySee"));
		assertEquals("middle", url.getQueryParameter("fontSize"));
	}

	@Test
	public void forumsDrawerThreadOrdersAndVisitHistory() throws Exception {
		// A reply from user 2 is posted before the screen opens, so the thread lists read data
		// that includes it.
		api("Bbs/NewReply", "userId=2&threadId=3020", "content=" + enc("昨晚又去了一次"));
		MainActivity main = bbsTab();
		main.findViewById(R.id.bbs_tab_lt).performClick();
		AppHost.settle();
		View forums = find(main.getSupportFragmentManager(), AllBbsFragment.class).getView();
		ListView list = (ListView) forums.findViewById(R.id.listView);
		// The history block stays hidden while no forum has been visited.
		assertEquals(View.GONE, forums.findViewById(R.id.ll).getVisibility());
		assertEquals("生活 | 兴趣 | 站务 |", AppHost.texts(list));

		List<Activity> drawers = new ArrayList<Activity>();
		// Section row 1 opens a level, whose row 0 opens another level, whose row 0 starts the
		// thread list of forum 431; every level is collected in drawers.
		Activity threads = tapDown(main, list, drawers, 1, 0, 0);
		assertEquals("兴趣 | 摄影天地 | 汽车之家 |", AppHost.texts(drawers.get(0).findViewById(R.id.listView).getRootView()));
		assertTrue(threads instanceof BbsThreadListActivity);
		AppHost.settle();
		assertTrue(AppHost.texts(threads.getWindow().getDecorView()).startsWith("风光摄影 |"));
		String[] firstOf = new String[3];
		for (int tab = 0; tab < 3; tab++) {
			// a tab tap (Robolectric's TabHost keeps the indicators but not their click listeners)
			((TabHost) threads.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
			AppHost.settle();
			Uri u = lastRequest("Bbs/ThreadList");
			assertEquals("431", u.getQueryParameter("forumId"));
			// Each tab asks for the thread list of forum 431 with do set to the tab index plus
			// one.
			assertEquals(String.valueOf(tab + 1), u.getQueryParameter("do"));
			List<String> rows = rows((ListView) threads.findViewById(R.id.listView));
			firstOf[tab] = rows.get(0);
			if (tab == 2) {
				// The third order lists a single thread.
				assertEquals(Arrays.asList("滨江步道日落"), rows);
			}
		}
		assertEquals("滨江步道日落", firstOf[0]);
		assertEquals("城郊观星地点", firstOf[1]);
		for (Activity d : drawers) {
			// Opening a forum closes every picker level that led to it.
			assertTrue(d.isFinishing());
		}

		// Coming back to the main screen hides the list and shows the sections as a grid.
		resume(main);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("生活 | 兴趣 | 站务 |", AppHost.texts(forums.findViewById(R.id.gridView)));
		// more sections than the grid has icons: the seventh cell gets its title and no icon
		BbsGridAdapter cells = new BbsGridAdapter(main);
		// Seven copies of the grid's first section are added to a new adapter.
		cells.addContent(Collections.nCopies(7, ((GridView) forums.findViewById(R.id.gridView)).getAdapter().getItem(0)));
		assertEquals("生活 |", AppHost.texts(cells.getView(6, null, null)));
		ListView history = (ListView) forums.findViewById(R.id.listView_history);
		// The forum visited above is now in the history, and tapping it opens forum 431 again.
		assertEquals(Arrays.asList("风光摄影"), rows(history));
		history.performItemClick(null, 0, 0);
		Activity again = AppHost.follow(main);
		assertEquals("431", again.getIntent().getStringExtra("forumId"));

		// The clean button in the history footer empties the database's history, brings the list
		// back and hides the history block.
		footer(history).findViewById(R.id.item_clean).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, forums.findViewById(R.id.ll).getVisibility());
		assertTrue(DBController.getInstance(app).getBbsHistory().isEmpty());
	}

	@Test
	public void threadPagesOwnerOnlyFavouriteShareReportAndPictures() throws Exception {
		MainActivity main = bbsTab();
		ViewPager pager = (ViewPager) find(main.getSupportFragmentManager(), JingXuanFragment.class).getView().findViewById(R.id.viewPager);
		ListView featured = (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listView);
		assertEquals("三号线沿线美食地图，持续更新", rows(featured).get(0));
		// As on the featured list, position 1 is the first thread, the one titled above.
		featured.performItemClick(null, 1, 1);
		WebViewActivity web = (WebViewActivity) AppHost.follow(main);
		AppHost.settle();
		WebView wv = (WebView) web.findViewById(R.id.webView);

		// pages() taps the page button and reads the popup; this thread has two pages.
		assertEquals(Arrays.asList("第1页", "第2页"), pages(web));
		ListView pageList = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		pageList.performItemClick(null, 1, 1);
		// Choosing the second entry loads page 1, so page numbers in the URL count from zero.
		assertEquals("1", Uri.parse(shadowOf(wv).getLastLoadedUrl()).getQueryParameter("page"));

		TextView owner = (TextView) web.findViewById(R.id.web_comment_count);
		assertEquals("只看楼主", owner.getText().toString());
		owner.performClick();
		AppHost.settle();
		Uri only = Uri.parse(shadowOf(wv).getLastLoadedUrl());
		// Owner-only sets onlySee=1 and goes back to page 0; the owner's floors fit on a single
		// page.
		assertEquals("1", only.getQueryParameter("onlySee"));
		assertEquals("0", only.getQueryParameter("page"));
		assertEquals(Arrays.asList("第1页"), pages(web));
		// The button is found again, and tapping it a second time turns owner-only off.
		web.findViewById(R.id.web_comment_count).performClick();
		AppHost.settle();
		assertEquals("0", Uri.parse(shadowOf(wv).getLastLoadedUrl()).getQueryParameter("onlySee"));

		CheckBox fav = (CheckBox) web.findViewById(R.id.titlebar_fav);
		fav.setPressed(true);
		fav.performClick();
		AppHost.settle();
		// A thread is saved as favourite type 3 under its thread id.
		assertEquals("三号线沿线美食地图，持续更新", DBController.getInstance(app).getFavorite(3, "3001").getTitle());

		web.findViewById(R.id.titlebar_share).performClick();
		AppHost.settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("三号线沿线美食地图，持续更新", UMServiceFactory.getUMSocialService("android_fn_portal", RequestType.SOCIAL).getShareContent());

		List<String> links = links(shadowOf(wv).getLastLoadedUrl());
		// The client consumes the report link; no one is logged in here, so the server logs the
		// report as by guest and a dialog shows the report message.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(links, "Bbs/Report")));
		AppHost.settle();
		assertEquals("report thread=3001 by=guest", last("report "));
		Dialog report = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(report.getWindow().getDecorView()).contains(web.getString(R.string.dialog_bbs_report_msg)));

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(links, "Bbs/PicContent"));
		AppHost.settle();
		Activity look = AppHost.follow(web);
		assertTrue(look instanceof BbsLookPictureActivity);
		TextView counter = (TextView) look.findViewById(R.id.slide_page);
		// The picture counter counts from 1, out of the three pictures the thread has.
		assertEquals("1/3", counter.getText().toString());
		((ViewPager) look.findViewById(R.id.slide_image)).setCurrentItem(1);
		assertEquals("2/3", counter.getText().toString());
		// Write permission and mounted storage are set so that the download can save to external
		// storage.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		look.findViewById(R.id.slide_download).performClick();
		String saved = look.getString(R.string.slide_saved_location_text);
		// The toast starts with the saved-location text and is followed by the file path; the wait
		// allows up to ten seconds for the download.
		assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved), 10000));
		File file = new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
		// The saved file holds exactly the bytes served for the second picture, the one shown
		// after the swipe.
		assertArrayEquals(get("http://img.portal.example/bbs/3001-2-640x480.jpg"), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void newThreadWithPicturesShowsInItsForumAndMyPosts() throws Exception {
		// Three pictures are placed on the device; the post below picks the first and the third.
		File[] pics = pictures(3);
		MainActivity main = bbsTab();
		main.findViewById(R.id.bbs_tab_post).performClick();
		// Logged out, the post button goes to login; after login and a resume, the same button
		// opens the post screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login("1", "xiaoming");
		resume(main);
		main.findViewById(R.id.bbs_tab_post).performClick();
		Activity post = AppHost.follow(main);

		post.findViewById(R.id.bbs_post_selectForum).performClick();
		// No list is passed, because the select-forum tap has already started the picker; row 0
		// and then row 1 pick the forum shown below, and its result comes back to the post screen.
		tapDown(post, null, new ArrayList<Activity>(), 0, 0, 1);
		assertEquals("二手交易", ((TextView) post.findViewById(R.id.bbs_post_selectForum_text)).getText().toString());
		pick(post, R.id.bbs_post_selectPic, 0, 2);
		((EditText) post.findViewById(R.id.bbs_post_title)).setText("出闲置相机一台");
		((EditText) post.findViewById(R.id.bbs_post_content)).setText("九成新，可小刀");
		post.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());

		Activity thread = AppHost.follow(post);
		List<String> links = links(thread.getIntent().getStringExtra("url"));
		// The new thread's page lists its images in post order, so the n-th img tag should hold
		// the n-th picture picked.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page(thread.getIntent().getStringExtra("url")));
		for (File f : new File[] { pics[0], pics[2] }) {
			assertTrue(img.find());
			assertArrayEquals(Files.readAllBytes(f.toPath()), get(img.group(1)));
		}
		WebView wv = (WebView) thread.findViewById(R.id.webView);
		// The page's thread-list link opens forum 412, where the new thread is listed.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(links, "Bbs/ThreadList"));
		Activity forum = AppHost.follow(thread);
		AppHost.settle();
		assertEquals("412", forum.getIntent().getStringExtra("forumId"));
		assertTrue(rows((ListView) forum.findViewById(R.id.listView)).contains("出闲置相机一台"));

		main.findViewById(R.id.main_activity_mine).performClick();
		AppHost.settle();
		// The user's own posts, reached from the mine tab, include the new thread.
		main.findViewById(R.id.rl_my_post).performClick();
		Activity mine = AppHost.follow(main);
		AppHost.settle();
		assertTrue(AppHost.texts(mine.getWindow().getDecorView()).contains("出闲置相机一台"));
	}

	@Test
	public void replyWithOnePictureOpensTheThreadAtTheNewPost() throws Exception {
		File[] pics = pictures(2);
		MainActivity main = launchMain();
		login("2", "xiaohong");
		IntentUtils.startBBSContentActivity(main, "3016", main.getString(R.string.bbs_content_title));
		Activity web = AppHost.follow(main);
		AppHost.settle();
		View input = web.findViewById(R.id.web_input_comment);
		long t = SystemClock.uptimeMillis();
		// A single up event on the input opens the reply screen.
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Activity reply = AppHost.follow(web);
		assertTrue(reply instanceof ContentReplyActivity);

		pick(reply, R.id.reply_selectPic, 1);
		// Picking picture 1 leaves one entry in the reply's picture list.
		assertEquals(1, ((ContentReplyActivity) reply).mList.size());
		((EditText) reply.findViewById(R.id.reply_content)).setText("见面快乐！");
		reply.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());

		Activity thread = AppHost.follow(reply);
		Uri url = Uri.parse(thread.getIntent().getStringExtra("url"));
		assertEquals("3016", url.getQueryParameter("threadId"));
		String html = page(url.toString());
		// The page is cut from the new post's anchor, whose id comes from the postId in the URL,
		// so the search for an image starts at the reply itself.
		String post = html.substring(html.indexOf("id=\"post" + url.getQueryParameter("postId") + "\""));
		assertTrue(post.contains("见面快乐！"));
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(post);
		assertTrue(img.find());
		// The image under the reply holds the bytes of the second file, the one picked.
		assertArrayEquals(Files.readAllBytes(pics[1].toPath()), get(img.group(1)));
	}

	@Test
	public void aPhotoIsKeptWhenTheReplyScreenIsRecreatedWhileTheCameraIsOpen() throws Exception {
		launchMain();
		login("2", "xiaohong");
		// Zero pictures are made, but the picture provider is still registered, since the camera's
		// target address comes from it.
		pictures(0);
		IntentUtils.startBBSReplyPostActivity(app, "3016", null);
		ActivityController<ContentReplyActivity> c = Robolectric.buildActivity(ContentReplyActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.reply_camera).performClick();
		// The screen is recreated after the camera was asked for and before its result comes back.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(ContentReplyActivity.TAKE_PICTURE, Activity.RESULT_OK, null);
		// The new instance still adds the photo, so the pending picture survives recreation.
		assertEquals(1, c.get().mList.size());
	}

	@Test
	public void bbsSearchFindsThreads() throws Exception {
		MainActivity main = bbsTab();
		main.findViewById(R.id.bbs_tab_search).performClick();
		Activity search = AppHost.follow(main);
		// Search opened from the forum tab uses search type 3, and the request sends type=3 too.
		assertEquals(3, search.getIntent().getIntExtra("search_type", 0));
		EditText input = (EditText) search.findViewById(R.id.et_input);
		input.setText("美食");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle();
		Uri u = lastRequest("Common/Search");
		assertEquals("3", u.getQueryParameter("type"));
		ListView results = (ListView) search.findViewById(R.id.listView);
		String texts = AppHost.texts(results);
		assertTrue(texts, texts.contains("三号线沿线美食地图，持续更新") && texts.contains("老街美食节攻略"));
		// The tapped result opens thread 3001 in the web screen.
		results.performItemClick(null, 1, 1);
		Activity web = AppHost.follow(search);
		assertEquals(3, web.getIntent().getIntExtra("type", -1));
		assertEquals("3001", Uri.parse(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()).getQueryParameter("threadId"));
	}

	@Test
	public void aRecreatedBbsTabKeepsItsChannelsAndTakesAResult() {
		launchMain();
		// A bare FragmentActivity hosts the BbsFragment, so recreating it tests the fragment
		// alone.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BbsFragment()).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		AppHost.settle();
		int before = server.log().size();
		c.recreate();
		AppHost.settle();
		String asked = server.log().subList(before, server.log().size()).toString();
		// After recreation, the fragment loads its home list again with a real channel id; the
		// request log is used as the assertion message.
		assertTrue(asked, asked.contains("ac=Bbs/HomeList") && !asked.contains("channelId=null"));
		// A result is handed to the recreated fragment; the test passes if handling it throws
		// nothing.
		c.get().getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(4323, Activity.RESULT_OK, null);
		AppHost.settle();
	}

	@Test
	public void anAnswerWithoutContentGivesNoRows() {
		String empty = "{\"code\":1,\"msg\":\"成功\"}";
		JingXuanListFragment featured = JingXuanListFragment.instance("1");
		// An answer with code 1 but no content gives null rows; the call is repeated on the same
		// fragment, so a second empty answer is handled as well.
		assertNull(featured.injectData(empty));
		assertNull(featured.injectData(empty));
		assertNull(new ThreadListFragment().injectData(empty));
	}

	// ---- helpers
	private MainActivity bbsTab() {
		MainActivity main = launchMain();
		// Tapping the web entry of the main screen shows the forum tab, and the returned screen is
		// then ready for the tests.
		main.findViewById(R.id.main_activity_web).performClick();
		AppHost.settle();
		return main;
	}

	/**
	 * Taps one row a level in the forum pickers opened from 'from' (its own list when given, else
	 * the screen it starts next), then hands each finished level's result to the one below it.
	 * Returns the screen the last tap opened, if any.
	 */
	static Activity tapDown(Activity from, ListView fromList, List<Activity> levels, int... rows) {
		List<Activity> chain = new ArrayList<Activity>();
		List<Intent> asked = new ArrayList<Intent>();
		chain.add(from);
		// chain[k] is the k-th screen and asked[k] the intent chain[k] used to start chain[k+1].
		// With a list and rows {1, 0, 0}, the chain ends up as from, level 1 and level 2, and the
		// last tap's screen comes from level 2.
		int i = 0;
		if (fromList != null) {
			// The arguments are read left to right, so position and id are both rows[0] before i
			// becomes 1.
			fromList.performItemClick(null, rows[i], rows[i++]);
		}
		// peek reads the request without taking it off the queue, leaving it there for the follow
		// below.
		asked.add(shadowOf(from).peekNextStartedActivityForResult().intent);
		chain.add(AppHost.follow(from));
		AppHost.settle();
		for (; i < rows.length; i++) {
			Activity level = chain.get(chain.size() - 1);
			((ListView) level.findViewById(R.id.listView)).performItemClick(null, rows[i], rows[i]);
			if (i < rows.length - 1) {
				asked.add(shadowOf(level).peekNextStartedActivityForResult().intent);
				chain.add(AppHost.follow(level));
			}
		}
		Activity last = chain.get(chain.size() - 1);
		// The result is null when the last tap started no screen.
		Activity opened = shadowOf(last).peekNextStartedActivity() == null ? null : AppHost.follow(last);
		// Results are handed back from the top down, so each level has its upper level's result
		// before it passes its own down.
		for (int k = chain.size() - 1; k > 0; k--) {
			shadowOf(chain.get(k - 1)).receiveResult(asked.get(k - 1), shadowOf(chain.get(k)).getResultCode(),
					shadowOf(chain.get(k)).getResultIntent());
		}
		// The starting screen is left out; only the levels opened are added.
		levels.addAll(chain.subList(1, chain.size()));
		return opened;
	}

	/** Opens SelectPictureFragment with the given button, opens "all pictures", taps the pictures and, unless it closed itself, next. */
	static void pick(Activity host, int button, int... pictures) {
		FragmentManager fm = ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager();
		host.findViewById(button).performClick();
		// The main looper is idled so that the fragment added by the tap is in place before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View picker = find(fm, SelectPictureFragment.class).getView();
		((ListView) picker.findViewById(R.id.select_picture_listView)).performItemClick(null, 0, 0);
		GridView grid = (GridView) picker.findViewById(R.id.select_picture_gridView);
		for (int p : pictures) {
			grid.performItemClick(null, p, p);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The picker may already have closed itself after the taps, so next is tapped only while
		// it is still there.
		if (find(fm, SelectPictureFragment.class) != null) {
			picker.findViewById(R.id.titlebar_next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(find(fm, SelectPictureFragment.class));
	}

	/** Pictures on the device: files under DCIM/Camera, listed by a MediaStore the test registers. */
	static File[] pictures(int n) throws Exception {
		// MediaStore's authority is "media", so resolver calls on MediaStore addresses reach the
		// Media provider below.
		Robolectric.setupContentProvider(Media.class, "media");
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File[] files = new File[n];
		for (int i = 0; i < n; i++) {
			files[i] = new File(dir, "IMG_" + i + ".jpg");
			try (OutputStream out = new FileOutputStream(files[i])) {
				// Each file holds its own text, for example "picture 1 of 3", so byte comparisons
				// can tell the files apart.
				out.write(("picture " + i + " of " + n).getBytes(StandardCharsets.UTF_8));
			}
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, files[i].getPath());
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The insert records the path in Media; the provider's query then lists it.
			org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		return files;
	}

	/** The device's picture store as far as SelectPictureFragment reads it. */
	public static class Media extends ContentProvider {
		/**
		 * Paths are kept in insert order; a path's row id is its index plus one.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.size(); i++) {
				// Row ids count from 1 to match insert: the first path inserted gets id 1 both
				// here and in its returned address.
				c.addRow(new Object[] { i + 1, paths.get(i) });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The id returned is the new count, for example 1 after the first insert.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		/** Scans the camera's output file before the camera opens. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The address returned carries the id the next insert will get; with two pictures
			// stored, that is id 3.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() + 1));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
		// getFragments can be null, in which case the loop runs over an empty list; null entries
		// match no class and are not searched.
		for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
			// The search is depth first, so a match inside a child manager is found before later
			// fragments at the same level.
			T inner = f == null ? null : find(f.getChildFragmentManager(), c);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The titles of a list's rows (the first TextView of each row). */
	static List<String> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// When the adapter wraps headers and footers, their positions are skipped, so only
			// data rows are read.
			if (a instanceof HeaderViewListAdapter && (i < list.getHeaderViewsCount() || i >= a.getCount() - list.getFooterViewsCount())) {
				continue;
			}
			String t = AppHost.texts(a.getView(i, null, list));
			// The row's texts are joined with " | " and only the first one is kept; for example,
			// "A | B |" gives "A".
			out.add(t.replaceFirst(" \\|.*", ""));
		}
		return out;
	}

	static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last item, so this assumes the list has one.
		return a.getView(a.getCount() - 1, null, list);
	}

	static void loadMore(ListView list) {
		// Tapping the footer asks for the next page.
		footer(list).performClick();
		AppHost.settle();
	}

	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A drag from y 10 to y 400 within 100 ms pulls the list down to refresh it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The user comes back to a screen that other screens covered. */
	static void resume(Activity a) {
		// Pausing and then resuming runs the screen's resume path, as happens after returning to
		// it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		AppHost.settle();
	}

	/** The page list of a thread's page button. */
	static List<String> pages(Activity web) {
		web.findViewById(R.id.web_page_turner).performClick();
		ListView l = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each page label is read with its " |" separator removed.
			out.add(AppHost.texts(l.getAdapter().getView(i, null, l)).replace(" |", ""));
		}
		return out;
	}

	String last(String prefix) {
		List<String> log = server.log();
		for (int i = log.size() - 1; i >= 0; i--) {
			// The newest log line starting with the prefix is returned, or null if there is none.
			if (log.get(i).startsWith(prefix)) {
				return log.get(i);
			}
		}
		return null;
	}

	Uri lastRequest(String ac) {
		List<String> log = server.log();
		for (int i = log.size() - 1; i >= 0; i--) {
			// ac has to be followed by "&" or end the line, so a name that merely starts with it
			// is not matched.
			if (log.get(i).contains("ac=" + ac + "&") || log.get(i).endsWith("ac=" + ac)) {
				// The text after the first space is given an http scheme so that Uri can read its
				// query.
				return Uri.parse("http://" + log.get(i).substring(log.get(i).indexOf(' ') + 1));
			}
		}
		throw new AssertionError("no " + ac);
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A call to the stand-in made by another user of the portal. */
	static void api(String ac, String query, String body) throws Exception {
		// Posts the body to the API address for the given action and query, outside the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://mobile.portal.example/?ac=" + ac + "&" + query).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// A reply without "code":1 fails the call at once.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
	}

	static byte[] get(String url) throws Exception {
		return new URL(url).openConnection().getInputStream().readAllBytes();
	}

	static String page(String url) throws Exception {
		return new String(get(url), StandardCharsets.UTF_8);
	}

	/** The appSkip links of the page the stand-in serves for a URL. */
	static List<String> links(String url) throws Exception {
		List<String> out = new ArrayList<String>();
		// Only links on the appskip host are collected, in page order.
		Matcher m = Pattern.compile("href=\"(http://appskip[^\"]+)\"").matcher(page(url));
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	static String link(List<String> links, String type) throws Exception {
		for (String l : links) {
			// Link URLs carry the type URL-encoded with its quotes; for example, "Bbs/Report" in
			// quotes becomes %22Bbs%2FReport%22.
			if (l.contains(enc("\"" + type + "\""))) {
				return l;
			}
		}
		throw new AssertionError("no link " + type);
	}
}
