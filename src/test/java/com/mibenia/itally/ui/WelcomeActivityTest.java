package com.mibenia.itally.ui;

import android.view.View;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.manager.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void firstStartSeedsTypesThenOpensMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_first).getVisibility());
		idle();
		assertNull(nextStarted(welcome));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals(6, new RecordTypeDao(welcome).getRecordTypes().size());
		assertEquals(3, new IncomeRecordTypeDao(welcome).getRecordTypes().size());
		assertFalse(new PreferenceManager(welcome).getFirstUse());
	}

	@Test
	public void laterStartGoesStraightOn() {
		new PreferenceManager(RuntimeEnvironment.getApplication()).setFirstUse(false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals(0, new RecordTypeDao(welcome).getRecordTypes().size());
	}

	/** J22: with ads on, a start after the 5th asks for the splash ad, hears none and goes on; fewer opens go on without it. */
	@Test
	public void splashAdPathGoesOnToMain() {
		PreferenceManager pm = new PreferenceManager(RuntimeEnvironment.getApplication());
		pm.setFirstUse(false);
		pm.setOpenAd(true);
		for (int openTimes : new int[] {6, 5}) {
			pm.setOpenTimes(openTimes);
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			idle();
			assertNull(nextStarted(welcome));
			assertFalse(welcome.isFinishing());
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

			assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
			assertTrue(welcome.isFinishing());
		}
	}
}
