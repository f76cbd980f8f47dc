package com.fn.portal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.fn.portal.controller.BBSCategoryController;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.controller.NavigationController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.ui.activity.FavoriteActivity;
import com.fn.portal.ui.activity.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import example.portal.server.AppHost;
import example.portal.server.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh app: the singletons of the last one are dropped and the stand-in server runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	protected Application app;
	protected PortalServer server;

	@Before
	public void freshApp() throws Exception {
		// A static field typed as its own class is taken as the singleton and nulled. The next
		// getInstance then builds one on this test's application.
		for (Class<?> c : new Class<?>[] { DBController.class, UserAccountController.class, MessageController.class,
				NavigationController.class, BBSCategoryController.class, Glide.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// This static flag outlives a test, so it is set back each time.
		FavoriteActivity.isShowDone = true;
		MobclickAgent.clearEvents();
		app = RuntimeEnvironment.getApplication();
		server = AppHost.server();
	}

	/** Starts the app from its launcher with the phone permission granted and follows it to its first screen. */
	protected Activity launch() {
		// The launcher asks for READ_PHONE_STATE, so it is granted before the launcher starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.settle();
		// Time passes before following so the welcome screen's delayed start has run.
		AppHost.pass(1000);
		Activity next = AppHost.follow(welcome);
		AppHost.settle();
		return next;
	}

	/** Launches the app as a returning user (the guide already seen), which opens MainActivity. */
	protected MainActivity launchMain() {
		// "beFirst" true under "lauchInfo" marks the guide as seen.
		app.getSharedPreferences("lauchInfo", Context.MODE_PRIVATE).edit().putBoolean("beFirst", true).commit();
		return (MainActivity) launch();
	}

	/** Logs in as a user the stand-in holds, the way LoginActivity stores the account. */
	protected FNAccount login(String userId, String name) {
		FNAccount a = new FNAccount();
		a.setUserId(userId);
		a.setUsername(name);
		// The check key is "ck" plus the id, e.g. "ck1" for user "1".
		a.setCheckKey("ck" + userId);
		DBController.getInstance(app).saveOrUpdateAccount(a);
		UserAccountController.getInstance(app).tryToLogin();
		return a;
	}
}
