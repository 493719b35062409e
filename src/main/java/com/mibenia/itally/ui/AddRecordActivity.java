/*
 * Lets the user enter one expense or income entry and save it. onCreate reads showType and from
 * from the starting Intent, then runs initViews, initEvents, initDatas, initDate and
 * initRecordTypeGrid in that order, since initViews checks from and the later steps use the views
 * it finds and the showType read first. The grid lists the categories of the chosen table plus a
 * trailing "+" cell that opens AddRecordTypeActivity, and a broadcast receiver rebuilds the grid
 * when categories change. Two dialogs write the shared fields amount, year, month and day, which
 * the done button copies into a Record, inserts, and then announces with a record-change
 * broadcast.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.BaseNormalActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordTypeChangeBroadcastReceiver;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.view.MyGridView;
import com.mibenia.itally.view.SegmentButton;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding one record. showType picks the table: 0 is expense (RecordDao and
 * RecordTypeDao), anything else is income (IncomeRecordDao and IncomeRecordTypeDao). The amount is
 * kept in amount as an integer number of cents.
 */
public class AddRecordActivity extends BaseNormalActivity implements
        View.OnClickListener {
    private View cancleView;
    private View doneView;
    private View costView;
    private TextView showTypeTv;
    private TextView costTv;

    // 控件
    private GridView recordTypeGv;
    private View selectDateView;
    private TextView dateTv;
    private View segbtnView;
    private SegmentButton segmentButton;
    private EditText commentEt;

    // 选择日期
    private CalendarPickerView calendarPickerView;
    private AlertDialog calendarPickerDialog;

    private int showType = 0; // 默认显示支出类型
    private List<RecordType> mRecordTypeList;

    /**
     * Created once with the activity, so every run of initDate reads the same "today", even when
     * the segment button reruns it later.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * Chosen date of the record; month is 1-based, matching what the date picker writes back.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Today's date, kept apart from year/month/day so the picker can tell whether the user chose
     * today and label it 今天.
     */
    private int cYear; // 当前年
    private int cMonth; // 当前月
    private int cDay; // 当前日
    // 记录类型
    private int checkedType = 0; // 选中的type

    /**
     * Changed only by the amount dialog's positive button; while it stays 0, validateAmount blocks
     * saving.
     */
    private int amount = 0;

    // 数据库
    private RecordTypeDao recordTypeDao;
    private RecordDao recordDao;
    private IncomeRecordTypeDao incomeRecordTypeDao;
    private IncomeRecordDao incomeRecordDao;

    private RecordTypeChangeBroadcastReceiver recordTypeChangeBroadReceiver;

    private RecordTypeAdapter mRecordTypeAdapter;

    private AlertDialog insertCostDialog;
    /**
     * Integer digits typed on the amount keypad. Each opening of the dialog refills zs, xs and
     * hasDot from amount. Only the dialog's positive button copies them into
     * amount.
     */
    private String zs = "";
    /**
     * At most two digits; a single digit counts as tenths in getCost.
     */
    private String xs = ""; // 小数部分
    /**
     * Set once '.' is pressed; while true, digit keys append to xs instead of zs and backspace
     * works on xs.
     */
    boolean hasDot = false;
    private int from; // 为1时显示支出/收入切换按钮

    private PreferenceManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        pm = new PreferenceManager(this);
        Intent intent = getIntent();
        // Defaults to 0, so a caller that sends no extra gets expense mode.
        showType = intent.getIntExtra("showType", 0);
        from = intent.getIntExtra("from", 0);
        initViews();
        initEvents();
        initDatas();
        initDate();
        initRecordTypeGrid();
        registerBroadcast();
    }

    @Override
    protected void initViews() {
        cancleView = findViewById(R.id.view_cancle);
        doneView = findViewById(R.id.view_done);
        costView = findViewById(R.id.ll_cost);

        showTypeTv = (TextView) findViewById(R.id.tv_show_type);
        costTv = (TextView) findViewById(R.id.tv_cost);
        selectDateView = findViewById(R.id.ll_select_date);
        dateTv = (TextView) findViewById(R.id.tv_date);
        commentEt = (EditText) findViewById(R.id.et_comment);

        segmentButton = (SegmentButton) findViewById(R.id.segment_button);
        segbtnView = findViewById(R.id.ll_segbtn);
        if (from == 1) {
            segbtnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        cancleView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        costView.setOnClickListener(this);
        selectDateView.setOnClickListener(this);

        segmentButton
                .setOnCheckedChangeListener(new SegmentButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(int position, TextView button) {
                        // Other positions leave showType unchanged, but the three init steps below
                        // still run.
                        if (position == 0) {
                            showType = 0;
                        } else if (position == 1) {
                            showType = 1;
                        }
                        // Rerunning these resets the chosen category to the first, resets the date
                        // to today and swaps the DAOs and category list to the new table; the
                        // entered amount is kept.
                        initDatas();
                        initDate();
                        initRecordTypeGrid();
                    }
                });
    }

    @Override
    protected void initDatas() {
        // Every caller rebuilds or redraws the grid afterwards, so the highlight moves to the
        // first cell.
        checkedType = 0;
        dateTv.setText("今天");
        costTv.setText(StringUtil.getMoneyString(amount));
        if(showType==0){
            showTypeTv.setText("支出");
        }else{
            showTypeTv.setText("收入");
        }
    }

    private void initDate() {
        // Chained assignments set the chosen date and the "today" copy together; Calendar.MONTH is
        // zero-based, hence the +1, e.g. March gives 3.
        cYear = year = cal.get(Calendar.YEAR);
        cMonth = month = cal.get(Calendar.MONTH) + 1;
        cDay = day = cal.get(Calendar.DATE);
        if (showType == 0) {
            recordDao = new RecordDao(this);
        } else {
            incomeRecordDao = new IncomeRecordDao(this);
        }
    }

    private void initRecordTypeGrid() {
        if (showType == 0) {
            recordTypeDao = new RecordTypeDao(this);
            mRecordTypeList = recordTypeDao.getRecordTypes();
        } else {
            incomeRecordTypeDao = new IncomeRecordTypeDao(this);
            mRecordTypeList = incomeRecordTypeDao.getRecordTypes();
        }
        // With no categories a message is shown and the activity is asked to finish, but no return
        // follows, so the rest of this method still runs.
        if (mRecordTypeList.size() == 0) {
            T.showLong(this, "没有可添加记录的分类，请到设置中添加分类！");
            defaultFinish();
        }
        // Extra "+" cell appended last; it has no type id, and its position, size() - 1, is what
        // the click handler treats as "add category", e.g. 4 categories put "+" at position 4.
        RecordType recordType = new RecordType();
        recordType.setTypeColor(0xff556270);
        recordType.setTypeName("+");
        mRecordTypeList.add(recordType);
        // A new adapter is attached on every call, which is how the segment button and the
        // broadcast receiver show a replaced list.
        recordTypeGv = (GridView) findViewById(R.id.gv_record_type);
        mRecordTypeAdapter = new RecordTypeAdapter();
        recordTypeGv.setAdapter(mRecordTypeAdapter);
        recordTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == mRecordTypeList.size() - 1) {
                    // The mode is handed over through the application object, where
                    // AddRecordTypeActivity reads it to pick its table.
                    BaseApplication.getmInstance().setShowType(showType);
                    startActivity(AddRecordTypeActivity.class);
                } else {
                    // Redraws all cells so only the new position shows the selection marker.
                    checkedType = position;
                    mRecordTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the outer mRecordTypeList and checkedType directly, so whatever those fields hold when
     * a cell is drawn is what appears.
     */
    class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecordTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecordTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its child views in its tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddRecordActivity.this)
                        .inflate(R.layout.grid_item, null);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.bgView = (View) convertView
                        .findViewById(R.id.rl_record_type);
                holder.selectedView = (View) convertView
                        .findViewById(R.id.view_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the marker and background, because a recycled cell may still carry
            // the state of the position it showed before.
            if (checkedType == position) {
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.nameTv.setBackgroundColor(0x66dddddd);
            } else {
                holder.selectedView.setVisibility(View.GONE);
                holder.nameTv.setBackgroundColor(0x00ffffff);
            }
            holder.nameTv
                    .setText(mRecordTypeList.get(position).getTypeName());
            holder.bgView.setBackgroundColor(mRecordTypeList.get(position)
                    .getTypeColor());
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            View bgView;
            View selectedView;
        }
    }

    /**
     * Checks that the amount is not 0 cents.
     */
    private boolean validateAmount() {
        boolean valid = true;
        if (amount == 0) {
            T.showLong(this, "请输入支出金额！");
            valid = false;
        }
        return valid;
    }

    /**
     * Registered from onCreate and unregistered in onDestroy; each category-change action rebuilds
     * the grid but leaves checkedType as it was.
     */
    private void registerBroadcast() {
        recordTypeChangeBroadReceiver = new RecordTypeChangeBroadcastReceiver(
                new ReceiverOperation() {

                    @Override
                    public void updateView() {
                        initRecordTypeGrid();
                    }
                });
        IntentFilter iFilter = new IntentFilter(
                "com.mibenia.itime.BROADCAST_ACTION_RECORD_TYPE_CHANGE");
        registerReceiver(recordTypeChangeBroadReceiver, iFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_cancle:
                defaultFinish();
                break;
            case R.id.view_done:
                if (validateAmount()) {
                    Record record = new Record();
                    record.setYear(year);
                    record.setMonth(month);
                    record.setDay(day);
                    // Clicking the "+" cell never sets checkedType, because that click opens the
                    // add screen instead.
                    record.setTypeId(mRecordTypeList.get(checkedType).getTypeId());
                    record.setAmount(amount);
                    record.setComment(commentEt.getText().toString().trim());

                    if (showType == 0) {
                        // A fresh DAO for the current mode is made for each save.
                        recordDao = new RecordDao(this);
                        recordDao.insert(record);
                    } else {
                        incomeRecordDao = new IncomeRecordDao(this);
                        incomeRecordDao.insert(record);
                    }
                    T.showShort(this, "记录成功");
                    // 发送广播通知
                    Intent intent = new Intent(
                            "com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
                    // Sent after the insert so listeners see the new row; this action differs from
                    // the category-change action this screen listens for.
                    sendBroadcast(intent);
                    defaultFinish();
                } else {
                    T.showShort(this, "记录信息有误，请修改后重试！");
                }
                break;
            // 支出金额
            case R.id.ll_cost:
                showInsertCostDialog();
                break;
            case R.id.ll_select_date:
                // 选择日期
                Calendar endCalendar = Calendar.getInstance();
                // The selectable range is built from six months before now to one day after now.
                endCalendar.add(Calendar.DATE, 1);

                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.add(Calendar.MONTH, -6);

                calendarPickerView = (CalendarPickerView) getLayoutInflater()
                        .inflate(R.layout.calendar_pick_dialog, null, false);
                // Preselects the current year/month/day, so reopening the picker shows the last
                // choice.
                calendarPickerView
                        .init(beginCalendar.getTime(), endCalendar.getTime())
                        .withSelectedDate(StringUtil.yearMonthDayToDate(year, month, day));
                calendarPickerDialog = new AlertDialog.Builder(this)
                        .setTitle("选择日期").setView(calendarPickerView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // This local cal shadows the field; it only converts the picked
                                // Date back into 1-based month fields.
                                Date date = calendarPickerView.getSelectedDate();
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);

                                AddRecordActivity.this.year = cal
                                        .get(Calendar.YEAR);
                                AddRecordActivity.this.month = cal
                                        .get(Calendar.MONTH) + 1;
                                AddRecordActivity.this.day = cal
                                        .get(Calendar.DATE);

                                // Compared against the saved "today", so picking today again shows
                                // 今天 rather than a date string.
                                if (cYear == AddRecordActivity.this.year
                                        && cMonth == AddRecordActivity.this.month
                                        && cDay == AddRecordActivity.this.day) {
                                    dateTv.setText("今天");
                                } else {
                                    dateTv.setText(StringUtil.converToString(date));
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).create();
                // fixDialogDimens is deferred until the dialog is shown, once the picker sits
                // inside the dialog window.
                calendarPickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override public void onShow(DialogInterface dialogInterface) {
                        calendarPickerView.fixDialogDimens();
                    }
                });
                calendarPickerDialog.show();
                break;
        }
    }

    /**
     * Splits amount into the keypad strings, e.g. 1205 cents gives zs "12", xs "05", hasDot true;
     * 1200 gives "12", "" and false. Key presses edit only these fields, and amount changes only
     * on 确定, so 取消 discards the edits.
     */
    private void showInsertCostDialog() {
        zs = amount / 100 > 0 ? amount / 100 + "" : "";
        // A fraction below ten is zero-padded so getCost reads two digits as cents; unpadded, 5
        // cents would become "5" and count as 50.
        xs = amount % 100 > 0
                ? (amount % 100 < 10 ? "0" : "") + amount % 100 : "";
        hasDot = xs.length() > 0;
        View insertCostView = getLayoutInflater().inflate(
                R.layout.layout_cost_enter_dialog, null, false);
        final TextView dCostTv = (TextView) insertCostView.findViewById(R.id.tv_cost);
        dCostTv.setText(StringUtil.getMoneyString(amount));
        ImageView dDeleteIv = (ImageView) insertCostView
                .findViewById(R.id.iv_delete);
        MyGridView numKeyboardGrid = (MyGridView) insertCostView
                .findViewById(R.id.gv_num_keyboard);
        // Key order matters: the click handler maps position 9 to '.', 10 to '0' and any other
        // position p to the digit p + 1.
        String[] nums = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0"};
        ArrayAdapter<String> numGridAdapter = new ArrayAdapter<String>(this,
                R.layout.num_keyboard_grid_item, nums);
        numKeyboardGrid.setAdapter(numGridAdapter);

        insertCostDialog = new AlertDialog.Builder(this).setTitle(null).setView(insertCostView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        amount = getCost(zs, xs);

                        costTv.setText(StringUtil.getMoneyString(amount));
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        insertCostDialog.show();
        numKeyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 9:
                        // Pressing '.' again changes nothing.
                        hasDot = true;
                        break;
                    case 10:
                        if (hasDot) {
                            // Fraction input stops at two digits; further presses are ignored.
                            if (xs.length() < 2) {
                                xs += "0";
                            }
                        } else {
                            // '0' is refused while zs is empty, so the whole part gets no leading
                            // zero, and the six-digit cap keeps it at most 999999.
                            if (zs.length() < 6 && zs.length() > 0) { // 最多6位，第一位不是0
                                zs += "0";
                            }
                        }
                        break;
                    default:
                        if (hasDot) {
                            if (xs.length() < 2) {
                                // position + 1 is an int joined onto the string, e.g. position 4
                                // appends "5".
                                xs += position + 1;
                            }
                        } else {
                            if (zs.length() < 6) { // 最多6位
                                zs += position + 1;
                            }
                        }
                        break;
                }
                // The preview is built from the pending strings, not from amount.
                dCostTv.setText(StringUtil.getMoneyString(getCost(zs, xs)));

            }
        });

        dDeleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backspace removes fraction digits first, then the dot, then whole digits; when
                // all are empty it does nothing.
                if (hasDot) {
                    if (xs.length() > 0) {
                        xs = xs.substring(0, xs.length() - 1);
                    } else {
                        hasDot = false;
                    }
                } else {
                    if (zs.length() > 0) {
                        zs = zs.substring(0, zs.length() - 1);
                    }
                }
                dCostTv.setText(StringUtil.getMoneyString(getCost(zs, xs)));
            }
        });
    }

    /**
     * Combines the strings into cents, e.g. "12" and "5" give 1200 + 50 = 1250, "12" and "05" give
     * 1205, and two empty strings give 0. The keypad caps keep the largest result at 999999 * 100
     * + 99, within int range.
     */
    private int getCost(String zs, String xs) {
        int cost = 0;
        if (zs.length() > 0) {
            cost += Integer.parseInt(zs) * 100;
        }
        if (xs.length() == 1) {
            cost += Integer.parseInt(xs) * 10;
        } else if (xs.length() == 2) {
            cost += Integer.parseInt(xs);
        }
        return cost;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so it does not outlive the activity.
        if (recordTypeChangeBroadReceiver != null) {
            unregisterReceiver(recordTypeChangeBroadReceiver);
        }
    }

}
