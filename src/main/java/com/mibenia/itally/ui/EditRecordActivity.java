/*
 * Lets the user edit or delete one existing cost or income record passed in through the launching
 * Intent. onCreate binds views, reads the record and showType (0 for cost, anything else for
 * income), creates the matching record and type DAOs, fills a type grid, and registers a receiver
 * that rebuilds the grid when types change. Date and amount are edited in dialogs that write into
 * the year, month, day and amount fields. The done item copies those fields, the selected type and
 * the comment into the record and updates it, while delete removes it; both then broadcast a
 * record-change action and finish.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.BaseApplication;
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
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 支出界面
     */
    private View costView;
    /**
     * 支出数
     */
    private TextView costTv;
    /**
     * 消费类型
     */
    private TextView showTypeTv;

    /**
     * 选择日期
     */
    private View selectDateView;
    /**
     * 支出日期
     */
    private TextView dateTv;
    /**
     * 记录类型grid
     */
    private GridView recordTypeGv;
    /**
     * 记录备注
     */
    private EditText commentEt;
    /**
     * timesquare日历
     */
    private CalendarPickerView calendarPickerView;
    /**
     * 选择日期对话框
     */
    private AlertDialog calendarPickerDialog;


    /**
     * 记录
     */
    private Record record;
    /**
     * 消费记录数据库
     */
    private RecordDao recordDao;
    /**
     * 收益记录数据库
     */
    private IncomeRecordDao incomeRecordDao;
    /**
     * 消费记录类型数据库
     */
    private RecordTypeDao recordTypeDao;
    /**
     * 收益记录类型数据库
     */
    private IncomeRecordTypeDao incomeRecordTypeDao;
    /**
     * 消费记录类型适配器
     */
    private RecordTypeAdapter mRecordTypeAdapter;

    /**
     * Types shown in the grid, loaded from the cost or income type DAO with a "+" entry appended
     * last; the adapter and click handler index straight into it, so its last position is the add
     * entry rather than a stored type.
     */
    private List<RecordType> mRecordTypeList;



    /**
     * 类型
     */
    private int showType = 0;
    private PreferenceManager pm;
    /**
     * Runs the drawable scheduling requests that drawableCallback forwards on older platforms.
     */
    private final Handler handler = new Handler();
    /**
     * Last action bar layer set by changeActionBarColor; null until the first call, after which
     * each colour change fades from it.
     */
    private Drawable oldBackground = null;

    /**
     * Read once in initDate, so the "今天" labels compare against the date when the activity was
     * created, not the moment a date is picked.
     */
    private Calendar cal = Calendar.getInstance();

    /**
     * 记录类型
     */
    private int checkedType = 0;

    /**
     * 消费金额
     */
    private int amount = 0;

    /**
     * 当前年月日
     */
    private int cYear, cMonth, cDay;
    /**
     * Date of the record being edited, with a 1-based month like cMonth; the date dialog
     * overwrites these and the done action writes them back to the record.
     */
    private int year, month, day;

    /**
     * Created in registerBroadcast and unregistered in onDestroy.
     */
    private RecordTypeChangeBroadcastReceiver recordTypeChangeBroadReceiver;

    private AlertDialog insertCostDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record);
        pm = new PreferenceManager(this);
        // Views are looked up before initDatas, which writes into costTv, commentEt and
        // showTypeTv.
        initViews();
        initEvents();
        // initDatas must run before initDate and initRecordTypeGrid. Both read record and
        // showType, which are set there.
        initDatas();
        initDate();
        initRecordTypeGrid();
        registerBroadcast();
        // Only shows a toast when the loaded record's amount is zero; the returned result is
        // ignored here.
        validateAmount();
    }

    @Override
    protected void initViews() {
        costView = findViewById(R.id.ll_cost);
        showTypeTv = (TextView) findViewById(R.id.tv_show_type);
        costTv = (TextView) findViewById(R.id.tv_cost);

        selectDateView = findViewById(R.id.ll_select_date);
        dateTv = (TextView) findViewById(R.id.tv_date);

        commentEt = (EditText) findViewById(R.id.et_comment);

    }

    @Override
    protected void initEvents() {
        selectDateView.setOnClickListener(this);
        costView.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Precondition: the launching Intent carries a Serializable Record under "record"; without
        // it the getAmount call below throws a NullPointerException.
        record = (Record) getIntent().getSerializableExtra("record");
        // 0 selects cost records and types, any other value selects income, and every later DAO
        // branch follows this choice.
        showType = getIntent().getIntExtra("showType", 0);

        setTitle("编辑");

        amount = record.getAmount();
        costTv.setText(StringUtil.getMoneyString(record.getAmount()));

        // getComment must not return null here; an empty comment leaves the field blank.
        if (record.getComment().length() > 0) {
            commentEt.setText(record.getComment());
        }

        if (showType == 0) {
            showTypeTv.setText("支出");
        } else {
            showTypeTv.setText("收入");
        }

    }

    private void initDate() {
        cYear = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to match the record's months, e.g. MONTH 0
        // becomes January = 1.
        cMonth = cal.get(Calendar.MONTH) + 1;
        cDay = cal.get(Calendar.DAY_OF_MONTH);
        year = record.getYear();
        month = record.getMonth();
        day = record.getDay();

        if (cDay == day && cMonth == month && cYear == year) {
            dateTv.setText("今天");
        } else {
            dateTv.setText(StringUtil.makeDateString(year, month, day));
        }


        // Only the DAO for the current showType is created, so the delete and done actions must
        // branch on showType the same way.
        if (showType == 0) {
            recordDao = new RecordDao(this);
        } else {
            incomeRecordDao = new IncomeRecordDao(this);
        }
    }

    private void initRecordTypeGrid() {
        // Also called by the type-change receiver, so it reloads a fresh list each time instead of
        // adding to the old one.
        if (showType == 0) {
            recordTypeDao = new RecordTypeDao(this);
            mRecordTypeList = recordTypeDao.getRecordTypes();
        } else {
            incomeRecordTypeDao = new IncomeRecordTypeDao(this);
            mRecordTypeList = incomeRecordTypeDao.getRecordTypes();

        }

        // Selects the grid position of the record's stored type; if no type matches, checkedType
        // keeps its previous value, which is 0 on the first call.
        for (int i = 0; i < mRecordTypeList.size(); i++) {
            if (record.getTypeId() == mRecordTypeList.get(i).getTypeId()) {
                checkedType = i;
                break;
            }
        }

        // The "+" entry carries only a colour and a name, and the click handler treats the last
        // position as the add-type button.
        RecordType recordType = new RecordType();
        recordType.setTypeColor(0xff556270);
        recordType.setTypeName("+");

        mRecordTypeList.add(recordType);

        recordTypeGv = (GridView) findViewById(R.id.gv_record_type);
        mRecordTypeAdapter = new RecordTypeAdapter();
        recordTypeGv.setAdapter(mRecordTypeAdapter);

        recordTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The last position is the "+" entry appended above; showType is stored in the
                // application object before AddRecordTypeActivity opens.
                if (position == mRecordTypeList.size() - 1) {
                    BaseApplication.getmInstance().setShowType(showType);
                    startActivity(AddRecordTypeActivity.class);

                } else {
                    // Redrawing the whole grid moves the selection marker, since getView compares
                    // each position with checkedType.
                    checkedType = position;
                    mRecordTypeAdapter.notifyDataSetChanged();
                    changeActionBarColor(mRecordTypeList.get(checkedType)
                            .getTypeColor());
                }

            }
        });

        // Colours the action bar with the initially selected type.
        changeActionBarColor(mRecordTypeList.get(checkedType).getTypeColor());

        changeActionBarColor(mRecordTypeList.get(checkedType).getTypeColor());

    }

    /**
     * Only an amount of zero is rejected: it toasts a prompt and returns false, which makes the
     * done action show an error and keep the activity open.
     */
    private boolean validateAmount() {
        boolean valid = true;
        if (amount == 0) {
            T.showLong(this, "请输入支出金额！");
            valid = false;
            return valid;
        }

        return valid;
    }

    private void registerBroadcast() {
        // Each matching broadcast rebuilds the type list, the adapter and the action bar colour
        // through initRecordTypeGrid, so types changed elsewhere appear in the grid.
        recordTypeChangeBroadReceiver = new RecordTypeChangeBroadcastReceiver(
                new ReceiverOperation() {

                    @Override
                    public void updateView() {
                        initRecordTypeGrid();
                    }
                });
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.mibenia.itime.BROADCAST_ACTION_RECORD_TYPE_CHANGE");
        registerReceiver(recordTypeChangeBroadReceiver, iFilter);
    }

    /**
     * Both items are added without ids, so onOptionsItemSelected tells them apart by comparing
     * titles with the same string resources.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.delete).setIcon(R.drawable.icon_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(R.string.done).setIcon(R.drawable.icon_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            defaultFinish();
            return true;
        } else if (item.getTitle().equals(getString(R.string.delete))) {// 删除按钮
            if (showType == 0) {
                recordDao.delete(record.getRecordId());
            } else {
                incomeRecordDao.delete(record.getRecordId());

            }
            T.showShort(this, "删除成功");
            // Listeners for this action can reload their records; the same action is sent after an
            // update.
            Intent intent = new Intent(
                    "com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
            sendBroadcast(intent);
            defaultFinish();
            return true;
        } else if (item.getTitle().equals(getString(R.string.done))) {// 完成按钮
            if (validateAmount()) {
                // The values held in fields are copied into the record only here; checkedType
                // indexes mRecordTypeList, so the selected type's id is stored.
                record.setYear(year);
                record.setMonth(month);
                record.setDay(day);
                record.setTypeId(mRecordTypeList.get(checkedType).getTypeId());
                record.setAmount(amount);
                // The comment is trimmed, so whitespace-only input is saved as empty.
                record.setComment(commentEt.getText().toString().trim());

                if (showType == 0) {
                    recordDao.update(record);
                } else {
                    incomeRecordDao.update(record);

                }

                T.showShort(this, "更新成功");
                Intent intent = new Intent(
                        "com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
                sendBroadcast(intent);
                defaultFinish();
            } else {
                T.showShort(this, "记录信息有误，请修改后重试！");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_date:
                // With timessquare's exclusive maximum (tomorrow), the pickable range runs from
                // six months ago up to and including today.
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.DATE, 1);
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.add(Calendar.MONTH, -6);

                // The currently chosen date, the record's date until the dialog changes it, is
                // marked as selected in the picker.
                Date selected = StringUtil.yearMonthDayToDate(year, month, day);
                // An older record's own date stays pickable.
                if (selected.before(beginCalendar.getTime())) {
                    beginCalendar.setTime(selected);
                }

                calendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(
                        R.layout.calendar_pick_dialog, null, false);
                calendarPickerView.init(beginCalendar.getTime(), endCalendar.getTime())
                        .withSelectedDate(selected);

                calendarPickerDialog = new AlertDialog.Builder(this).setTitle("选择日期")
                        .setView(calendarPickerView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local Calendar hides the field cal, which keeps the
                                // creation-time date used for the "今天" label.
                                Date date = calendarPickerView.getSelectedDate();
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                year = cal.get(Calendar.YEAR);
                                month = cal.get(Calendar.MONTH) + 1;
                                day = cal.get(Calendar.DAY_OF_MONTH);

                                // Compared with cYear, cMonth and cDay from initDate, so picking
                                // the current day shows "今天" instead of a formatted date.
                                if (cYear == year && cMonth == month && cDay == day) {
                                    dateTv.setText("今天");
                                } else {
                                    dateTv.setText(StringUtil.converToString(date));
                                }
                                dialog.dismiss();
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();

                calendarPickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // timessquare's step for sizing the picker inside a dialog, run once the
                        // dialog is on screen.
                        calendarPickerView.fixDialogDimens();
                    }
                });
                calendarPickerDialog.show();
                break;
            case R.id.ll_cost:
                showInsertCostDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Draws mRecordTypeList, including the "+" entry at the end, as grid cells; item ids are
     * simply positions.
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
            // Newly inflated cells store their child views in a ViewHolder tag, so recycled cells
            // skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EditRecordActivity.this).inflate(
                        R.layout.grid_item, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.bgView = convertView.findViewById(R.id.rl_record_type);
                holder.selectedView = convertView.findViewById(R.id.view_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selected cell shows its marker and a translucent name background; other cells
            // use a colour int whose alpha byte is zero, so no background is drawn.
            if (checkedType == position) {
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.nameTv.setBackgroundColor(0x66dddddd);
            } else {
                holder.selectedView.setVisibility(View.GONE);
                holder.nameTv.setBackgroundColor(0xffffff);
            }
            holder.nameTv.setText(mRecordTypeList.get(position).getTypeName());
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
     * Set action bar color
     *
     * @param newColor action bar color
     */
    private void changeActionBarColor(int newColor) {
        // The new colour is the first layer; the second ColorDrawable has a zero alpha byte, so it
        // adds no visible colour.
        Drawable colorDrawable = new ColorDrawable(newColor);
        Drawable bottomDrawable = new ColorDrawable(0xffffff);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable,
                bottomDrawable});

        // The first call has nothing to fade from, so the layer is used as is; later calls
        // cross-fade from the previous layer over 200 ms.
        if (oldBackground == null) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ld.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(ld);
            }

        } else {

            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    oldBackground, ld});

            // below API 17 the action bar background is updated through drawableCallback
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                td.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(td);
            }

            td.startTransition(200);

        }

        // Kept so the next colour change starts its fade from this layer.
        oldBackground = ld;


        // toggle the title so the action bar redraws
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Hands each invalidated drawable to the action bar as its background and runs the drawable's
     * scheduled frames on handler, which lets a TransitionDrawable animate when it is attached
     * through setCallback.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    /**
     * 整数部分
     */
    private String zs = "";
    /**
     * 小数部分
     */
    private String xs = "";
    /**
     * 是否输入过小数点
     */
    boolean hasDot = false;

    private void showInsertCostDialog() {
        // Each opening rebuilds the typed digits from amount, discarding whatever a cancelled
        // earlier dialog left in zs, xs and hasDot.
        zs = "";
        xs = "";
        hasDot = false;
        // amount is held in hundredths: the integer part is amount / 100 and the fraction is
        // amount % 100, e.g. 1205 gives zs "12" and xs "05" with hasDot set, while a zero part
        // leaves its string empty.
        if (amount / 100 > 0) {
            zs = amount / 100 + "";
        }

        if (amount % 100 > 0) {
            xs = (amount % 100 < 10 ? "0" : "") + amount % 100;
            hasDot = true;
        }

        View insertCostView = getLayoutInflater().inflate(
                R.layout.layout_cost_enter_dialog, null, false);
        final TextView dCostTv = (TextView) insertCostView.findViewById(R.id.tv_cost);
        dCostTv.setText(StringUtil.getMoneyString(amount));
        final ImageView dDeleteIv = (ImageView) insertCostView
                .findViewById(R.id.iv_delete);
        final MyGridView numKeyboardGrid = (MyGridView) insertCostView
                .findViewById(R.id.gv_num_keyboard);
        // Grid positions 0 to 8 are the digits 1 to 9, position 9 is the dot and position 10 is
        // zero; the click handler relies on this order.
        String[] nums = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0"};

        ArrayAdapter<String> numGridAdapter = new ArrayAdapter<String>(this,
                R.layout.num_keyboard_grid_item, nums);
        numKeyboardGrid.setAdapter(numGridAdapter);

        insertCostDialog = new AlertDialog.Builder(this).setTitle(null)
                .setView(insertCostView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button writes the amount back. Cancelling leaves
                        // amount unchanged, and the next opening refills zs, xs and
                        // hasDot from it.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                switch (position) {
                    // The dot only switches typing to the fraction; pressing it again changes
                    // nothing.
                    case 9:
                        hasDot = true;
                        break;
                    case 10:
                        // Zero is capped like the other digits, and in the integer part it is
                        // refused while zs is empty so no leading zero appears, e.g. pressing 0
                        // first keeps zs "".
                        if (hasDot) {
                            if (xs.length() < 2) {
                                xs += "0";
                            }
                        } else {
                            if (zs.length() < 6 && zs.length() > 0) {
                                zs += "0";
                            }
                        }
                        break;
                    default:
                        // The digit value is position + 1; the fraction takes at most two digits
                        // and the integer part at most six, so the largest amount, 99999999
                        // hundredths, fits in an int.
                        if (hasDot) {
                            if (xs.length() < 2) {
                                xs += position + 1;
                            }
                        } else {
                            if (zs.length() < 6) {
                                zs += position + 1;
                            }
                        }
                        break;
                }
                // The preview updates on every key, but amount itself changes only when the dialog
                // is confirmed.
                dCostTv.setText(StringUtil.getMoneyString(getCost(zs, xs)));
            }
        });

        dDeleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Backspace removes the last fraction digit; once the fraction is empty it first
                // clears hasDot, and only the next press removes an integer digit.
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
     * Combines the digit strings into hundredths: one fraction digit counts as tenths and two as
     * hundredths, e.g. zs "12" with xs "5" gives 1250, and with xs "05" gives 1205.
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
        // The receiver is registered late in onCreate, so the null check covers destruction before
        // that point.
        if (recordTypeChangeBroadReceiver != null) {
            unregisterReceiver(recordTypeChangeBroadReceiver);
        }
    }

}
