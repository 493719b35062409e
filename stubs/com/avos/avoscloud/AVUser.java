/*
 * Stand-in for LeanCloud's AVUser (com.avos.avoscloud): accounts and the signed-in user. Not the
 * real SDK: accounts are kept by name in users.json of the folder set up by AVOSCloud.initialize
 * (with a SHA-256 hash of the password, never the password), the signed-in user's name in
 * currentUser. A login works only for an account registered through signUpInBackground.
 */
package com.avos.avoscloud;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.UUID;

public class AVUser extends AVObject {

	private static AVUser currentUser;
	private String password;

	public AVUser() {
	}

	/** The signed-in user, read back from the folder after a restart; null when nobody is. */
	public static AVUser getCurrentUser() {
		if (currentUser == null) {
			File file = new File(AVOSCloud.dir, "currentUser");
			try {
				if (file.exists())
					currentUser = fromAccount(readAccounts().getJSONObject(AVOSCloud.readText(file)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentUser;
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		put("email", email);
	}

	/** Registers the account and signs it in; a taken name gives 202. */
	public void signUpInBackground(final SignUpCallback callback) {
		AVException error = null;
		try {
			JSONObject accounts = readAccounts();
			String username = getString("username");
			if (accounts.has(username)) {
				error = new AVException(202, "用户名已被注册");
			} else {
				objectId = UUID.randomUUID().toString();
				accounts.put(username, toJson().put("password", hash(password)));
				writeAccounts(accounts);
				password = null;
				signIn();
			}
		} catch (Exception e) {
			error = AVOSCloud.error(e);
		}
		final AVException result = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	public static void logInInBackground(String username, String password,
			final LogInCallback<AVUser> callback) {
		AVUser user = null;
		AVException error = null;
		try {
			JSONObject account = readAccounts().optJSONObject(username);
			if (account == null) {
				error = new AVException(211, "找不到用户");
			} else if (!account.getString("password").equals(hash(password))) {
				error = new AVException(210, "用户名和密码不匹配");
			} else {
				user = fromAccount(account);
				user.signIn();
			}
		} catch (Exception e) {
			error = AVOSCloud.error(e);
		}
		final AVUser resultUser = user;
		final AVException resultError = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(resultUser, resultError);
			}
		});
	}

	/**
	 * Succeeds when an account has this e-mail, else 205. No mail can be sent from here, so
	 * nothing is mailed and the password stays as it is.
	 */
	public static void requestPasswordResetInBackground(String email,
			final RequestPasswordResetCallback callback) {
		AVException error = new AVException(205, "找不到电子邮箱地址对应的用户");
		try {
			JSONObject accounts = readAccounts();
			Iterator<String> names = accounts.keys();
			while (names.hasNext())
				if (email.equals(accounts.getJSONObject(names.next()).optString("email")))
					error = null;
		} catch (Exception e) {
			error = AVOSCloud.error(e);
		}
		final AVException result = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	/** Keeps the account's fields and files (saveInBackground), its password hash unchanged. */
	@Override
	void save() throws Exception {
		JSONObject accounts = readAccounts();
		String username = getString("username");
		String passwordHash = accounts.getJSONObject(username).getString("password");
		accounts.put(username, toJson().put("password", passwordHash));
		writeAccounts(accounts);
	}

	private void signIn() throws Exception {
		currentUser = this;
		AVOSCloud.writeText(new File(AVOSCloud.dir, "currentUser"), getString("username"));
	}

	private static AVUser fromAccount(JSONObject account) {
		AVUser user = new AVUser();
		user.fill(account);
		user.data.remove("password");
		return user;
	}

	private static JSONObject readAccounts() throws Exception {
		File file = new File(AVOSCloud.dir, "users.json");
		return file.exists() ? new JSONObject(AVOSCloud.readText(file)) : new JSONObject();
	}

	private static void writeAccounts(JSONObject accounts) throws Exception {
		AVOSCloud.writeText(new File(AVOSCloud.dir, "users.json"), accounts.toString());
	}

	private static String hash(String password) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
