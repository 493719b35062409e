/*
 * Shows a sign-in form, checks the email and password locally, then sends them to the AVOS Cloud
 * AVUser login in the background. onCreate runs initViews, initEvents and initDatas in that order,
 * so the PreferenceManager and view fields exist before the stored username is loaded into the
 * account field. A login click passes the network check and validate(), which also copies the
 * trimmed inputs into the username and password fields that login() sends. On success the username
 * is saved to preferences for the next visit and the screen closes. On failure a toast maps the
 * error code to a message.
 */
package com.mibenia.itally.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.utils.NetUtil;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.utils.ValidateUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView forgetPasswordTv;
	private TextView registerAccountTv;
	private Button loginBtn;
	private EditText usernameEt;
	private EditText passwordEt;

	/**
	 * Filled by validate(), or by initDatas for username, and read by login() and its callback, so
	 * they hold the trimmed text from the last validation.
	 */
	private String username;
	private String password;

	private PreferenceManager pm;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// initEvents and initDatas use the views and pm that initViews assigns, so initViews must
		// run first.
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {

		pm = new PreferenceManager(this);

		forgetPasswordTv = (TextView) findViewById(R.id.tv_forget_password);
		registerAccountTv = (TextView) findViewById(R.id.tv_register_account);
		loginBtn = (Button) findViewById(R.id.btn_login);
		usernameEt = (EditText) findViewById(R.id.et_username);
		passwordEt = (EditText) findViewById(R.id.et_password);

	}

	@Override
	protected void initEvents() {

		forgetPasswordTv.setOnClickListener(this);
		registerAccountTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

		setTitle("登陆");

		// Prefills only when a previous successful login stored a non-empty username.
		if (pm.getUsername() != null && pm.getUsername().length() > 0) {
			username = pm.getUsername();
			usernameEt.setText(username);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Checks in order and stops at the first failure: empty account, account not an email, empty
	 * password, password length outside 6 to 12 after trimming. Each failure shows a toast and
	 * focuses the field at fault. For example, a 5-character password shows the password error and
	 * focuses the password field. Returns true only when every check passes.
	 */
	private boolean validate() {
		username = usernameEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		boolean result = false;

		if (StringUtil.isNull(username)) {
			T.showShort(this, "请输入账号");
			usernameEt.requestFocus();
		} else if (!ValidateUtils.isEmail(username)) {
			T.showShort(this, "账号格式错误");
			usernameEt.requestFocus();
		} else if (StringUtil.isNull(password)) {
			T.showShort(this, "请输入密码");
			passwordEt.requestFocus();
		} else if (password.length() < 6 || password.length() > 12) {
			T.showShort(this, "密码错误");
			passwordEt.requestFocus();
		} else {
			result = true;
		}
		return result;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login:
			if (!NetUtil.networkIsAvailable(this)) {
				T.showShort(this, "网络异常，请检查网络！");
			} else {
				if (NetUtil.networkIsAvailable(this) && validate()) {
					login();
				}
			}
			break;
		case R.id.tv_forget_password:
			startActivity(ForgetPasswordActivity.class);
			break;
		case R.id.tv_register_account:
			startActivity(RegistorActivity.class);
			break;
		default:
			break;
		}
	}

	private void login() {
		// ProgressDialog.show already displays the dialog, and the callback dismisses it whichever
		// branch runs.
		progressDialog = ProgressDialog.show(this, null, "登陆中...");
		progressDialog.show();
		AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser user, AVException e) {
				if (user != null) {
					T.showShort(LoginActivity.this, "登录成功");
					// Saving the username here is what lets initDatas prefill the field next time.
					pm.setUsername(username);
					defaultFinish();
				} else {
					// Code 210 shows the wrong-password message and 211 the no-such-user message.
					// Any other code shows a generic failure with the exception message appended.
					switch (e.getCode()) {
					case 210:
						T.showShort(LoginActivity.this, "密码错误！");
						break;
					case 211:
						T.showShort(LoginActivity.this, "用户不存在！");
						break;
					default:
						T.showShort(LoginActivity.this, "登录失败," + e.getMessage());
						break;
					}
				}
				progressDialog.dismiss();
			}
		});
	}

}
