/*
 * Asks LeanCloud to email a password-reset link. Pressing commit checks the network first, then
 * validates the typed address, then sends the request in the background. The shared email field
 * carries the checked address from validate to resetPassword.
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
import com.avos.avoscloud.RequestPasswordResetCallback;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.utils.NetUtil;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.utils.ValidateUtils;

/**
 * 找回密码：向注册邮箱发送重置密码邮件
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText emailEt;
	private Button commitBtn;

	private String email;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		emailEt = (EditText) findViewById(R.id.et_email);
		commitBtn = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void initEvents() {
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		setTitle("找回密码");
	}

	/**
	 * The up arrow enabled by BaseActivity arrives as android.R.id.home and closes the screen.
	 * Other items go to the superclass.
	 */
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
	 * Besides returning the result, validate stores the trimmed address in email, so it must run
	 * before resetPassword reads that field.
	 */
	private boolean validate() {
		email = emailEt.getText().toString().trim();
		boolean result = false;
		if (StringUtil.isNull(email)) {
			T.showShort(this, "请输入邮箱");
			emailEt.requestFocus();
		} else if (!ValidateUtils.isEmail(email)) {
			T.showShort(this, "邮箱格式错误");
			emailEt.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {
			// The network check comes before validation, so with no connection no format message
			// is shown.
			if (!NetUtil.networkIsAvailable(this)) {
				T.showShort(this, "网络异常，请检查网络！");
			} else if (validate()) {
				resetPassword();
			}
		}
	}

	private void resetPassword() {
		// The dialog is shown before the background call and dismissed in done for both outcomes.
		progressDialog = ProgressDialog.show(this, null, "提交中...");
		AVUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
			@Override
			public void done(AVException e) {
				progressDialog.dismiss();
				if (e == null) {
					T.showShort(ForgetPasswordActivity.this, "重置密码邮件已发送，请查收邮箱");
					// Closes the screen only on success; on failure it stays open and shows the
					// exception message for another try.
					defaultFinish();
				} else {
					T.showShort(ForgetPasswordActivity.this, e.getMessage());
				}
			}
		});
	}
}
