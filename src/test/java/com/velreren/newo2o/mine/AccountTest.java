/*
 * Drives the account screens through their widgets against the test server: login from the mine
 * tab, registration with an SMS code, and password reset. login() reaches LoginActivity by
 * clicking the mine tab's login button, fills both fields and submits, then returns the screen so
 * each test can wait for its toast and check the stored preferences and the next started activity.
 * canLogin() asks the server directly, so password changes and refused registrations are checked
 * on the server side as well. Tests that need an account call register() first.
 */
package com.velreren.newo2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.MainActivity;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login, registration with the SMS code, and password reset. */
public class AccountTest extends AppTest {

	/**
	 * Each call starts a fresh MineActivity, so repeated calls in one test each get their own
	 * login screen. Only the submit click has happened when this returns, so callers wait for the
	 * toast before checking results.
	 */
	private LoginActivity login(String user, String password) {
		MineActivity mine = start(MineActivity.class);
		click(mine, R.id.login_btn);
		LoginActivity login = (LoginActivity) follow(mine);
		type(login, R.id.login_username, user);
		type(login, R.id.login_password, password);
		click(login, R.id.logbtn);
		return login;
	}

	/**
	 * Goes round the screens with a "login" request carrying a fixed "imei" argument; success is
	 * judged only by whether the reply contains "user_id".
	 */
	private static boolean canLogin(String user, String password) {
		return WebServiceHelper.getHttp("login", user, password, "imei").contains("user_id");
	}

	@Test
	public void loginStoresUserAndOpensMineTab() throws Exception {
		register(PHONE, "tester", "secret");
		LoginActivity login = login("tester", "secret");
		waitForToast("登录成功!");

		SharedPreferences share = Common.getSharedPreferences(app);
		assertEquals("tester", share.getString("user_name", null));
		assertEquals(PHONE, share.getString("login_phone", null));
		// A missing id falls back to "0" and still passes the digit pattern, so the first
		// assertion on user_name is what proves something was stored.
		assertTrue(share.getString("user_id", "0").matches("\\d+"));
		// getIntExtra defaults to 0, so a missing "tab" extra fails here as well as a wrong one.
		assertEquals(2, assertStarted(login, MainActivity.class).getIntExtra("tab", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndTakesThePhone() throws Exception {
		register(PHONE, "tester", "secret");
		// Empty user or password is refused on the screen without a request, so the latest toast
		// can be read at once, without waiting.
		login("tester", "");
		assertEquals("请输入用户名或者密码", ShadowToast.getTextOfLatestToast());
		login("", "secret");
		assertEquals("请输入用户名或者密码", ShadowToast.getTextOfLatestToast());

		LoginActivity wrong = login("tester", "wrong");
		waitForToast("用户名或密码错误");
		assertFalse(Common.getSharedPreferences(app).contains("user_id"));
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// The phone number works in place of the user name.
		login(PHONE, "secret");
		waitForToast("登录成功!");
	}

	@Test
	public void registrationWithSmsCodeOpensLoginWithThePhone() {
		ReginActivity regin = start(ReginActivity.class);
		type(regin, R.id.login_phone, PHONE);
		click(regin, R.id.yanzhengma);
		waitForToast("验证码发送成功");
		type(regin, R.id.login_username, "tester");
		type(regin, R.id.loginpwd, "secret");
		type(regin, R.id.trading_pwd, "654321");
		// The code is read from the server after the send toast, since only then does the server
		// hold one.
		type(regin, R.id.yanzhengma_text, server.lastCode(PHONE));
		click(regin, R.id.reg_btn);
		waitForToast("注册成功");

		// The phone goes to LoginActivity in the "long_user" extra, and starting LoginActivity
		// with that same intent puts it in the user name field.
		Intent next = assertStarted(regin, LoginActivity.class);
		assertEquals(PHONE, next.getStringExtra("long_user"));
		assertTrue(regin.isFinishing());
		LoginActivity login = start(LoginActivity.class, next);
		assertEquals(PHONE, text(login, R.id.login_username));
		assertTrue(canLogin("tester", "secret"));
		click(login, R.id.addrdss_btn);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registrationRefusesBadPhoneMissingFieldsAndWrongCode() {
		ReginActivity regin = start(ReginActivity.class);
		type(regin, R.id.login_phone, "23800138000");
		click(regin, R.id.yanzhengma);
		// startsWith, since the failure toast may carry more text; assertNull then shows the
		// server kept no code for this number.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码发送失败"));
		assertNull(server.lastCode("23800138000"));

		type(regin, R.id.login_phone, PHONE);
		type(regin, R.id.login_username, "tester");
		type(regin, R.id.loginpwd, "secret");
		type(regin, R.id.trading_pwd, "654321");
		click(regin, R.id.reg_btn);
		assertEquals("请完善注册信息", ShadowToast.getTextOfLatestToast());

		// The code is requested straight from the server, and a different one is typed: "111111"
		// if the stored code is "000000", otherwise "000000".
		WebServiceHelper.getHttp("regsms", PHONE);
		type(regin, R.id.yanzhengma_text, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		click(regin, R.id.reg_btn);
		waitForToast("验证码错误");
		assertNull(shadowOf(regin).getNextStartedActivity());
		assertFalse(canLogin("tester", "secret"));
	}

	@Test
	public void resetWithSmsCodeChangesThePassword() throws Exception {
		register(PHONE, "tester", "secret");
		ForgetPassword reset = start(ForgetPassword.class);
		type(reset, R.id.login_phone, PHONE);
		click(reset, R.id.yanzhengma);
		waitForToast("验证码发送成功");
		type(reset, R.id.yanzhengma_text, server.lastCode(PHONE));
		type(reset, R.id.loginpwd, "newpass");
		type(reset, R.id.reloginpwd, "newpass");
		click(reset, R.id.next_btn);
		waitForToast("密码修改成功");

		assertTrue(reset.isFinishing());
		assertTrue(canLogin("tester", "newpass"));
		assertFalse(canLogin("tester", "secret"));
	}

	@Test
	public void resetRefusesShortPhoneMissingFieldsAndWrongCode() throws Exception {
		register(PHONE, "tester", "secret");
		ForgetPassword reset = start(ForgetPassword.class);
		type(reset, R.id.login_phone, "1380013800");
		// A ten-digit phone is refused by both buttons with the same toast; resetting the toasts
		// before each click keeps the second check from passing on the first click's toast.
		for (int button : new int[] { R.id.yanzhengma, R.id.next_btn }) {
			ShadowToast.reset();
			click(reset, button);
			assertEquals("请输入注册手机号码!", ShadowToast.getTextOfLatestToast());
		}
		type(reset, R.id.login_phone, PHONE);
		click(reset, R.id.next_btn);
		assertEquals("请输入验证码或新密码", ShadowToast.getTextOfLatestToast());

		WebServiceHelper.getHttp("passsms", PHONE);
		type(reset, R.id.yanzhengma_text, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		type(reset, R.id.loginpwd, "newpass");
		type(reset, R.id.reloginpwd, "newpass");
		click(reset, R.id.next_btn);
		waitForToast("验证码错误");
		// The wrong code leaves the screen open and the old password still working.
		assertFalse(reset.isFinishing());
		assertTrue(canLogin("tester", "secret"));
	}
}
