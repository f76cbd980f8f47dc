/*
 * Launches every activity in the manifest and checks that each gets a content view, then checks
 * that three fragments build their views when added to a bare activity. It also checks that a
 * WebViewFragment recreated with its activity loads its page again. Each activity starts with a
 * logged-in user and a one-entry forum list extra.
 */
package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.fn.android.R;
import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.ui.fragment.bbs.ActFragment;
import com.fn.portal.ui.fragment.bbs.ActivityFragment;
import com.fn.portal.ui.fragment.web.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest inflates its layout, and every fragment its view. */
public class ScreensTest extends PortalTest {

	@Test
	public void everyActivityInflates() throws Exception {
		login("1", "xiaoming");
		ActivityInfo[] acts = app.getPackageManager().getPackageInfo("com.fn.android", PackageManager.GET_ACTIVITIES).activities;
		// The count pins the manifest at 30 activities, so adding or removing one means updating
		// this number.
		assertEquals(30, acts.length);
		for (ActivityInfo ai : acts) {
			// An activity-alias reports the class it runs in targetActivity; its own name cannot
			// be loaded as a class.
			String name = ai.targetActivity != null ? ai.targetActivity : ai.name;
			Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
			Intent i = new Intent(app, c);
			BbsForumList.ForumList leaf = new BbsForumList.ForumList();
			leaf.setTitle("器材");
			leaf.setForumId("31");
			ArrayList<BbsForumList.ForumList> subs = new ArrayList<BbsForumList.ForumList>();
			subs.add(leaf);
			// Every activity gets the same sub_list extra, a list with one forum whose id is 31,
			// so screens that read it on create find data.
			i.putExtra("sub_list", (Serializable) subs);
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			assertNotNull(name, a.getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}

	@Test
	public void unhostedFragmentsInflate() {
		for (Fragment f : new Fragment[] { new ActFragment(), new ActivityFragment(), new WebViewFragment("http://mobile.portal.example/") }) {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			View frame = new android.widget.FrameLayout(host);
			// The frame takes the content_frame id so that the add transaction has a container to
			// place the fragment's view in.
			frame.setId(R.id.content_frame);
			host.setContentView(frame);
			host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, f).commit();
			// Running the commit now sets getView before the assertion below.
			host.getSupportFragmentManager().executePendingTransactions();
			assertNotNull(f.getClass().getSimpleName(), f.getView());
		}
	}

	@Test
	public void aRecreatedWebFragmentLoadsItsPageAgain() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebViewFragment("http://mobile.portal.example/")).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys and rebuilds the activity, and the fragment manager brings the
		// fragment back. The final check passes only if the fragment still loads its URL after
		// that.
		c.recreate();
		View page = c.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.webview);
		assertEquals("http://mobile.portal.example/", shadowOf((WebView) page).getLastLoadedUrl());
	}
}
