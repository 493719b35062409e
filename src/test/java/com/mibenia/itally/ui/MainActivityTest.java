/*
 * Covers MainActivity's drawer and key handling, the rate prompt, the interstitial request,
 * shake-to-share and the floating window that BaseApplication manages. setUp seeds the record
 * types and clears the first-use flag through PreferenceManager before any activity starts. The
 * tests then change the open count, the ad switch or the shake option before starting an activity
 * or sending a broadcast. Helpers read the content fragment, send key-up events, draw the decor so
 * the drawer can slide, count prompt dialogs and ad log lines, and fire sensor events.
 */
package com.mibenia.itally.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.fragment.IncomeFragment;
import com.mibenia.itally.fragment.SettingFragment;
import com.mibenia.itally.fragment.SpendFragment;
import com.mibenia.itally.fragment.WholeFragment;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.view.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	/**
	 * This action must match the broadcast MainActivity registers for. Sending it is what triggers
	 * the interstitial check.
	 */
	private static final String RECORD_CHANGE = "com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE";
	private BaseApplication app;
	private PreferenceManager pm;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		seedTypes();
		pm = new PreferenceManager(app);
		// The first-use flag is cleared before any activity starts in a test.
		pm.setFirstUse(false);
	}

	private static Class<?> content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
	}

	private static void key(MainActivity main, int keyCode) {
		// Calls onKeyUp directly instead of dispatching through the window, then idles so work it
		// posts also runs.
		main.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** DrawerLayout 19.1.0 slides only while it is drawn. */
	private static void settleDrawer(MainActivity main) {
		View decor = main.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so the decor must already be laid
		// out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Runs 100 frames of 16 ms each, about 1.6 s of looper time, and draws every frame so the
		// drawer's slide keeps stepping.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** J3: the drawer items, the menu key, back to 全部, and twice back to leave. */
	@Test
	public void drawerMenuKeyAndBack() {
		MainActivity main = start(MainActivity.class, null);
		assertEquals(WholeFragment.class, content(main));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View left = main.findViewById(R.id.left_drawer);

		key(main, KeyEvent.KEYCODE_MENU);
		settleDrawer(main);
		assertTrue(drawer.isDrawerOpen(left));

		ListView list = (ListView) main.findViewById(R.id.left_listview);
		Class<?>[] screens = {SpendFragment.class, IncomeFragment.class, SettingFragment.class};
		String[] titles = {"支出", "收入", "设置"};
		for (int i = 0; i < screens.length; i++) {
			// Positions 1 to 3 map to SpendFragment, IncomeFragment and SettingFragment. Each
			// click is followed by idle so the fragment change is committed before the check.
			list.performItemClick(list.getChildAt(i + 1), i + 1, i + 1);
			idle();
			assertEquals(screens[i], content(main));
			assertEquals(titles[i], main.getSupportActionBar().getTitle());
		}
		settleDrawer(main);
		assertFalse(drawer.isDrawerOpen(left));

		// From another page, the first back press returns to WholeFragment instead of leaving.
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals(WholeFragment.class, content(main));
		assertEquals("全部", main.getSupportActionBar().getTitle());
		assertFalse(main.isFinishing());

		// On 全部, the first back press only shows a toast, and the second one finishes the
		// activity.
		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次返回键退出", lastToast());
		assertFalse(main.isFinishing());
		key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	/**
	 * Sets the open count, then waits 5 s of looper time for the delayed prompt. It counts showing
	 * dialogs whose message contains "给个好评" and dismisses them. getShownDialogs keeps earlier
	 * dialogs, so the isShowing check and the dismiss stop a later call from counting them again.
	 */
	private int rateDialogsAfterStart(int openTimesBefore) {
		pm.setOpenTimes(openTimesBefore);
		start(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			if (dialog.isShowing() && message != null && message.getText().toString().contains("给个好评")) {
				shown++;
				dialog.dismiss();
			}
		}
		return shown;
	}

	/** J21: the rate prompt comes 5 s after the 5th, 10th … start, never from the 300th on. */
	@Test
	public void ratePromptOnEveryFifthStartBelow300() {
		// A count of 4 makes this the 5th start, so one prompt shows and the count becomes 5. A
		// count of 5 gives a 6th start and no prompt. 294 gives a 295th start and a prompt. 299
		// gives the 300th start, where prompting has stopped.
		assertEquals(1, rateDialogsAfterStart(4));
		assertEquals(5, pm.getOpenTimes());
		assertEquals(0, rateDialogsAfterStart(5));
		assertEquals(1, rateDialogsAfterStart(294));
		assertEquals(0, rateDialogsAfterStart(299));
	}

	private int noAdLogs() {
		int n = 0;
		// A failed interstitial load logged under the AD_DEMO tag is taken as the sign that a
		// request was made.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AD_DEMO")) {
			if (item.msg.startsWith("LoadInterstitialAd Fail")) {
				n++;
			}
		}
		return n;
	}

	/** J21: a record change asks for an interstitial only with ads on and 5 opens; no ad is served. */
	@Test
	public void interstitialAfterRecordChangeWhenAdsOn() {
		pm.setOpenAd(true);
		MainActivity main = start(MainActivity.class, null);
		// Consumes whatever the start launched, so the null check further down sees only later
		// starts.
		nextStarted(main);

		main.sendBroadcast(new Intent(RECORD_CHANGE));
		idle();
		// Ads are on but the open count is below 5, so no request is made.
		assertEquals(0, noAdLogs());

		pm.setOpenTimes(5);
		pm.setOpenAd(false);
		main.sendBroadcast(new Intent(RECORD_CHANGE));
		idle();
		// There are 5 opens but ads are off, so again no request.
		assertEquals(0, noAdLogs());

		pm.setOpenAd(true);
		main.sendBroadcast(new Intent(RECORD_CHANGE));
		idle();
		assertEquals(1, noAdLogs());
		// The failed load starts no activity, shows no dialog and leaves the screen open.
		assertNull(nextStarted(main));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(main.isFinishing());
	}

	private static void shake(Sensor sensor, float value) {
		// Goes through the shadow SensorManager, which hands the event to every registered
		// listener.
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {value, value, value})
				.setTimestamp(System.nanoTime()).build());
	}

	/** J23: with the preference on, a shake takes a screenshot and shares it; off, nothing listens. */
	@Test
	public void shakeToScreenshotFollowsThePreference() throws Exception {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before any activity starts, so each one can find it.
		shadowOf(sensorManager).addSensor(accelerometer);
		ShadowSensorManager sensors = shadowOf(sensorManager);

		start(MainActivity.class, null);
		// The shake option has not been set yet, so no listener is registered.
		assertTrue(sensors.getListeners().isEmpty());

		pm.setShakeScreencut(true);
		// A second activity is built after the option is turned on. The one from the earlier start
		// is not torn down.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = controller.get();
		assertEquals(1, sensors.getListeners().size());
		assertNull(lastToast());

		// A jump from 0 to 100 on every axis between the two samples is large enough to count as a
		// shake.
		shake(accelerometer, 0f);
		// The shake service compares samples at least 100 ms apart.
		Thread.sleep(120);
		shake(accelerometer, 100f);
		idle();
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());

		// Pausing unregisters the sensor listener.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
	}

	private static List<FloatView> floatViews(Context context) {
		List<FloatView> found = new ArrayList<>();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// ShadowWindowManagerImpl lists every view added through the window manager, and only the
		// FloatView instances are kept.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof FloatView) {
				found.add((FloatView) view);
			}
		}
		return found;
	}

	/** J24: the floating window is added once with its click listener, removed, and removed on pause. */
	@Test
	public void floatingWindowAddedAndRemoved() {
		final int[] clicks = {0};
		app.setFloatClickListener(v -> clicks[0]++);
		app.createView();
		// The second createView adds nothing, so exactly one FloatView is counted.
		app.createView();
		List<FloatView> shown = floatViews(app);
		assertEquals(1, shown.size());
		// The click reaches the listener that was set before createView.
		shown.get(0).performClick();
		assertEquals(1, clicks[0]);
		app.removeView();
		assertTrue(floatViews(app).isEmpty());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		app.createView();
		assertEquals(1, floatViews(app).size());
		// Pausing MainActivity removes the floating window.
		controller.pause();
		assertTrue(floatViews(app).isEmpty());
	}
}
