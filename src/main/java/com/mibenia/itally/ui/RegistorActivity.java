/*
 * Registration screen that signs up a new cloud account, using the entered email as both username
 * and email address. A tap on the register button checks the network first. Then validate() reads
 * and checks the two fields, and only when both pass does register() send the sign-up in the
 * background behind a progress dialog. On success the email is saved to the app preferences and
 * the screen closes; on failure the service's error message is shown as a toast.
 */
package com.mibenia.itally.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.utils.NetUtil;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.utils.ValidateUtils;

/**
 * 注册：以邮箱为账号
 */
public class RegistorActivity extends BaseActivity implements View.OnClickListener {

	private EditText emailEt;
	private EditText passwordEt;
	private Button registerBtn;

	/**
	 * Trimmed copies of the inputs, filled by validate() and read later by register() and its
	 * callback, so validate() must run first.
	 */
	private String email;
	private String password;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registor);
		initViews();
		// Views must be found before listeners are attached, or registerBtn would still be null.
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		emailEt = (EditText) findViewById(R.id.et_email);
		passwordEt = (EditText) findViewById(R.id.et_password);
		registerBtn = (Button) findViewById(R.id.btn_register);
	}

	@Override
	protected void initEvents() {
		registerBtn.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		setTitle("注册");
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
	 * Checks run in a fixed order and stop at the first failure, which shows its toast and moves
	 * focus to that field: empty email, email shape, empty password, then a password length of 6
	 * to 12 after trimming. So a 13-character entry ending in a space passes as 12.
	 */
	private boolean validate() {
		email = emailEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		boolean result = false;

		if (StringUtil.isNull(email)) {
			T.showShort(this, "请输入账号");
			emailEt.requestFocus();
		} else if (!ValidateUtils.isEmail(email)) {
			T.showShort(this, "账号格式错误");
			emailEt.requestFocus();
		} else if (StringUtil.isNull(password)) {
			T.showShort(this, "请输入密码");
			passwordEt.requestFocus();
		} else if (password.length() < 6 || password.length() > 12) {
			T.showShort(this, "密码长度为6到12位");
			passwordEt.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			if (!NetUtil.networkIsAvailable(this)) {
				T.showShort(this, "网络异常，请检查网络！");
			} else if (validate()) {
				register();
			}
		}
	}

	private void register() {
		progressDialog = ProgressDialog.show(this, null, "注册中...");
		AVUser user = new AVUser();
		user.setUsername(email);
		user.setPassword(password);
		user.setEmail(email);
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
				// The dialog is dismissed before either branch, so it closes whether sign-up
				// succeeds or fails.
				progressDialog.dismiss();
				if (e == null) {
					T.showShort(RegistorActivity.this, "注册成功");
					new PreferenceManager(RegistorActivity.this).setUsername(email);
					defaultFinish();
				} else {
					T.showShort(RegistorActivity.this, e.getMessage());
				}
			}
		});
	}
}
