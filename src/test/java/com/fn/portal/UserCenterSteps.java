package com.fn.portal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.ui.fragment.mycenter.MyCenterFragment;
import com.fn.portal.utils.SecurityUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.net.URLEncoder;

import example.portal.server.AppHost;
import example.portal.server.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the user-centre tests share: the mine tab, taps that open screens, results, and the stand-in's side. */
final class UserCenterSteps {
	/**
	 * Keeps two calls within the same microsecond from giving the same user.
	 */
	private static int serial;

	private UserCenterSteps() {
	}

	/** Shows the mine tab of MainActivity and returns its view. */
	static View mine(MainActivity main) {
		main.findViewById(R.id.main_activity_mine).performClick();
		AppHost.settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyCenterFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no mine tab");
	}

	/** Taps a view and opens, as the system does, the screen that the tap started from host. */
	static Activity tap(Activity host, View v) {
		v.performClick();
		Activity next = AppHost.follow(host);
		AppHost.settle();
		return next;
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity finished) {
		// The finished screen's code and data are handed over here, since Robolectric doesn't pass
		// them back by itself.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppHost.settle();
	}

	static String toast() {
		AppHost.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The rows a list shows (its own adapter, without pull-to-refresh header and footer). */
	static int rows(ListView list) {
		// XListView wraps the adapter to add header and footer. The wrapped adapter counts only
		// the real rows.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
	}

	/** Number of requests the stand-in got for an ac name. */
	static long calls(PortalServer server, String ac) {
		return server.log().stream().filter(l -> l.contains("ac=" + ac)).count();
	}

	/** A request of another client straight to the stand-in (through the proxy); returns the answer. */
	static String call(String query) throws Exception {
		return Screens.page("http://mobile.portal.example/?" + query);
	}


	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new name and phone number the stand-in does not hold yet. */
	static String[] newUser() {
		serial++;
		// n stays below 10^8, and %08d pads it to eight digits: n = 42 gives "u42" and
		// "13900000042", eleven digits.
		long n = (System.nanoTime() / 1000 + serial) % 100000000L;
		return new String[] { "u" + n, "139" + String.format("%08d", n) };
	}

	/** Registers a user at the stand-in as another phone would; returns its userId. */
	static String register(String name, String phone, String password) throws Exception {
		call("ac=Helper/SendSms&mobile=" + phone);
		String code = AppHost.server().lastSmsCode(phone);
		// The password is sent as the MD5 made by the app's own helper.
		String answer = call("ac=UserCenter/FnRegister&name=" + name + "&passwd=" + SecurityUtils.encodeMD5String(password)
				+ "&phone=" + phone + "&checkCode=" + code);
		// (?s) lets the match span lines. With no userId in the answer, the whole answer comes
		// back unchanged.
		return answer.replaceFirst("(?s).*\"userId\":\"(\\d+)\".*", "$1");
	}

	/** The stand-in publishes a new system notice; returns its systemId. */
	static String publish(String title) throws Exception {
		Object data = standIn();
		// Notice is nested in the data's class and loaded through the data's own class loader, so
		// the instance fits the list that holds notices.
		Class<?> c = Class.forName(data.getClass().getName() + "$Notice", true, data.getClass().getClassLoader());
		Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		Object n = k.newInstance();
		// Ids start with 9 followed by up to six digits.
		String id = "9" + (System.nanoTime() / 1000 % 1000000);
		set(n, "systemId", id);
		set(n, "title", title);
		set(n, "text", title + "，详见公告。");
		set(n, "time", "2024-06-01 09:00");
		// Locked on the data object, so this add doesn't interleave with code that synchronizes on
		// it.
		synchronized (data) {
			((List<Object>) get(data, "notices")).add(n);
		}
		return id;
	}

	/** The stand-in's data (PortalData), for what no request of the app can change. */
	static Object standIn() throws Exception {
		Field d = PortalServer.class.getDeclaredField("data");
		d.setAccessible(true);
		return d.get(AppHost.server());
	}

	static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}
}
