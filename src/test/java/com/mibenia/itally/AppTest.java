package com.mibenia.itally;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.avos.avoscloud.AVUser;
import com.mibenia.itally.db.DBManager;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: each test gets a new app folder, so the singletons that outlive a test
 * in this JVM are cleared, and AsyncTasks run their background work at once (their results still
 * arrive through the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetApp() throws Exception {
		clearStatic(DBManager.class, "instance");
		clearStatic(AVUser.class, "currentUser");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ValueAnimator.clearAllAnimations();
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The spend and income types the first start seeds. */
	protected static void seedTypes() {
		((BaseApplication) RuntimeEnvironment.getApplication()).initApp();
	}

	protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
