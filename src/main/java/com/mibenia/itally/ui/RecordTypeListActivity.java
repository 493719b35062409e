/*
 * Lists the spending or income record types, chosen by BaseApplication's showType, and lets the
 * user add a type or delete one with a long press. Only the DAO pair for the current showType is
 * created, and every later read and delete goes through that pair. A deletion removes the type and
 * its records, then broadcasts. The receiver registered here catches the type-change broadcast and
 * reloads the list; other screens can listen for the record-change broadcast.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordTypeChangeBroadcastReceiver;
import com.mibenia.itally.utils.Constants;

import java.util.List;

/**
 * 支出/收入类型列表：添加、长按删除（按 BaseApplication 的 showType 选表）
 */
public class RecordTypeListActivity extends BaseActivity {

	/**
	 * The menu id for the add action, checked in onOptionsItemSelected.
	 */
	private static final int MENU_ADD = 1;

	private ListView mListView;
	private RecordTypeAdapter mAdapter;
	private List<RecordType> mList;
	/**
	 * Set once in initDatas and then used to choose between the two DAO pairs; a value other than
	 * 0 takes the income branch.
	 */
	private int showType = 0;// 0：支出；1：收入

	private RecordTypeDao recordTypeDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;

	private RecordTypeChangeBroadcastReceiver recordTypeChangeBroadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_type_list);
		initViews();
		initEvents();
		initDatas();
		// Registered after initDatas, so the DAOs exist before any broadcast can call updateData.
		registerBroadcast();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so a normal item click does not follow.
				showDeleteDialog(mList.get(position));
				return true;
			}
		});
	}

	@Override
	protected void initDatas() {
		// The DAOs for the other show type stay null, so code in this class reads and writes only
		// through the pair created here.
		showType = BaseApplication.getmInstance().getShowType();
		if (showType == 0) {
			setTitle("支出类型");
			recordTypeDao = new RecordTypeDao(this);
			recordDao = new RecordDao(this);
		} else {
			setTitle("收入类型");
			incomeRecordTypeDao = new IncomeRecordTypeDao(this);
			incomeRecordDao = new IncomeRecordDao(this);
		}
		updateData();
	}

	/**
	 * Reloads the full list and builds a new adapter each time, rather than changing the old list
	 * in place.
	 */
	private void updateData() {
		if (showType == 0)
			mList = recordTypeDao.getRecordTypes();
		else
			mList = incomeRecordTypeDao.getRecordTypes();
		mAdapter = new RecordTypeAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	private void showDeleteDialog(final RecordType recordType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除类型");
		builder.setMessage("删除该类型将同时删除该类型下的所有记录，是否继续？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The type id is captured from the item long-pressed when the dialog opened.
				deleteType(recordType.getTypeId());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/** 删除类型及其下的记录，并通知列表和统计刷新 */
	private void deleteType(int typeId) {
		// The type row is deleted first, then its records, in the table pair matching showType.
		if (showType == 0) {
			recordTypeDao.delete(typeId);
			recordDao.deleteByTypeId(typeId);
		} else {
			incomeRecordTypeDao.delete(typeId);
			incomeRecordDao.deleteByTypeId(typeId);
		}
		// The type-change broadcast reaches this activity's own receiver, which reloads the list.
		// The record-change broadcast lets screens that show records refresh.
		sendBroadcast(new Intent(Constants.BROADCAST_ACTION_RECORD_TYPE_CHANGE));
		sendBroadcast(new Intent(Constants.BROADCAST_ACTION_RECORD_CHANGE));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shows the add action as an icon with text in the action bar when there is room.
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add)
				.setIcon(R.drawable.action_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, so home and add report the item as handled. Any other id returns
		// whatever the superclass returns.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			defaultFinish();
			break;
		case MENU_ADD:
			// AddRecordTypeActivity 按同一个 showType 选表
			startActivity(AddRecordTypeActivity.class);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Only BROADCAST_ACTION_RECORD_TYPE_CHANGE is filtered, so both this screen's deletes and
	 * types added elsewhere trigger updateData.
	 */
	private void registerBroadcast() {
		recordTypeChangeBroadReceiver = new RecordTypeChangeBroadcastReceiver(
				new ReceiverOperation() {

					@Override
					public void updateView() {
						updateData();
					}
				});
		IntentFilter iFilter = new IntentFilter(
				Constants.BROADCAST_ACTION_RECORD_TYPE_CHANGE);
		registerReceiver(recordTypeChangeBroadReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy; the null check covers a destroy that happens before
		// registerBroadcast ran.
		if (recordTypeChangeBroadReceiver != null)
			unregisterReceiver(recordTypeChangeBroadReceiver);
		super.onDestroy();
	}

	/** 类型列表：色块 + 以类型颜色显示的名称 */
	private static class RecordTypeAdapter extends BaseAdapter {

		private Context context;
		private List<RecordType> mList;

		RecordTypeAdapter(Context context, List<RecordType> mList) {
			this.context = context;
			this.mList = mList;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with the parent but without attaching lets the row take the ListView's
				// layout params.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_record_type_edit, parent, false);
				holder.typeColorView = convertView.findViewById(R.id.view_type_color);
				holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecordType recordType = mList.get(position);
			// The same type colour fills the swatch and tints the name, so the two always match
			// for a row.
			holder.typeColorView.setBackgroundColor(recordType.getTypeColor());
			holder.nameTv.setText(recordType.getTypeName());
			holder.nameTv.setTextColor(recordType.getTypeColor());
			return convertView;
		}

		static class ViewHolder {
			View typeColorView;
			TextView nameTv;
		}
	}
}
