/*
 * Robolectric tests for the screen that adds a spend or income record. The screen is opened with
 * showType and from extras, an amount is entered on the keypad dialog and a type is tapped in the
 * gv_record_type grid. Done is then pressed, and the saved rows are read back through the DAOs for
 * today's date. Package-visible static helpers (tap, openKeypad, keys, text, addTypeByPlus) drive
 * adapters, dialogs and text views for reuse. The date test walks the dialog's view tree
 * recursively to reach the calendar list and a day cell. Most tests call seedTypes first, since
 * without types the screen closes as soon as it starts.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.utils.Constants;
import com.mibenia.itally.utils.StringUtil;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddRecordActivityTest extends AppTest {

	/**
	 * Taken when the test object is built; the checks read YEAR, MONTH + 1 (Calendar months start
	 * at 0) and DATE to find today's rows.
	 */
	private final Calendar today = Calendar.getInstance();

	/** Taps an adapter item as the user would (the laid-out child when there is one). */
	static void tap(AdapterView<?> view, int position) {
		// getChildAt counts from the first visible row, hence the subtraction. For a row that is
		// not laid out the child is null, and the click is still made with the position and id.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
				view.getItemIdAtPosition(position));
	}

	/** Opens the amount keypad of the screen's ll_cost. */
	static AlertDialog openKeypad(android.app.Activity activity) {
		activity.findViewById(R.id.ll_cost).performClick();
		idle();
		// The keypad is taken to be the most recently shown AlertDialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses keypad keys by their labels ('x' is the delete key); answers the dialog's amount. */
	static String keys(AlertDialog keypad, String keys) {
		AdapterView<?> grid = (AdapterView<?>) keypad.findViewById(R.id.gv_num_keyboard);
		// Every character other than 'x' is matched against the string form of each grid item.
		for (char key : keys.toCharArray()) {
			if (key == 'x') {
				keypad.findViewById(R.id.iv_delete).performClick();
				continue;
			}
			for (int i = 0; i < grid.getCount(); i++) {
				// The loop does not stop at a match, so a label present twice would be tapped
				// twice.
				if (grid.getItemAtPosition(i).equals(String.valueOf(key))) {
					tap(grid, i);
				}
			}
		}
		// Answers the dialog's amount after all keys, e.g. "12.5" gives "12.50元".
		return text(keypad.findViewById(R.id.tv_cost));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * True if any broadcast recorded by the application shadow carries the action.
	 */
	private static boolean broadcast(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private AddRecordActivity startAdd(int from) {
		Bundle extras = new Bundle();
		// showType 0 is the spend page here. With from 1 the segment button is shown
		// (fromOneSwitchesToIncome); with 0 it is hidden.
		extras.putInt("showType", 0);
		extras.putInt("from", from);
		return start(AddRecordActivity.class, extras);
	}

	private void enterAmount(AddRecordActivity add, String keys) {
		AlertDialog keypad = openKeypad(add);
		keys(keypad, keys);
		// The positive button carries the typed amount to the screen's tv_cost.
		keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void savesSpendRecordAndBroadcasts() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		assertEquals(View.GONE, add.findViewById(R.id.ll_segbtn).getVisibility());

		// "12.5" shows as 12.50元 and is stored as 1250, in hundredths.
		enterAmount(add, "12.5");
		assertEquals("12.50元", text(add.findViewById(R.id.tv_cost)));
		// Grid position 2 must be the third type RecordTypeDao lists, so the grid keeps the DAO's
		// order.
		tap((AdapterView<?>) add.findViewById(R.id.gv_record_type), 2);
		((TextView) add.findViewById(R.id.et_comment)).setText("  午饭 ");
		// The comment has spaces around it and is stored trimmed.
		add.findViewById(R.id.view_done).performClick();
		idle();

		List<Record> saved = new RecordDao(add).getDayRecord(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		assertEquals(1, saved.size());
		assertEquals(1250, saved.get(0).getAmount());
		assertEquals(new RecordTypeDao(add).getRecordTypes().get(2).getTypeId(), saved.get(0).getTypeId());
		assertEquals("午饭", saved.get(0).getComment());
		assertEquals("记录成功", lastToast());
		assertTrue(broadcast(Constants.BROADCAST_ACTION_RECORD_CHANGE));
		assertTrue(add.isFinishing());
	}

	@Test
	public void fromOneSwitchesToIncome() {
		seedTypes();
		AddRecordActivity add = startAdd(1);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_segbtn).getVisibility());
		((ViewGroup) add.findViewById(R.id.segment_button)).getChildAt(1).performClick();
		// The second segment switches the label and the grid; the count of 4 depends on what
		// seedTypes puts in the income type table.
		assertEquals("收入", text(add.findViewById(R.id.tv_show_type)));
		assertEquals(4, ((AdapterView<?>) add.findViewById(R.id.gv_record_type)).getCount());

		enterAmount(add, "8");
		// No idle here; the checks below rely on the save having happened within the click.
		add.findViewById(R.id.view_done).performClick();

		List<Record> income = new IncomeRecordDao(add).getDayRecord(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		assertEquals(1, income.size());
		// "8" is stored as 800, and only in the income table; today's spend table stays empty.
		assertEquals(800, income.get(0).getAmount());
		assertEquals(new IncomeRecordTypeDao(add).getRecordTypes().get(0).getTypeId(), income.get(0).getTypeId());
		assertEquals(0, new RecordDao(add).getDayRecord(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).size());
	}

	@Test
	public void keypadRules() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		AlertDialog keypad = openKeypad(add);
		// no leading 0, inner 0 kept, at most 6 integer digits
		assertEquals("102,345.00元", keys(keypad, "01023459"));
		// delete removes integer digits while there is no dot
		assertEquals("102.00元", keys(keypad, "xxx"));
		// one decimal is tenths, two are hundredths, a third is refused
		assertEquals("102.50元", keys(keypad, ".5"));
		// After ".5", the 7 becomes the hundredth digit and the 9 is refused: 102.57.
		assertEquals("102.57元", keys(keypad, "79"));
		// delete removes decimals first, then the dot, then integer digits
		assertEquals("102.50元", keys(keypad, "x"));
		assertEquals("102.00元", keys(keypad, "xx"));
		// With the dot deleted, a new digit joins the integer part again (102 becomes 1023); the
		// next delete removes it.
		assertEquals("1,023.00元", keys(keypad, "3"));
		assertEquals("102.00元", keys(keypad, "x"));
		keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming carries the keypad's final 102.00 to the screen.
		assertEquals("102.00元", text(add.findViewById(R.id.tv_cost)));
	}

	@Test
	public void zeroAmountIsRefused() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		// "0.0" leaves a zero amount. Done then shows two toasts: showedToast checks the earlier
		// amount prompt and lastToast the later general one.
		enterAmount(add, "0.0");
		add.findViewById(R.id.view_done).performClick();

		assertTrue(ShadowToast.showedToast("请输入支出金额！"));
		assertEquals("记录信息有误，请修改后重试！", lastToast());
		assertFalse(add.isFinishing());
		assertEquals(0, new RecordDao(add).getDayRecord(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).size());
	}

	@Test
	public void noTypesClosesWithToast() {
		// Without seedTypes there are no types, so the screen shows its toast and finishes during
		// start.
		AddRecordActivity add = startAdd(0);
		assertEquals("没有可添加记录的分类，请到设置中添加分类！", lastToast());
		assertTrue(add.isFinishing());
	}

	@Test
	public void plusCellOpensAddTypeAndGridReloadsOnTypeChange() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_record_type);
		// The seeded spend types fill positions 0 to 5 and the "+" cell sits at 6. After one more
		// type the count is 8 and the new type takes position 6.
		tap(grid, 6);
		assertEquals(AddRecordTypeActivity.class.getName(), nextStarted(add).getComponent().getClassName());

		new RecordTypeDao(add).insert(new RecordType("宠物", 0xFF16A5D7, 6, 0));
		// The type-change broadcast makes the screen reload its grid; the grid is looked up again
		// afterwards in case the view was replaced.
		add.sendBroadcast(new Intent(Constants.BROADCAST_ACTION_RECORD_TYPE_CHANGE));
		idle();
		grid = (AdapterView<?>) add.findViewById(R.id.gv_record_type);
		assertEquals(8, grid.getCount());
		assertEquals("宠物", ((RecordType) grid.getItemAtPosition(6)).getTypeName());
	}

	/** Adds a type on the AddRecordTypeActivity that the "+" cell of the screen's grid opens. */
	static void addTypeByPlus(android.app.Activity screen, String name) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gv_record_type);
		// The last cell is "+". The new activity is built from the intent that cell launched, so
		// it gets the same extras.
		tap(grid, grid.getCount() - 1);
		AddRecordTypeActivity addType = Robolectric.buildActivity(AddRecordTypeActivity.class,
				nextStarted(screen)).setup().get();
		((EditText) addType.findViewById(R.id.et_type_name)).setText(name);
		addType.findViewById(R.id.view_done).performClick();
		idle();
	}

	@Test
	public void plusCellAddsTheTypeToTheScreensOwnTable() {
		seedTypes();
		// as after a visit to the 收入 page
		BaseApplication.getmInstance().setShowType(1);
		AddRecordActivity add = startAdd(1);
		// Although the global showType is 1, this type lands in the spend table, so the screen
		// adds to the table of its own page.
		addTypeByPlus(add, "房租");
		((ViewGroup) add.findViewById(R.id.segment_button)).getChildAt(1).performClick();
		addTypeByPlus(add, "理财");

		assertEquals("房租", last(new RecordTypeDao(add).getRecordTypes()).getTypeName());
		assertEquals("理财", last(new IncomeRecordTypeDao(add).getRecordTypes()).getTypeName());
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_record_type);
		// The new income type sits at count - 2, just before the "+" cell.
		assertEquals("理财", ((RecordType) grid.getItemAtPosition(grid.getCount() - 2)).getTypeName());
	}

	/** Digits typed and cancelled are gone when the keypad opens again. */
	@Test
	public void keypadForgetsCancelledDigits() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		AlertDialog keypad = openKeypad(add);
		keys(keypad, "5");
		keypad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button dropped the 5: after reopening, pressing 0 still shows 0.00元.
		assertEquals("0.00元", keys(openKeypad(add), "0"));
	}

	/**
	 * Throws on an empty list.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void datePickerMovesRecordDate() {
		seedTypes();
		AddRecordActivity add = startAdd(0);
		// Before a date is picked, the screen shows the today label.
		assertEquals("今天", text(add.findViewById(R.id.tv_date)));
		add.findViewById(R.id.ll_select_date).performClick();
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// the months run up to this one; tap the 1st of the month before
		ListView months = findPicker(picker.getWindow().getDecorView());
		// The month list ends with the current month, so the second-last laid-out child is the
		// month before.
		ViewGroup lastMonth = (ViewGroup) months.getChildAt(months.getChildCount() - 2);
		// cell skips disabled cells, so a "1" shown greyed from a neighbouring month is not
		// tapped.
		cell(lastMonth, "1").performClick();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Calendar picked = Calendar.getInstance();
		// Calendar.add also moves the year: in January 2025 this gives December 2024, month 12.
		picked.add(Calendar.MONTH, -1);
		int year = picked.get(Calendar.YEAR);
		int month = picked.get(Calendar.MONTH) + 1;
		assertEquals(StringUtil.makeDateString(year, month, 1), text(add.findViewById(R.id.tv_date)));
		enterAmount(add, "3");
		add.findViewById(R.id.view_done).performClick();
		// The record saved without idle is found on the picked date with amount 300.
		assertEquals(300, new RecordDao(add).getDayRecord(year, month, 1).get(0).getAmount());
	}

	/**
	 * Depth-first search for the first CalendarPickerView, a ListView subclass as the cast relies
	 * on; null if none.
	 */
	private static ListView findPicker(View view) {
		if (view instanceof CalendarPickerView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findPicker(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The enabled (that month's) day cell showing the given number. */
	private static View cell(View view, String day) {
		// A match must be an enabled CalendarCellView whose first child is a TextView showing
		// exactly the day number.
		if (view instanceof CalendarCellView && view.isEnabled()
				&& ((ViewGroup) view).getChildAt(0) instanceof TextView
				&& day.equals(text(((ViewGroup) view).getChildAt(0)))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = cell(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
