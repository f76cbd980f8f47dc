/*
 * Drives the login and registration screens end to end against the test server. The mine tab's
 * avatar opens login, form checks surface as toasts, and a good login stores the account, which
 * survives freshApp and is removed through the logout dialog. Server call counts taken before and
 * after the local checks show that those checks never reach the server. Registration uses the code
 * the server records for the phone, and the new user then logs in on the login screen left open
 * underneath.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.activity.RegisterActivity;
import com.fn.portal.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import example.portal.server.AppHost;

import static com.fn.portal.UserCenterSteps.calls;
import static com.fn.portal.UserCenterSteps.mine;
import static com.fn.portal.UserCenterSteps.newUser;
import static com.fn.portal.UserCenterSteps.returnResult;
import static com.fn.portal.UserCenterSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the mine tab, the account across a restart, logout, and registering with an SMS code. */
public class AccountTest extends PortalTest {

	/**
	 * Publishes a system notice before logging in, then checks after login that the local store
	 * holds it exactly once.
	 */
	@Test
	public void loginShowsTheUserSurvivesARestartAndLogoutClearsIt() throws Exception {
		String notice = UserCenterSteps.publish("新版本上线");
		MainActivity main = launchMain();
		View mine = mine(main);
		assertTrue(AppHost.texts(mine).contains("立即登录"));
		mine.findViewById(R.id.settings_avatar).performClick();
		// Logged out, the avatar starts login; the intent is kept so login's result can be handed
		// back to main later.
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity login = AppHost.open(request);
		assertTrue(login instanceof LoginActivity);

		// Baseline for FnLogin calls; the empty username and empty password attempts must leave it
		// unchanged.
		long sent = calls(server, "UserCenter/FnLogin");
		click(login, R.id.tv_fn_login);
		assertEquals("请输入用户名", toast());
		type(login, R.id.et_login_username, "xiaoming");
		click(login, R.id.tv_fn_login);
		assertEquals("请输入密码", toast());
		assertEquals(sent, calls(server, "UserCenter/FnLogin"));
		type(login, R.id.et_login_password, "xm000000");
		click(login, R.id.tv_fn_login);
		// A wrong password must keep the login screen open.
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_password, "xm123456");
		click(login, R.id.tv_fn_login);
		AppHost.settle();
		assertTrue(login.isFinishing());
		// Hands login's result back to main so the mine tab refreshes with the user.
		returnResult(main, request, login);
		assertTrue(AppHost.texts(mine).contains("xiaoming"));
		assertAvatarLoaded(mine);
		assertEquals("1", DBController.getInstance(app).getAccount().getUserId());
		assertEquals("a notice got logged out is not handed out again after login", 1,
				DBController.getInstance(app).getMessageSysList().stream().filter(e -> e.getSystemId().equals(notice)).count());

		// freshApp and a new MainActivity stand for a restart; the user still shows, so the
		// account came from storage.
		freshApp();
		main = launchMain();
		mine = mine(main);
		assertTrue(AppHost.texts(mine).contains("xiaoming"));
		// Logged in, the same avatar click brings up a logout confirmation instead of login.
		mine.findViewById(R.id.settings_avatar).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定退出登录吗？"));
		confirm.findViewById(R.id.positiveButton).performClick();
		AppHost.settle();
		assertTrue(AppHost.texts(mine).contains("立即登录"));
		assertNull(DBController.getInstance(app).getAccount());
	}

	@Test
	public void registerWithTheSmsCodeMakesAUserWhoCanLogIn() throws Exception {
		MainActivity main = launchMain();
		mine(main).findViewById(R.id.settings_avatar).performClick();
		Activity login = AppHost.open(shadowOf(main).getNextStartedActivity());
		// The title bar's next button on the login screen leads to registration.
		Activity reg = UserCenterSteps.tap(login, login.findViewById(R.id.titlebar_next));
		assertTrue(reg instanceof RegisterActivity);

		click(reg, R.id.tv_fn_register_protocol);
		Intent protocol = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
		assertTrue(Screens.page(protocol.getStringExtra("url")).contains("用户注册协议"));

		// user[0] is the username and user[1] the phone number, as the typing below uses them.
		String[] user = newUser();
		type(reg, R.id.et_register_username, user[0]);
		type(reg, R.id.et_register_password, "pw1234");
		type(reg, R.id.et_register_phonnum, user[1]);
		TextView getCode = (TextView) reg.findViewById(R.id.tv_register_get_code);
		click(reg, R.id.tv_register_get_code);
		AppHost.settle();
		// The server records the code per phone number, and the test reads it back from there.
		String code = server.lastSmsCode(user[1]);
		assertTrue(code != null);
		assertEquals("60秒后重新获取", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// 59 passes of 1000 take the label from 60 down to 1 second; one more pass re-enables the
		// button with its first label.
		for (int s = 59; s > 0; s--) {
			AppHost.pass(1000);
		}
		assertEquals("1秒后重新获取", getCode.getText().toString());
		AppHost.pass(1000);
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// Picks a code that cannot equal the real one: "111111" if the server sent "000000", else
		// "000000".
		type(reg, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.tv_register);
		assertEquals("验证码错误", toast());
		// Taken after the wrong-code attempt, so only the password and phone checks below are
		// shown to stay local.
		long sent = calls(server, "UserCenter/FnRegister");
		type(reg, R.id.et_register_code, code);
		// "pw123" has 5 characters, one short of the 6 to 16 rule.
		type(reg, R.id.et_register_password, "pw123");
		click(reg, R.id.tv_register);
		assertEquals("密码须为6-16位，且不能包含中文", toast());
		type(reg, R.id.et_register_password, "pw1234");
		// A leading "1" makes the phone number one digit too long.
		type(reg, R.id.et_register_phonnum, "1" + user[1]);
		click(reg, R.id.tv_register);
		assertEquals("手机号格式不正确", toast());
		assertEquals(sent, calls(server, "UserCenter/FnRegister"));
		type(reg, R.id.et_register_phonnum, user[1]);
		click(reg, R.id.tv_register);
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());

		// The login screen opened earlier is still there and takes the new credentials.
		type(login, R.id.et_login_username, user[0]);
		type(login, R.id.et_login_password, "pw1234");
		click(login, R.id.tv_fn_login);
		AppHost.settle();
		assertTrue(login.isFinishing());
		assertEquals(user[0], DBController.getInstance(app).getAccount().getUsername());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Settles after every click so the work a click starts is done before the next assertion.
		AppHost.settle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertAvatarLoaded(View mine) {
		// Polls, with a limit of 5000, until the avatar holds a bitmap 120 pixels wide.
		final ImageView avatar = (ImageView) mine.findViewById(R.id.settings_avatar);
		assertTrue(AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120, 5000));
	}
}
