/*
 * Opens the budget tab of MainActivity with the seeded types and a single 12.50元 type-1 record
 * dated today. It checks the rows the list adapter builds and edits budgets through the keypad
 * dialog. enter taps a row, presses keypad cells by position, reads the dialog's amount and
 * confirms. The stored value is then read back from PreferenceManager for the 整体 row and from
 * RecordTypeDao for a type row. All amounts are in fen.
 */
package com.mibenia.itally.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import static com.mibenia.itally.fragment.OverviewFragmentTest.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J8: the budget tab (支出, tab 2): 整体 from preferences, a row per type, edited with the keypad. */
public class BudgetFragmentTest extends AppTest {

	/**
	 * These are keypad cell positions, not digit values: cell 9 is the dot and cell 10 is zero.
	 * DELETE is a marker for the separate delete view.
	 */
	private static final int DOT = 9;
	private static final int ZERO = 10;
	private static final int DELETE = -1;
	private MainActivity main;

	private void openBudgets() {
		seedTypes();
		// 1250 fen (12.50元) under type 1, counted both in 整体 and in the 食物 row.
		new RecordDao(RuntimeEnvironment.getApplication()).insert(record(1250, Calendar.getInstance(), 1));
		main = start(MainActivity.class, null);
		main.selectItem(1, 2);
		idle();
	}

	private String cell(int position, int id) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// The row is built fresh from the adapter with no convert view, so it shows current data
		// without waiting for layout.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row, types the keys (0–8 digits 1–9, 9 dot, 10 zero, -1 delete), reads the amount, presses 确定. */
	private String enter(int row, int... keys) {
		((ListView) main.findViewById(R.id.list_view)).performItemClick(null, row, 0);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		GridView keypad = (GridView) dialog.findViewById(R.id.gv_num_keyboard);
		for (int key : keys) {
			if (key == DELETE) {
				dialog.findViewById(R.id.iv_delete).performClick();
			} else {
				// The cell view from getView is passed, and the key serves as both position and
				// id.
				keypad.performItemClick(keypad.getAdapter().getView(key, null, keypad), key, key);
			}
		}
		// The amount is read before the positive button closes the dialog.
		String shown = ((TextView) dialog.findViewById(R.id.tv_cost)).getText().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return shown;
	}

	@Test
	public void budgetRowsShowCostsAndStoreTypedAmounts() {
		new PreferenceManager(RuntimeEnvironment.getApplication()).setTotalBudget(50000);
		openBudgets();
		Calendar today = Calendar.getInstance();
		// tv_top shows the days left in the month. On the 10th of a 31-day month that is 31 − 10 =
		// 21.
		assertEquals(String.valueOf(today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH)),
				((TextView) main.findViewById(R.id.tv_top)).getText().toString());
		// The 整体 row comes first, followed by the type rows; type 1 is row 1 and type 2 is row 2.
		assertEquals(7, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
		assertEquals("整体", cell(0, R.id.tv_name));
		assertEquals("12.50元", cell(0, R.id.tv_cost));
		assertEquals("500.00元", cell(0, R.id.tv_budget));
		assertEquals("食物", cell(1, R.id.tv_name));
		assertEquals("12.50元", cell(1, R.id.tv_cost));
		assertEquals("娱乐", cell(2, R.id.tv_name));
		assertEquals("0.00元", cell(2, R.id.tv_cost));

		// The keypad starts from the stored 500: three deletes clear it.
		assertEquals("300.00元", enter(0, DELETE, DELETE, DELETE, 2, ZERO, ZERO));
		assertEquals(30000, new PreferenceManager(main).getTotalBudget());
		assertEquals("300.00元", cell(0, R.id.tv_budget));

		// Cells 0, dot, 4 type 1.5, shown as 1.50元 and stored as 150 fen.
		assertEquals("1.50元", enter(1, 0, DOT, 4));
		assertEquals(150, new RecordTypeDao(main).findRecordTypeById(1).getBudget());
		assertEquals("12.50元(1.50元)", cell(1, R.id.tv_cost));
		// Spend of 12.50 less a budget of 1.50 shows as +11.00元.
		assertEquals("+11.00元", cell(1, R.id.tv_budget));

		// The spent share's bar grows in width and keeps the strip's whole height.
		ListView list = (ListView) main.findViewById(R.id.list_view);
		View bar = list.getAdapter().getView(1, null, list).findViewById(R.id.view_type_color);
		// Two seconds let the bar's animation finish before its layout params are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, bar.getLayoutParams().height);
	}

	/** Each keypad dialog starts from the row's own amount: a dot typed in an earlier one is gone. */
	@Test
	public void keypadDialogStartsFreshForEachRow() {
		openBudgets();
		assertEquals("1.50元", enter(1, 0, DOT, 4));
		// Cell 1 types the digit 2, giving 2.00元 and 200 fen for type 2.
		assertEquals("2.00元", enter(2, 1));
		assertEquals(200, new RecordTypeDao(main).findRecordTypeById(2).getBudget());
	}
}
