/*
 * Checks that tapping the money entry on the main screen opens EarnChannelActivity, which lists
 * the channels by ascending earnOrder and opens a tapped channel's URL in a view intent.
 * cloudChannels writes the channel JSON into the app's files directory, and the test calls it
 * before any activity starts. seedTypes also runs before MainActivity is started.
 */
package com.mibenia.itally.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J17: the earn-money channels come from the cloud ordered by earnOrder; a tap opens the link. */
public class EarnChannelActivityTest extends AppTest {

	@Test
	public void channelsListedByOrderAndOpened() throws Exception {
		// The earnOrder values 2, 1 and 10 are given out of sequence. Sorting them as numbers
		// gives 兼职, 理财, 返利. As strings, "10" would come before "2".
		cloudChannels("[{\"earnName\":\"理财\",\"earnUrl\":\"http://b.example/2\",\"earnOrder\":2},"
				+ "{\"earnName\":\"兼职\",\"earnUrl\":\"http://a.example/1\",\"earnOrder\":1},"
				+ "{\"earnName\":\"返利\",\"earnUrl\":\"http://c.example/10\",\"earnOrder\":10}]");
		seedTypes();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ll_money).performClick();
		Intent intent = nextStarted(main);
		assertEquals(EarnChannelActivity.class.getName(), intent.getComponent().getClassName());

		EarnChannelActivity activity = Robolectric.buildActivity(EarnChannelActivity.class, intent).setup().get();
		// Drains the main looper so that rows filled by posted work exist before they are counted.
		idle();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(3, list.getChildCount());
		String[] names = {"兼职", "理财", "返利"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_earn_name)).getText().toString());
		}
		shadowOf(list).performItemClick(1);
		Intent link = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://b.example/2", link.getDataString());
	}

	/** The stand-in's server data of the EarnChannel class. */
	private static void cloudChannels(String json) throws Exception {
		// The file sits under avoscloud/classes and is named after the EarnChannel class. Its
		// directory must already exist, because FileOutputStream does not create parent
		// directories.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud/classes/EarnChannel.json");
		FileOutputStream out = new FileOutputStream(file);
		// UTF-8 keeps the Chinese channel names intact in the file.
		out.write(json.getBytes("UTF-8"));
		out.close();
	}
}
