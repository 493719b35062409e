/*
 * Robolectric tests that drive the account screens through their views. Each test starts an
 * activity with the inherited start helper, fills its EditTexts and clicks a button through
 * submit. It then checks the last toast, the username kept by PreferenceManager and whether the
 * screen finished. Registration stores the name in preferences, and the login screen later shows
 * it. The static register helper is also called by BackUpActivityTest to sign a user in before it
 * starts.
 */
package com.mibenia.itally.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15: sign in, register, reset password, and the checks of their forms. */
public class AccountTest extends AppTest {

	@Test
	public void registerThenSignInAndResetPassword() {
		// Extras are null. nextStarted answers the intent the login screen launched for each of
		// its two links.
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_register_account).performClick();
		assertEquals(RegistorActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		login.findViewById(R.id.tv_forget_password).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		RegistorActivity register = start(RegistorActivity.class, null);
		// The address carries spaces on both sides, and the stored username below has none, so the
		// value is trimmed before it is saved.
		submit(register, R.id.et_email, " me@mail.cn ", R.id.et_password, "pass1234", R.id.btn_register);
		assertEquals("注册成功", lastToast());
		assertEquals("me@mail.cn", new PreferenceManager(register).getUsername());
		assertTrue(register.isFinishing());

		login = start(LoginActivity.class, null);
		// A fresh login screen prefills the account field from the username that registration
		// saved.
		assertEquals("me@mail.cn", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		submit(login, R.id.et_username, "me@mail.cn", R.id.et_password, "pass1234", R.id.btn_login);
		assertEquals("登录成功", lastToast());
		assertEquals("me@mail.cn", new PreferenceManager(login).getUsername());
		assertTrue(login.isFinishing());

		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
		// Passing 0 as the second field id makes submit skip it, because the reset form has only
		// the e-mail field.
		submit(forget, R.id.et_email, "nobody@mail.cn", 0, null, R.id.btn_commit);
		assertEquals("找不到电子邮箱地址对应的用户", lastToast());
		// An unknown address leaves the form open for another try; only the accepted address
		// finishes it.
		assertFalse(forget.isFinishing());
		submit(forget, R.id.et_email, "me@mail.cn", 0, null, R.id.btn_commit);
		assertEquals("重置密码邮件已发送，请查收邮箱", lastToast());
		assertTrue(forget.isFinishing());
	}

	/** Login form: account empty / not an e-mail, password empty / shorter than 6 / longer than 12, unknown account (211), wrong password (210), no network. */
	@Test
	public void loginFormChecks() {
		register("me@mail.cn", "pass1234");
		LoginActivity login = start(LoginActivity.class, null);
		// Each row is account, password, expected toast. Passwords outside 6 to 12 characters get
		// the message without the trailing mark. The 12-digit password is in range, so it reaches
		// the account check and gets the wrong-password message with the mark.
		String[][] cases = {
				{"", "pass1234", "请输入账号"},
				{"me@mail", "pass1234", "账号格式错误"},
				{"me@mail.cn", "  ", "请输入密码"},
				{"me@mail.cn", "12345", "密码错误"},
				{"me@mail.cn", "1234567890123", "密码错误"},
				{"you@mail.cn", "123456", "用户不存在！"},
				{"me@mail.cn", "123456789012", "密码错误！"},
		};
		// One screen serves every case, and lastToast reads only the newest toast, so each case
		// must raise its own toast.
		for (String[] c : cases) {
			submit(login, R.id.et_username, c[0], R.id.et_password, c[1], R.id.btn_login);
			assertEquals(c[0] + "/" + c[1], c[2], lastToast());
		}
		assertFalse(login.isFinishing());

		// Clearing the active network on the ConnectivityManager shadow leaves the app with no
		// connection, so even correct credentials are refused.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(login, R.id.et_username, "me@mail.cn", R.id.et_password, "pass1234", R.id.btn_login);
		assertEquals("网络异常，请检查网络！", lastToast());
		assertFalse(login.isFinishing());
	}

	/** Register form: the same checks, the password length told, a taken name refused. */
	@Test
	public void registerFormChecks() {
		register("me@mail.cn", "pass1234");
		// The username saved by the setup registration is cleared, so the null check at the end
		// proves none of the refused attempts saved one.
		new PreferenceManager(RuntimeEnvironment.getApplication()).setUsername(null);
		RegistorActivity register = start(RegistorActivity.class, null);
		String[][] cases = {
				{"", "pass1234", "请输入账号"},
				{"me.mail.cn", "pass1234", "账号格式错误"},
				{"new@mail.cn", "", "请输入密码"},
				{"new@mail.cn", "12345", "密码长度为6到12位"},
				{"new@mail.cn", "1234567890123", "密码长度为6到12位"},
				{"me@mail.cn", "123456", "用户名已被注册"},
		};
		for (String[] c : cases) {
			submit(register, R.id.et_email, c[0], R.id.et_password, c[1], R.id.btn_register);
			assertEquals(c[0] + "/" + c[1], c[2], lastToast());
		}
		assertFalse(register.isFinishing());
		assertNull(new PreferenceManager(register).getUsername());
	}

	/**
	 * Package-visible so other tests can create an account; it asserts success, so a broken setup
	 * fails here rather than later.
	 */
	static void register(String name, String password) {
		RegistorActivity register = start(RegistorActivity.class, null);
		submit(register, R.id.et_email, name, R.id.et_password, password, R.id.btn_register);
		assertEquals("注册成功", lastToast());
	}

	private static void submit(Activity activity, int field1, String value1, int field2, String value2, int button) {
		((EditText) activity.findViewById(field1)).setText(value1);
		// A zero id means the form has no second field to fill.
		if (field2 != 0) {
			((EditText) activity.findViewById(field2)).setText(value2);
		}
		activity.findViewById(button).performClick();
		// Every caller reads the toast straight after submit, so idle runs here once after the
		// click rather than in each test.
		idle();
	}
}
