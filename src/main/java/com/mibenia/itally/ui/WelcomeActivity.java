/*
 * Splash screen that shows a first-use or normal layout, waits, and then opens MainActivity or a
 * splash ad. On first use, onCreate starts a countdown and an AsyncTask that runs
 * BaseApplication.initApp in the background. On later launches with ads turned off it jumps
 * straight to MainActivity; otherwise only the countdown runs, shortened. The firstGateDone flag
 * is set and read only in the timer's onFinish and the task's onPostExecute, both on the main
 * thread, so whichever finishes second moves on. startNextActivity clears the first-use preference
 * so later launches take the normal path.
 */
package com.mibenia.itally.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.utils.IntentUtil;
import com.mibenia.itally.view.viewflipper.FlippingImageView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Splash screen. On first use, the timer and the init task are two gates, and the next screen
 * starts only after both finish. On later launches firstGateDone starts true, so the timer alone decides.
 */
public class WelcomeActivity extends Activity implements SplashADListener {

	private boolean firstGateDone = false;
	private PreferenceManager pm;

	private MyTask myTask;

	private LinearLayout loadingLl;
	private TextView loadingTv;
	private FlippingImageView loadingIv;

	/**
	 * Countdown length in milliseconds: 2500 by default, lowered to 1000 in onCreate on later
	 * launches with ads enabled.
	 */
	private int delayTime = 2500;
	private CountDownTimer delayCountDownTimer;
	private View rlFirstView;
	private View rlNormalView;

	private SplashAD splashAD;
	RelativeLayout splashLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		rlFirstView = findViewById(R.id.rl_first);
		rlNormalView = findViewById(R.id.rl_normal);

		splashLayout = (RelativeLayout) this.findViewById(R.id.rl_splash);
		pm = new PreferenceManager(WelcomeActivity.this);

		// 如果不是第一次加载，显示普通启动页
		if (!pm.getFirstUse()) {
			rlFirstView.setVisibility(View.GONE);
			rlNormalView.setVisibility(View.VISIBLE);

			// 如果关闭了开屏广告，直接跳转
			if (!pm.getOpenAd()) {
				jump();
			} else {
				delayTime = 1000;
			}
		} else {
			rlFirstView.setVisibility(View.VISIBLE);
			rlNormalView.setVisibility(View.GONE);
		}

		loadingLl = (LinearLayout) findViewById(R.id.ll_loading);
		loadingTv = (TextView) findViewById(R.id.tv_loading);
		loadingIv = (FlippingImageView) findViewById(R.id.iv_loading);

		if (pm.getFirstUse()) {
			loadingTv.setText("初始化中...");
		} else {
			loadingTv.setText("正在启动...");
		}

		loadingLl.setVisibility(View.VISIBLE);
		start();
	}

	private void start() {
		// 初始化倒计时
		delayCountDownTimer = new CountDownTimer(delayTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (firstGateDone) {
					// 开屏广告
					if (pm.getOpenAd() && pm.getOpenTimes() > 5) {
						showAd();
					} else {
						startNextActivity();
					}
				} else {
					// On first use the timer finished first, so it only marks its gate and leaves
					// onPostExecute to open the next screen.
					WelcomeActivity.this.firstGateDone = true;
				}
			}
		};
		delayCountDownTimer.start();

		// Setting the flag after start() works because onFinish is delivered later on this same
		// main thread.
		if (pm.getFirstUse()) {
			initAppData();
		} else {
			firstGateDone = true;
		}
	}

	private void startNextActivity() {
		// Clearing first use here means initAppData runs on launches until one of them reaches
		// this point.
		pm.setFirstUse(false);
		IntentUtil.startActivity(WelcomeActivity.this, MainActivity.class,
				null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and a running task keeps their callbacks from opening MainActivity
		// after this screen is gone.
		if (delayCountDownTimer != null) {
			delayCountDownTimer.cancel();
		}
		if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
			myTask.cancel(true);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initAppData() {
		myTask = new MyTask();
		myTask.execute();
	}

	public class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingLl.setVisibility(View.VISIBLE);
			loadingIv.startAnimation();
		}

		@Override
		protected Void doInBackground(Void... values) {
			// Runs off the main thread; on first use its completion is the gate that pairs with
			// the timer.
			BaseApplication.getmInstance().initApp();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (firstGateDone) {
				startNextActivity();
			} else {
				WelcomeActivity.this.firstGateDone = true;
			}
		}
	}

	/**
	 * Reports whether a backup file named itally.db3.json exists in iTally/backup under external
	 * storage. It checks only that the file exists, not its content.
	 */
	public boolean checkIsHasDbBackUpFile() {
		String savePath = "";
		savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/iTally/backup/";
		String fileName = "itally.db3.json";
		File file = new File(new File(savePath), fileName);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	private void showAd() {
		// The ad is shown inside splashLayout, and this activity receives its callbacks;
		// onADDismissed and onNoAD both continue to MainActivity.
		splashAD = new SplashAD(this, splashLayout, "YOUR_APP_ID",
				"YOUR_SPLASH_POS_ID", this);
	}

	private void jump() {
		// 如果不是第一次打开，则直接跳转
		startActivity(new Intent(WelcomeActivity.this, MainActivity.class));

		this.finish();
	}

	/**
	 * 不能跳过
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing these keys by returning true keeps the user from leaving the splash before it
		// moves on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onADClicked() {
	}

	@Override
	public void onADDismissed() {
		startNextActivity();
	}

	@Override
	public void onADPresent() {
	}

	@Override
	public void onNoAD(int errorCode) {
		startNextActivity();
	}
}
