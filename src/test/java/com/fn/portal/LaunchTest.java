/*
 * Covers WelcomeActivity. On a first launch it lands on the guide and stores the startup picture
 * path and skip target in the "lauchInfo" preferences. A later welcome screen shows that picture
 * at a 720 by 1280 ratio and moves to MainActivity after a delay, or at once on a tap. The tap
 * passes the stored target on, so MainActivity opens it in a WebViewActivity. Other tests check
 * that a gallery skip target opens SlideContentActivity, and that a denied phone-state permission
 * can be asked again or ends the screen.
 */
package com.fn.portal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.fn.android.R;
import com.fn.portal.ui.activity.GuidActivity;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.activity.WebViewActivity;
import com.fn.portal.ui.activity.WelcomeActivity;
import com.fn.portal.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, its startup picture and where it goes. */
public class LaunchTest extends PortalTest {

	@Test
	public void firstRunCachesThePictureAndShowsTheGuideLaterRunsShowItAndGoToMain() {
		assertTrue(launch() instanceof GuidActivity);
		SharedPreferences sp = app.getSharedPreferences("lauchInfo", 0);
		// The cached picture file must exist and be non-empty.
		assertTrue(new File(sp.getString("picpath", "")).length() > 0);
		assertEquals("1001", sp.getString("skip_url", null));

		// A second welcome screen, built after the first run, finds the cached picture and target.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView pic = (ImageView) welcome.findViewById(R.id.welcome_pic);
		android.graphics.Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		// Cross-multiplying checks only the 720 by 1280 ratio, so a scaled bitmap also passes: 360
		// by 640 gives 1280 * 360 = 720 * 640 = 460800.
		assertEquals(1280 * shown.getWidth(), 720 * shown.getHeight());
		AppHost.settle();
		// Time is moved on past the welcome delay so the screen starts MainActivity by itself.
		AppHost.pass(1000);
		assertTrue(AppHost.follow(welcome) instanceof MainActivity);
	}

	@Test
	public void aTapOnThePictureOpensMainWithItsTarget() {
		launch();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.welcome_pic).performClick();
		Activity main = AppHost.follow(welcome);
		assertTrue(main instanceof MainActivity);
		assertTrue(welcome.isFinishing());
		// The target is the same id 1001 that the first run saved as skip_url.
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.getStringExtra("url").contains("docId=1001"));
	}

	@Test
	public void aGallerySkipTargetOpensThatGallery() {
		// Main is launched first so the app is already set up before the flagged start.
		launchMain();
		Bundle flag = new Bundle();
		// Skip type 2 marks a gallery target, so the skip_url is passed on as a slideId.
		flag.putInt("skip_type", 2);
		flag.putString("skip_url", "2003");
		IntentUtils.startMainAty(app, "flag", flag);
		// startMainAty starts the activity from the application, so its intent is taken from the
		// application's shadow and opened.
		Activity main = AppHost.open(shadowOf(app).getNextStartedActivity());
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(SlideContentActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("2003", target.getStringExtra("slideId"));
	}

	@Test
	public void deniedPermissionOffersRetryOrQuit() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen asks for the phone-state permission as soon as it is set up.
		assertTrue(shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.READ_PHONE_STATE));
		welcome.onRequestPermissionsResult(WelcomeActivity.REQUEST_PHONE_STATE,
				new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_DENIED });
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button asks again with the same request code and leaves the screen open.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(WelcomeActivity.REQUEST_PHONE_STATE, shadowOf(welcome).getLastRequestedPermission().requestCode);
		assertTrue(!welcome.isFinishing());

		welcome.onRequestPermissionsResult(WelcomeActivity.REQUEST_PHONE_STATE,
				new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_DENIED });
		// On a second denial the negative button closes the welcome screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(welcome.isFinishing());
	}
}
