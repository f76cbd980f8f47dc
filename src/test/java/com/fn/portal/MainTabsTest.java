/*
 * Clicks each of the four bottom buttons in turn. After each click the button must be selected,
 * exactly one fragment must be visible, and its texts must contain that tab's label. Back is
 * pressed twice with no time between: the first press only shows the exit toast, and the second
 * finishes MainActivity.
 */
package com.fn.portal;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fn.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import example.portal.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four tabs of MainActivity and leaving it with Back twice. */
public class MainTabsTest extends PortalTest {

	@Test
	public void tabsSwitchAndShowTheServersChannels() {
		MainActivity main = launchMain();
		// Buttons and expected labels are paired by index.
		int[] buttons = { R.id.main_activity_main, R.id.main_activity_order, R.id.main_activity_web, R.id.main_activity_mine };
		String[] expect = { "要闻", "美图", "精选", "立即登录" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			AppHost.settle();
			assertTrue(main.findViewById(buttons[i]).isSelected());
			Fragment shown = visible(main.getSupportFragmentManager().getFragments());
			String texts = AppHost.texts(shown.getView());
			assertTrue(texts, texts.contains(expect[i]));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = launchMain();
		back(main);
		assertEquals(main.getString(R.string.toast_exit_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// No time passes between the presses, so the second one falls within the two-second
		// window.
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// A down event followed by an up event makes up one full key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.settle();
	}

	/**
	 * Returns null when no fragment is visible, and fails the test if two are.
	 */
	private static Fragment visible(List<Fragment> fragments) {
		Fragment shown = null;
		for (Fragment f : fragments) {
			if (f != null && f.isVisible()) {
				assertTrue("one tab at a time", shown == null);
				shown = f;
			}
		}
		return shown;
	}
}
