/*
 * Drives one gallery end to end. It opens the slides tab from MainActivity and taps the first row
 * into SlideContentActivity. It then moves between pictures, hides and shows the bars by tapping
 * the picture, and downloads, favours and shares the picture. Last, it moves on to the
 * recommendation page and opens the next gallery. Each step reuses the activity, pager and bars of
 * the step before, so the order matters. The helpers find a pager page by a view it holds, wait
 * for a loaded picture, and tap with a pause.
 */
package com.fn.portal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.fragment.slide.ListFragment;
import com.fn.portal.ui.fragment.slide.SlideFragment;
import com.fn.portal.ui.widget.photoview.PhotoView;
import com.markmao.pulltorefresh.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import example.portal.server.AppHost;

import static com.fn.portal.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slides tab, a gallery picture by picture up to its recommendations, and what its bars do. */
public class GalleryJobsTest extends PortalTest {

	@Test
	public void aGallerySwipesToItsRecommendationsAndIsDownloadedFavouredAndShared() {
		MainActivity main = launchMain();
		// Settling after the click lets the slides fragment attach before it is looked up.
		main.findViewById(R.id.main_activity_order).performClick();
		AppHost.settle();
		SlideFragment slides = fragment(main, SlideFragment.class);
		assertEquals("美图 | 风光 |", AppHost.texts(slides.getView().findViewById(R.id.ll_radioGroup_content)));
		XListView list = (XListView) shownPage(slides, ListFragment.class).getView().findViewById(R.id.listView);
		// The count is the list's header, eight galleries and its footer, so position 1 below is
		// the first gallery rather than the header.
		assertEquals(1 + 8 + 1, list.getAdapter().getCount());
		tapRow(list, 1);
		Activity gallery = next(main);
		assertTrue(gallery instanceof SlideContentActivity);
		// The "/4" total means the gallery has four pictures, at pager items 0 to 3.
		assertEquals("初夏城市花海 | 1 | /4 |", AppHost.texts((View) gallery.findViewById(R.id.slide_subject).getParent()));
		assertEquals("1", text(gallery, R.id.slide_comment_count));

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.slide_image);
		// Pager items count from zero, so item 1 is shown as position "2".
		pager.setCurrentItem(1);
		assertEquals("2", text(gallery, R.id.slide_position));
		assertEquals("市民在花丛中拍照留念。", text(gallery, R.id.slide_content_text));

		View bars = gallery.findViewById(R.id.slide_bottom_layout);
		// The first confirmed tap hides both the bottom bars and the title bar, and the second tap
		// brings the bottom bars back.
		tap(photo(pager));
		assertEquals(View.GONE, bars.getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.titlebar_layout).getVisibility());
		tap(photo(pager));
		assertEquals(View.VISIBLE, bars.getVisibility());

		// Storage is reported mounted so the download gets as far as the permission request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gallery.findViewById(R.id.slide_download).performClick();
		String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		// A prompt cancelled, with no answer, saves nothing.
		ShadowToast.reset();
		((SlideContentActivity) gallery).onRequestPermissionsResult(SlideContentActivity.PERMISSION_REQUEST, new String[0], new int[0]);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The permission is granted in the shadow application before the result is delivered, so
		// the save can actually write.
		shadowOf(app).grantPermissions(asked);
		((SlideContentActivity) gallery).onRequestPermissionsResult(SlideContentActivity.PERMISSION_REQUEST, asked,
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The save finishes asynchronously, so the test waits up to 5000 for the toast that
		// carries the saved path.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存到："), 5000);
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到：".length()));
		assertTrue(saved.getPath(), saved.length() > 0 && saved.getParentFile().getName().equals("FN"));

		press((CheckBox) gallery.findViewById(R.id.titlebar_fav));
		// The favourite is written asynchronously, so the test polls the DB until the row appears.
		AppHost.waitFor(() -> DBController.getInstance(app).getFavorite(2, "2001") != null, 5000);
		assertEquals("初夏城市花海", DBController.getInstance(app).getFavorite(2, "2001").getTitle());

		gallery.findViewById(R.id.titlebar_share).performClick();
		AppHost.settle();
		assertEquals("初夏城市花海", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// With pictures at items 0 to 3, item 4 is the page after the last picture, which shows
		// the recommendations.
		pager.setCurrentItem(4);
		assertEquals("推荐图集", text(gallery, R.id.titlebar_text));
		assertEquals(View.GONE, bars.getVisibility());
		// The page is looked up by a view it holds, because a ViewPager's children need not be
		// ordered by item.
		View recommend = page(pager, R.id.item_recommend_next_slide);
		assertEquals("老街的清晨", text(recommend, R.id.item_recommend_text_1));
		recommend.findViewById(R.id.item_recommend_next_slide).performClick();
		Activity following = next(gallery);
		assertEquals("老街的清晨", text(following, R.id.slide_subject));
		// The channel id is carried over into the intent of the next gallery.
		assertEquals("21", following.getIntent().getStringExtra("channelId"));
	}

	/** The pager's page holding a view of that id. */
	private static View page(ViewGroup pager, int id) {
		// Only the pages the pager currently keeps as children are searched, and the first one
		// holding the id wins.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		// The search fails the test when no page holds the id.
		throw new AssertionError("no page with " + id);
	}

	/** A picture of the pager once it has loaded. */
	private static PhotoView photo(ViewGroup pager) {
		// The first page found with an image view is used, whichever picture it shows.
		PhotoView p = (PhotoView) page(pager, R.id.item_image).findViewById(R.id.item_image);
		// The picture loads asynchronously; the assertion after the wait fails the test if it
		// never loads.
		AppHost.waitFor(() -> p.getDrawable() != null, 5000);
		assertNotNull(p.getDrawable());
		return p;
	}

	/** A single tap, confirmed once the double-tap time has passed. */
	private static void tap(ImageView v) {
		touch(v);
		// 400 is past Android's default double-tap timeout of 300 ms, so the touch counts as a
		// single tap.
		AppHost.pass(400);
	}
}
