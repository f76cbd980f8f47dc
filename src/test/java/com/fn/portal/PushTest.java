/*
 * Feeds notification clicks straight into the click handler the app registered with PushAgent.
 * Each click is a UMessage built from an after-open action plus productId and messageId extras.
 * The tests then follow the screens it starts. The first test empties the activity stack and
 * clears the saved contexts of URLController and ToastUtils, so the app has no open screen. The
 * click must then go through WelcomeActivity before the landing screen. The second test runs with
 * the app launched. There the click opens the landing screen or an event page directly, or for
 * go_custom only shows a toast.
 */
package com.fn.portal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.ui.activity.ActWebViewActivity;
import com.fn.portal.ui.activity.SlideContentActivity;
import com.fn.portal.ui.activity.UmengMessageActivity;
import com.fn.portal.ui.activity.WebViewActivity;
import com.fn.portal.ui.activity.WelcomeActivity;
import com.fn.portal.ui.widget.CustomNotificationHandler;
import com.fn.portal.utils.ToastUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notification click handed to the handler the app registers. */
public class PushTest extends PortalTest {

	@Test
	public void aClickInAFreshProcessLaunchesTheAppThenTheLandingWithItsGalleries() throws Exception {
		// The process must look fresh before the click, or the handler would not go through the
		// launcher.
		freshProcess();
		click("go_app", "2", "9002");
		Intent launcher = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		// The phone permission is granted before the launcher opens, as launch does.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppHost.open(launcher);
		AppHost.settle();
		// Advancing the clock 1900 ms lets the welcome screen move on; the landing intent is then
		// found in the queue.
		AppHost.pass(1900);
		Activity landing = AppHost.open(startedOf(UmengMessageActivity.class));
		AppHost.settle();
		String texts = AppHost.texts(landing.getWindow().getDecorView());
		// The landing screen shows the gallery's title and its recommendations, joined with " | ".
		assertTrue(texts, texts.contains("航拍三号线 | 相关推荐 | 初夏城市花海"));
		ViewGroup rv = (ViewGroup) landing.findViewById(R.id.rv);
		landing.findViewById(R.id.zhu_rl).performClick();
		assertEquals("2009", shadowOf(landing).getNextStartedActivity().getStringExtra("slideId"));
		// The first recommended row opens another gallery, 2001, not the one shown, 2009.
		rv.getChildAt(0).findViewById(R.id.rv_item_rl).performClick();
		Intent rec = shadowOf(landing).getNextStartedActivity();
		assertEquals(SlideContentActivity.class.getName(), rec.getComponent().getClassName());
		assertEquals("2001", rec.getStringExtra("slideId"));
	}

	@Test
	public void inARunningAppAStoryOpensTheLandingAndAnEventItsDetail() {
		launchMain();
		// With the app running, product 1 opens the landing screen straight away for article 1001.
		click("go_app", "1", "9001");
		Activity landing = AppHost.open(startedOf(UmengMessageActivity.class));
		AppHost.settle();
		assertEquals("城市轨道交通三号线今日开通运营", ((TextView) landing.findViewById(R.id.zhu_tv)).getText().toString());
		landing.findViewById(R.id.zhu_rl).performClick();
		Intent story = shadowOf(landing).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("1001", story.getStringExtra("docID"));

		click("go_app", "3", "9003");
		AppHost.settle();
		// Product 3 opens the event page. The activity id is sent both as an extra and as a query
		// parameter of the url extra.
		Intent event = startedOf(ActWebViewActivity.class);
		assertEquals("501", event.getStringExtra("activityId"));
		assertEquals(48, event.getIntExtra("type", 0));
		assertEquals("501", Uri.parse(event.getStringExtra("url")).getQueryParameter("activityId"));

		// Draining the queue leaves the null check below to see only what go_custom starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		click("go_custom", "3", "9003");
		AppHost.settle();
		assertEquals("敬请等待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * The assertion makes sure the registered handler is the app's own before the message is
	 * handed to it.
	 */
	private void click(String afterOpen, String productId, String messageId) {
		UmengNotificationClickHandler h = PushAgent.getInstance(app).getNotificationClickHandler();
		assertTrue(h instanceof CustomNotificationHandler);
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("productId", productId);
		extra.put("messageId", messageId);
		h.handleMessage(app, new UMessage(afterOpen, extra));
	}

	/**
	 * Takes queued intents in order until one names class c. Earlier intents and those without a
	 * component are used up. It fails once the queue is empty.
	 */
	private Intent startedOf(Class<?> c) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + c.getSimpleName());
	}

	/** As in a process the push service has just started: no activity, controllers not set up. */
	private static void freshProcess() throws Exception {
		// atyStack is a private static Stack, so it is reached by reflection and emptied in place.
		Field stack = FNApplication.class.getDeclaredField("atyStack");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
		// Each class keeps its context in a static mContext field; clearing it leaves them unset.
		for (Class<?> c : new Class<?>[] { URLController.class, ToastUtils.class }) {
			Field f = c.getDeclaredField("mContext");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
