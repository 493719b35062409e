/*
 * Robolectric test for the screen that takes a code to remove ads. It turns ads on, checks that
 * the help link opens the stored URL with ACTION_VIEW, then enters blank and wrong codes and
 * expects each to be refused with a toast.
 */
package com.mibenia.itally.ui;

import android.content.Intent;
import android.widget.EditText;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;

import org.junit.Test;

import static org.junit.Assert.*;

/** J16: the remove-ad code check stays in force; the "no code" link opens the page that tells how to get one. */
public class CloseAdActivityTest extends AppTest {

	@Test
	public void emptyAndWrongCodesAreRefusedAndTheLinkOpens() {
		CloseAdActivity activity = start(CloseAdActivity.class, null);
		PreferenceManager pm = new PreferenceManager(activity);
		pm.setOpenAd(true);

		activity.findViewById(R.id.tv_no_close_code).performClick();
		Intent link = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(pm.getCloseAdUrl(), link.getDataString());

		enter(activity, "");
		assertEquals("请输入去除码！", lastToast());
		// A code of spaces is treated like an empty one.
		enter(activity, "   ");
		assertEquals("请输入去除码！", lastToast());
		for (String wrong : new String[] { "abcd", "0" }) {
			enter(activity, wrong);
			assertEquals("去除码错误，请按照红色字提示信息获取去除码。", lastToast());
		}
		// After the refusals both ad flags are still on and the screen stays open.
		assertTrue(pm.getShowAd());
		assertTrue(pm.getOpenAd());
		assertFalse(activity.isFinishing());
	}

	private static void enter(CloseAdActivity activity, String code) {
		((EditText) activity.findViewById(R.id.et_remove_code)).setText(code);
		activity.findViewById(R.id.btn_commit).performClick();
		// The check runs on the click; idle lets its toast appear before the caller reads it.
		idle();
	}
}
