/*
 * Exercises the settings screen reached from the mine tab. The first test puts a 3 MB file in the
 * cache dir, checks the shown size and its cleaning through the confirm dialog, and picks the big
 * text size on a screen opened for a result. It then checks an article's WebView zoom and that
 * night mode and size carry over to a new SettingActivity. The second test checks the update,
 * feedback and about entries, and the app-recommend entry, which is hidden when the server's
 * showRecApp flag is 0.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.ui.activity.AboutUsActivity;
import com.fn.portal.ui.activity.SetContentSizeActivity;
import com.fn.portal.ui.activity.SettingActivity;
import com.fn.portal.ui.activity.WebViewActivity;
import com.fn.portal.utils.IntentUtils;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import example.portal.server.AppHost;

import static com.fn.portal.UserCenterSteps.mine;
import static com.fn.portal.UserCenterSteps.returnResult;
import static com.fn.portal.UserCenterSteps.tap;
import static com.fn.portal.UserCenterSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen of the mine tab. */
public class SettingsTest extends PortalTest {

	@Test
	public void cacheIsShownAndCleanedTextSizeReachesTheArticleNightModeIsKept() throws Exception {
		MainActivity main = launchMain();
		File cached = new File(Config.CACHE_DIR, "cached.bin");
		try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
			// setLength gives the file 3 MB of length without writing any bytes, which is enough
			// to lift the shown cache size to 3 MB or more.
			f.setLength(3 * 1024 * 1024);
		}
		Activity setting = tap(main, mine(main).findViewById(R.id.rl_my_set));
		final TextView size = (TextView) setting.findViewById(R.id.setting_cache_size);
		// The size may appear later, so the test polls. The pattern accepts 3.0M to 9.9M, or any
		// size with two or more digits, because other cached files can add to the total.
		assertTrue(AppHost.waitFor(() -> size.getText().toString().matches("[3-9]\\.\\dM|\\d\\d+\\.\\dM"), 5000));
		setting.findViewById(R.id.setting_clean_cache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog text is the question followed by the size label's current text, so it must
		// match what the screen shows.
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定清除缓存吗？" + size.getText()));
		confirm.findViewById(R.id.positiveButton).performClick();
		assertEquals("0M", size.getText().toString());
		assertFalse(cached.exists());

		setting.findViewById(R.id.setting_cotent_text_size).performClick();
		// The size screen is started for a result, so the intent is taken unopened and opened by
		// hand, keeping it as the request for returnResult.
		Intent request = shadowOf(setting).getNextStartedActivity();
		Activity sizes = AppHost.open(request);
		assertTrue(sizes instanceof SetContentSizeActivity);
		sizes.findViewById(R.id.rl_big).performClick();
		// Choosing big finishes the size screen at once, but setting sees the choice only after
		// returnResult hands the result back.
		assertTrue(sizes.isFinishing());
		returnResult(setting, request, sizes);
		assertEquals("大", ((TextView) setting.findViewById(R.id.tv_textSize)).getText().toString());
		IntentUtils.startNewsContentActivity(setting, "1001", "要闻");
		Activity article = AppHost.follow(setting);
		// An article started after the choice zooms its text to WebViewActivity.BIG, which shows
		// the size is stored where the article screen reads it.
		assertEquals(WebViewActivity.BIG, ((WebView) article.findViewById(R.id.webView)).getSettings().getTextZoom());

		((CheckBox) setting.findViewById(R.id.cb_mode)).performClick();
		// A fresh SettingActivity must read night mode and text size back from what the first one
		// stored.
		Activity again = AppHost.open(new Intent(app, SettingActivity.class));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_mode)).isChecked());
		assertEquals("大", ((TextView) again.findViewById(R.id.tv_textSize)).getText().toString());
	}

	@Test
	public void updateFeedbackAboutAndTheServersAppRecommend() throws Exception {
		MainActivity main = launchMain();
		Activity setting = tap(main, mine(main).findViewById(R.id.rl_my_set));
		setting.findViewById(R.id.setting_app_update).performClick();
		assertEquals("当前已是最新版本", toast());
		// The count is taken before the tap, so the check holds however many starts earlier tests
		// made.
		int feedback = FeedbackAgent.startCount();
		setting.findViewById(R.id.setting_feedback).performClick();
		assertEquals(feedback + 1, FeedbackAgent.startCount());
		Activity about = tap(setting, setting.findViewById(R.id.setting_about_us));
		assertTrue(about instanceof AboutUsActivity);
		assertEquals("v2.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_setting_app_recommend).getVisibility());
		Activity apps = tap(setting, setting.findViewById(R.id.setting_app_recommend));
		String url = apps.getIntent().getStringExtra("url");
		assertTrue(url, url.contains("ac=Ad/RecApp"));
		// The URL is fetched through the proxy to check that the server's recommend page lists the
		// expected app.
		assertTrue(Screens.page(url).contains("城市天气"));

		Object data = UserCenterSteps.standIn();
		// The flag is set directly in the server's data, and the finally puts 1 back so later
		// tests still see the entry.
		UserCenterSteps.set(data, "showRecApp", 0);
		try {
			Activity hidden = AppHost.open(new Intent(app, SettingActivity.class));
			AppHost.settle();
			assertEquals(View.GONE, hidden.findViewById(R.id.ll_setting_app_recommend).getVisibility());
		} finally {
			UserCenterSteps.set(data, "showRecApp", 1);
		}
	}
}
