/*
 * Opens the settings fragment by selecting drawer item 3 of MainActivity and taps its rows. It
 * checks the Intent each row starts and the toasts, dialogs and preferences each row leaves. open
 * clicks a row, idles and returns the next started Intent, checking its class when one is given.
 * The About and Guide screens are then built from the Intents the rows started, so their extras
 * are checked as those screens read them. Where a test needs a preference at start, it is written
 * on the application context before openSettings.
 */
package com.mibenia.itally.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.ui.AboutActivity;
import com.mibenia.itally.ui.BackUpActivity;
import com.mibenia.itally.ui.CloseAdActivity;
import com.mibenia.itally.ui.GuideActivity;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.ui.RecordTypeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J20: the settings page, opened through the drawer's 设置 item. */
public class SettingFragmentTest extends AppTest {

	private MainActivity main;

	@Test
	public void rowsShowVersionAndOpenTheirScreens() throws Exception {
		View page = openSettings();
		// The expected text is "v" followed by the package's versionName.
		String version = "v" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertEquals(version, ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
		// Default preferences leave the close-ad row hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ll_close_add).getVisibility());

		open(page, R.id.ll_edit_record_type, RecordTypeListActivity.class);
		// Both rows open the same list screen, and the application's show type tells them apart: 0
		// for spend, 1 for income.
		assertEquals(0, BaseApplication.getmInstance().getShowType());
		open(page, R.id.ll_edit_income_record_type, RecordTypeListActivity.class);
		assertEquals(1, BaseApplication.getmInstance().getShowType());
		open(page, R.id.ll_data_back_up, BackUpActivity.class);

		Intent about = open(page, R.id.ll_about_itime, AboutActivity.class);
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals(version, ((TextView) aboutActivity.findViewById(R.id.tv_version)).getText().toString());

		Intent guide = open(page, R.id.ll_user_guide, GuideActivity.class);
		// The guide is opened with from set to 1; the test's fallback is 0.
		assertEquals(1, guide.getIntExtra("from", 0));
		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		TextView next = (TextView) guideActivity.findViewById(R.id.btn_next);
		next.performClick();
		// Two presses reach the last page, whose button then reads 开始使用. Only the third press
		// finishes the activity.
		next.performClick();
		assertEquals("开始使用", next.getText().toString());
		assertFalse(guideActivity.isFinishing());
		next.performClick();
		assertTrue(guideActivity.isFinishing());
	}

	/** Rate: a toast without a market app, the market page with one; check update: progress, then "no update". */
	@Test
	public void rateAndCheckUpdate() {
		View page = openSettings();
		page.findViewById(R.id.ll_rate).performClick();
		// With nothing resolving the market Intent, the tap shows only a toast and starts nothing.
		assertEquals("你还未安装市场软件。", lastToast());
		assertNull(nextStarted(main));

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "com.example.market.Details";
		// A resolver registered for the exact market Intent lets the second tap start it. null is
		// passed as the screen because the target is whatever resolves.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
		Intent started = open(page, R.id.ll_rate, null);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(market.getData(), started.getData());

		page.findViewById(R.id.ll_check_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shows before idle. Once idle lets the check finish, the toast
		// appears and the dialog is dismissed.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		idle();
		assertEquals("已是最新版本", lastToast());
		assertFalse(progress.isShowing());
	}

	/** The shake toggle writes its preference and starts / stops listening to the accelerometer; the push toggle writes push_state. */
	@Test
	public void togglesWriteTheirPreferences() {
		View page = openSettings();
		PreferenceManager pm = new PreferenceManager(main);
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		ToggleButton shake = page.findViewById(R.id.tgBtn_shake_screencut);
		assertFalse(shake.isChecked());
		// Shake starts off, with no sensor listener registered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		shake.performClick();
		assertTrue(pm.getShakeScreencut());
		// Turning shake on stores the preference and registers one listener; turning it off
		// removes the listener again.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		shake.performClick();
		assertFalse(pm.getShakeScreencut());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		ToggleButton push = page.findViewById(R.id.tgBtn_push_msg);
		// Push starts on, and one click stores false.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(pm.getPushState());
	}

	/** The close-ad row shows only when ads are on and the app was opened at least 5 times (this start counted). */
	@Test
	public void closeAdRowOnlyWhenAdsOnAndOpenedFiveTimes() {
		PreferenceManager pm = new PreferenceManager(RuntimeEnvironment.getApplication());
		pm.setOpenAd(true);
		// Example: with 3 opens stored, the first start makes 4 and the row stays hidden; the
		// second start makes 5 and the row shows.
		pm.setOpenTimes(3);
		assertEquals(View.GONE, openSettings().findViewById(R.id.ll_close_add).getVisibility());
		View page = openSettings();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_close_add).getVisibility());
		open(page, R.id.ll_close_add, CloseAdActivity.class);
		// With ads off the row is hidden even after further opens.
		pm.setOpenAd(false);
		assertEquals(View.GONE, openSettings().findViewById(R.id.ll_close_add).getVisibility());
	}

	private View openSettings() {
		main = start(MainActivity.class, null);
		main.selectItem(3, 0);
		idle();
		// The page is the root view of the fragment now in content_frame.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	private Intent open(View page, int row, Class<?> screen) {
		page.findViewById(row).performClick();
		idle();
		Intent intent = nextStarted(main);
		if (screen != null) {
			// Compared by full class name.
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}
}
