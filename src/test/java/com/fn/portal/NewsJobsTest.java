/*
 * Drives the news tab of a launched app against the local server. The tests cover the channel
 * tabs, the first channel's banner and paged list, switching channels, and opening an article.
 * Inside an article they check the page picker, text size, favourite toggle, share board and
 * in-page links. They also post replies to an article and to a gallery. Each test starts from
 * launchMain and finds the shown ListFragment through the Screens helpers. It follows each newly
 * started screen with next. The reply test logs in as user 1 before opening anything.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.ContentReplyActivity;
import com.fn.portal.ui.activity.SetContentSizeActivity;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.activity.SlideWebContentActivity;
import com.fn.portal.ui.activity.WebViewActivity;
import com.fn.portal.ui.fragment.news.ListFragment;
import com.fn.portal.ui.fragment.news.NewsFragment;
import com.markmao.pulltorefresh.widget.XListView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.portal.server.AppHost;

import static com.fn.portal.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news feed, reading an article, its comments and sharing it, run from the news tab. */
public class NewsJobsTest extends PortalTest {

	@Test
	public void newsTabShowsChannelsBannerAndPagedListAndOpensTheTappedArticle() {
		MainActivity main = launchMain();
		NewsFragment news = fragment(main, NewsFragment.class);
		LinearLayout tabs = (LinearLayout) news.getView().findViewById(R.id.ll_radioGroup_content);
		// texts joins the visible texts of the tab strip, each followed by " | ".
		assertEquals("要闻 | 本地 |", AppHost.texts(tabs));

		ListFragment page = shownPage(news, ListFragment.class);
		XListView list = (XListView) page.getView().findViewById(R.id.listView);
		String shown = AppHost.texts(page.getView());
		assertTrue(shown, shown.startsWith("城市轨道交通三号线今日开通运营 | 城市轨道交通三号线今日开通运营 | 2024-05-20 08:30 | 2 评论"));
		// The adapter count is 2 + rows + 1: the refresh header and the banner row before the
		// articles, and the footer after them. So 10 rows gives 13. A load-more that brings three
		// rows gives 16. A pull-down replaces rather than appends, so the count goes back to 13.
		assertEquals(2 + 10 + 1, list.getAdapter().getCount());
		loadMore(list);
		assertEquals(2 + 13 + 1, list.getAdapter().getCount());
		pullDown(list);
		assertEquals(2 + 10 + 1, list.getAdapter().getCount());

		// Clicking the second tab moves the pager to item 1 and marks that tab selected.
		tabs.getChildAt(1).performClick();
		AppHost.settle();
		assertEquals(1, ((ViewPager) news.getView().findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		page = shownPage(news, ListFragment.class);
		assertTrue(AppHost.texts(page.getView()).startsWith("滨江步道全线贯通 周末游人如织 | 滨江步道全线贯通 周末游人如织 | 2024-05-20 07:50"));

		list = (XListView) page.getView().findViewById(R.id.listView);
		// Position 2 is the first article, after the refresh header and banner, so position 3
		// opens the channel's second article, 1015.
		tapRow(list, 3);
		Activity article = next(main);
		assertTrue(article instanceof WebViewActivity);
		Uri url = Uri.parse(loadedUrl(article));
		assertEquals("Document/Content", url.getQueryParameter("ac"));
		assertEquals("1015", url.getQueryParameter("docId"));
		// Page numbers in the article address start at 0.
		assertEquals("0", url.getQueryParameter("page"));
		assertEquals("本地资讯", text(article, R.id.titlebar_text));
	}

	@Test
	public void anArticlePagesCountsFavouritesSharesAndRoutesItsLinks() throws Exception {
		MainActivity main = launchMain();
		// Choosing the big text size before the article opens is what makes its WebView use
		// WebViewActivity.BIG.
		AppHost.open(new Intent(app, SetContentSizeActivity.class)).findViewById(R.id.rl_big).performClick();
		XListView list = (XListView) shownPage(fragment(main, NewsFragment.class), ListFragment.class).getView().findViewById(R.id.listView);
		tapRow(list, 2);
		Activity article = next(main);
		assertEquals(WebViewActivity.BIG, web(article).getSettings().getTextZoom());
		// The article's count label matches the "2 评论" shown on its row.
		assertEquals("2评论", text(article, R.id.web_comment_count));

		assertEquals(View.VISIBLE, article.findViewById(R.id.web_page_turner).getVisibility());
		article.findViewById(R.id.web_page_turner).performClick();
		PopupWindow pages = shadowOf(app).getLatestPopupWindow();
		ListView pageList = (ListView) pages.getContentView().findViewById(R.id.listView);
		// Items are zero-based and labels count from one: item 2 reads "第3页", and picking it loads
		// page=2.
		assertEquals("第3页", text(pageList.getAdapter().getView(2, null, pageList), R.id.textView));
		pageList.performItemClick(null, 2, 2);
		// Picking a page also dismisses the popup.
		assertFalse(pages.isShowing());
		Uri url = Uri.parse(loadedUrl(article));
		assertEquals("1001", url.getQueryParameter("docId"));
		assertEquals("2", url.getQueryParameter("page"));

		CheckBox fav = (CheckBox) article.findViewById(R.id.titlebar_fav);
		// The favourite is saved in the background, hence the wait of up to 5000 ms before reading
		// it back.
		press(fav);
		AppHost.waitFor(() -> DBController.getInstance(app).getFavorite(1, "1001") != null, 5000);
		assertEquals("城市轨道交通三号线今日开通运营", DBController.getInstance(app).getFavorite(1, "1001").getTitle());
		assertEquals(app.getString(R.string.toast_favorite_done), ShadowToast.getTextOfLatestToast());
		// The second press unchecks the box, and the removal is checked at once, without waiting.
		press(fav);
		assertNull(DBController.getInstance(app).getFavorite(1, "1001"));
		assertFalse(fav.isChecked());

		article.findViewById(R.id.titlebar_share).performClick();
		AppHost.settle();
		// The share board is an AlertDialog titled with the article's title, and its last item
		// copies the link.
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing());
		assertEquals("城市轨道交通三号线今日开通运营", shadowOf(board).getTitle().toString());
		ListView targets = board.getListView();
		int copy = targets.getCount() - 1;
		assertEquals("复制链接", targets.getAdapter().getItem(copy));
		// Copying the link puts the article's web address on the clipboard. The share service
		// holds the same address for the WEIXIN target, plus the article's picture.
		shadowOf(board).clickOnItem(copy);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.portal.example/news/1001.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
		UMSocialService shared = UMServiceFactory.getUMSocialService("android_fn_portal", RequestType.SOCIAL);
		assertEquals("http://www.portal.example/news/1001.html", shared.getShareMedia(SHARE_MEDIA.WEIXIN).getTargetUrl());
		assertEquals("http://img.portal.example/news/1001a-640x400.jpg", shared.getShareImage().getImageUrl());

		// link finds, in the page at that address, an app link containing the given text. tapLink
		// is true when the article handles the link itself.
		assertTrue(tapLink(article, link(loadedUrl(article), "Slide/Content")));
		Intent gallery = started(article);
		assertEquals(SlideContentActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("2009", gallery.getStringExtra("slideId"));
		assertTrue(tapLink(article, link(loadedUrl(article), "Bbs/Content")));
		// The forum link hands its target to the next screen in a "url" extra that carries
		// threadId 3001.
		assertEquals("3001", Uri.parse(started(article).getStringExtra("url")).getQueryParameter("threadId"));
		// The picture link carries "curPicNum":2. It opens the picture viewer on its second
		// picture: the label reads "2/2" and the pager item is 1, because items are zero-based.
		assertTrue(tapLink(article, link(article.getIntent().getStringExtra("url"), "\"curPicNum\":2")));
		Activity pictures = next(article);
		assertTrue(pictures instanceof SlideWebContentActivity);
		assertEquals("2/2", text(pictures, R.id.slide_page));
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.slide_image)).getCurrentItem());
	}

	@Test
	public void repliesToAnArticleAndAGalleryArePostedAndCounted() throws Exception {
		MainActivity main = launchMain();
		login("1", "xiaoming");
		XListView list = (XListView) shownPage(fragment(main, NewsFragment.class), ListFragment.class).getView().findViewById(R.id.listView);
		tapRow(list, 2);
		Activity article = next(main);
		article.findViewById(R.id.web_comment_count).performClick();
		Activity comments = next(article);
		// Tapping the comment count opens a second web screen for the article's replies.
		Uri url = Uri.parse(loadedUrl(comments));
		assertEquals("Document/Reply", url.getQueryParameter("ac"));
		assertEquals("1001", url.getQueryParameter("docId"));
		assertEquals("评论", text(comments, R.id.titlebar_text));

		touch(comments.findViewById(R.id.web_input_comment));
		// Touching the input box closes the comments screen and opens the reply form.
		assertTrue(comments.isFinishing());
		Activity reply = next(comments);
		assertTrue(reply instanceof ContentReplyActivity);
		reply.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty reply shows a toast, and the server log proves that no ReplySubmit request was
		// sent.
		assertFalse(server.log().toString().contains("ReplySubmit"));
		((EditText) reply.findViewById(R.id.reply_content)).setText("三号线终于通了");
		reply.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		// After a successful reply the article's count goes from 2 to 3. Fetching the comments
		// page again shows the new text.
		assertEquals("3评论", text(article, R.id.web_comment_count));
		assertTrue(page(loadedUrl(comments)).contains("三号线终于通了"));

		assertTrue(tapLink(article, link(loadedUrl(article), "Slide/Content")));
		Activity gallery = next(article);
		assertEquals("0", text(gallery, R.id.slide_comment_count));
		touch(gallery.findViewById(R.id.slide_input_comment));
		reply = next(gallery);
		((EditText) reply.findViewById(R.id.reply_content)).setText("航拍真美");
		reply.findViewById(R.id.titlebar_next).performClick();
		AppHost.settle();
		// A reply posted from the gallery raises its count from 0 to 1 the same way.
		assertEquals("1", text(gallery, R.id.slide_comment_count));
	}
}
