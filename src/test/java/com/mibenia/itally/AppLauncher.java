package com.mibenia.itally;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: run with `mvn -B test -Dtest=AppLauncher`. Does the
 * host's part only: starts WelcomeActivity, lets its timer and its first-start task finish, starts
 * the MainActivity it asks for, prints the main screen's texts and writes target/main-screen.png.
 * It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = null;
		// The init task runs on a background thread; the timer on the main looper.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(welcome).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("标题: " + main.getSupportActionBar().getTitle());
		// label or label view, then value view
		Object[][] rows = { { "本月支出", R.id.tv_spending }, { "本月收入", R.id.tv_income }, { "预算", R.id.tv_budget },
				{ R.id.tv_balance_tip, R.id.tv_balance }, { R.id.tv_today_spend_count, R.id.tv_today_spend },
				{ R.id.tv_week_spend_count, R.id.tv_week_spend } };
		for (Object[] row : rows) {
			Object label = row[0] instanceof String ? row[0] : ((TextView) main.findViewById((Integer) row[0])).getText();
			System.out.println(label + ": " + ((TextView) main.findViewById((Integer) row[1])).getText());
		}
		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("画面: " + png.getAbsolutePath());
	}
}
