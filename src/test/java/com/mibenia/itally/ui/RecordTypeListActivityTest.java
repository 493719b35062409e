/*
 * Tests the type list, adding a type and deleting one by long press. Setting the application's
 * show type to 1 switches the screens to income types, which IncomeRecordTypeDao reads, in place
 * of the spend types from RecordTypeDao. The helpers collect type names from adapter items, the
 * actions of the broadcasts the app sent, and the last element of a list. These are checked
 * against the database after each action.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.mibenia.itally.ui.AddRecordActivityTest.tap;
import static com.mibenia.itally.ui.AddRecordActivityTest.text;
import static com.mibenia.itally.ui.RecordListsTest.pressAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the type list (RecordTypeListActivity) and adding a type (AddRecordTypeActivity). */
public class RecordTypeListActivityTest extends AppTest {

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Reads adapter items rather than child views, so rows that are not laid out still count.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((RecordType) list.getItemAtPosition(i)).getTypeName());
		}
		return names;
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<>();
		// Collects every broadcast the application has sent since the test began.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	private static <T> T last(List<T> list) {
		// Throws if the list is empty.
		return list.get(list.size() - 1);
	}

	@Test
	public void listsTheTablesTypesAndAddOpensAddScreen() {
		seedTypes();
		RecordTypeListActivity spend = start(RecordTypeListActivity.class, null);
		ListView list = (ListView) spend.findViewById(R.id.list_view);
		assertEquals("支出类型", spend.getTitle().toString());
		// The six seeded spend types, in seed order.
		assertEquals("[食物, 娱乐, 交通, 衣服, 住房, 其他]", names(list).toString());
		assertEquals("食物", text(list.getChildAt(0).findViewById(R.id.tv_name)));
		pressAction(spend, "添加");
		assertEquals(AddRecordTypeActivity.class.getName(), nextStarted(spend).getComponent().getClassName());

		BaseApplication.getmInstance().setShowType(1);
		RecordTypeListActivity income = start(RecordTypeListActivity.class, null);
		assertEquals("收入类型", income.getTitle().toString());
		assertEquals("[工资, 奖金, 其他]", names((ListView) income.findViewById(R.id.list_view)).toString());
	}

	@Test
	public void addTypeWithPresetColourRefusesEmptyNameAndReloadsTheList() {
		seedTypes();
		RecordTypeListActivity typeList = start(RecordTypeListActivity.class, null);
		AddRecordTypeActivity add = start(AddRecordTypeActivity.class, null);
		((TextView) add.findViewById(R.id.et_type_name)).setText("  ");
		add.findViewById(R.id.view_done).performClick();
		assertEquals("类型名不能为空！", lastToast());
		assertFalse(add.isFinishing());

		((TextView) add.findViewById(R.id.et_type_name)).setText(" 宠物 ");
		// Grid position 3 picks the preset colour, which must equal Constants.COLORS[3].
		tap((AdapterView<?>) add.findViewById(R.id.gv_record_type), 3);
		add.findViewById(R.id.view_done).performClick();
		idle();

		List<RecordType> types = new RecordTypeDao(add).getRecordTypes();
		assertEquals(7, types.size());
		assertEquals("宠物", last(types).getTypeName());
		assertEquals(Constants.COLORS[3], last(types).getTypeColor());
		// The order id is 7, one past the six seeded types.
		assertEquals(7, last(types).getOrderId());
		assertEquals("类型添加成功！", lastToast());
		assertTrue(broadcasts().contains(Constants.BROADCAST_ACTION_RECORD_TYPE_CHANGE));
		assertTrue(add.isFinishing());
		// The list started before the add shows the new type last without being restarted.
		assertEquals("宠物", last(names((ListView) typeList.findViewById(R.id.list_view))));
	}

	@Test
	public void addIncomeTypeWithCustomColour() {
		seedTypes();
		BaseApplication.getmInstance().setShowType(1);
		AddRecordTypeActivity add = start(AddRecordTypeActivity.class, null);
		((TextView) add.findViewById(R.id.et_type_name)).setText("理财");
		add.findViewById(R.id.tv_choose_color).performClick();
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// hue 0, full saturation and brightness: red
		List<SeekBar> bars = new ArrayList<>();
		// The seek bars are gathered in view-tree order, and the first three are set as hue,
		// saturation and brightness.
		collect(picker.getWindow().getDecorView(), bars);
		bars.get(0).setProgress(0);
		bars.get(1).setProgress(100);
		bars.get(2).setProgress(100);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.view_done).performClick();

		RecordType added = last(new IncomeRecordTypeDao(add).getRecordTypes());
		assertEquals("理财", added.getTypeName());
		// 0xFFFF0000 is opaque red: alpha FF, red FF, green and blue 00.
		assertEquals(0xFFFF0000, added.getTypeColor());
		// The order id is 4, one past the three seeded income types.
		assertEquals(4, added.getOrderId());
		// Adding an income type leaves the six spend types untouched.
		assertEquals(6, new RecordTypeDao(add).getRecordTypes().size());
	}

	private static void collect(View view, List<SeekBar> bars) {
		// Walks the tree depth-first in child order, so the bars are collected in layout order.
		if (view instanceof SeekBar) {
			bars.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), bars);
			}
		}
	}

	@Test
	public void longPressDeletesTheTypeWithItsRecords() {
		seedTypes();
		List<RecordType> types = new RecordTypeDao(RuntimeEnvironment.getApplication()).getRecordTypes();
		RecordDao records = new RecordDao(RuntimeEnvironment.getApplication());
		// Inserts one record for each of the first two types, both on 2025-03-01.
		for (int type = 0; type < 2; type++) {
			Record record = new Record();
			record.setYear(2025);
			record.setMonth(3);
			record.setDay(1);
			record.setTypeId(types.get(type).getTypeId());
			record.setAmount(100);
			record.setComment("");
			records.insert(record);
		}
		RecordTypeListActivity typeList = start(RecordTypeListActivity.class, null);
		ListView list = (ListView) typeList.findViewById(R.id.list_view);
		// Long-presses position 0, which is 食物, by calling the listener directly.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除该类型将同时删除该类型下的所有记录，是否继续？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("[娱乐, 交通, 衣服, 住房, 其他]", names(list).toString());
		List<Record> left = records.getDayRecord(2025, 3, 1);
		assertEquals(1, left.size());
		// Only the second type's record survives, so deleting a type removes its records and no
		// others.
		assertEquals(types.get(1).getTypeId(), left.get(0).getTypeId());
		// Deleting sends both the type-change and the record-change broadcasts.
		assertTrue(broadcasts().containsAll(List.of(Constants.BROADCAST_ACTION_RECORD_TYPE_CHANGE,
				Constants.BROADCAST_ACTION_RECORD_CHANGE)));
	}
}
