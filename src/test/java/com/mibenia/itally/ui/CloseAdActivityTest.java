package com.mibenia.itally.ui;

import android.content.Intent;
import android.widget.EditText;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.utils.StringUtil;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;

/** J16: remove the ads with the code of the day. */
public class CloseAdActivityTest extends AppTest {

	@Test
	public void codeOfTheDayRemovesAds() {
		CloseAdActivity activity = start(CloseAdActivity.class, null);
		PreferenceManager pm = new PreferenceManager(activity);
		pm.setOpenAd(true);

		activity.findViewById(R.id.tv_no_close_code).performClick();
		Intent link = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(pm.getCloseAdUrl(), link.getDataString());

		Calendar today = Calendar.getInstance();
		enter(activity, StringUtil.removeAdCode(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
		assertEquals("广告去除成功，再次打开应用就不会有广告了。", lastToast());
		assertFalse(pm.getShowAd());
		assertFalse(pm.getOpenAd());
		assertTrue(activity.isFinishing());
	}

	/** The code is the day's own: month+day+25 then month+60-day; empty and other days' codes are refused. */
	@Test
	public void onlyTheCodeOfTheDayIsTaken() {
		assertEquals("3358", StringUtil.removeAdCode(3, 5));
		assertEquals("2760", StringUtil.removeAdCode(1, 1));
		assertEquals("6841", StringUtil.removeAdCode(12, 31));

		CloseAdActivity activity = start(CloseAdActivity.class, null);
		PreferenceManager pm = new PreferenceManager(activity);
		pm.setOpenAd(true);
		enter(activity, "   ");
		assertEquals("请输入去除码！", lastToast());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		enter(activity, StringUtil.removeAdCode(yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH)));
		assertEquals("去除码错误，请按照红色字提示信息获取去除码。", lastToast());
		assertTrue(pm.getShowAd());
		assertTrue(pm.getOpenAd());
		assertFalse(activity.isFinishing());
	}

	private static void enter(CloseAdActivity activity, String code) {
		((EditText) activity.findViewById(R.id.et_remove_code)).setText(code);
		activity.findViewById(R.id.btn_commit).performClick();
		idle();
	}
}
