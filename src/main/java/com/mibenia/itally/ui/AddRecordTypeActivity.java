/*
 * Lets the user name a new category, pick its color and add it to the expense or income category
 * table. The table is chosen by the application-wide showType, which AddRecordActivity sets before
 * opening this screen. A color comes either from the Constants.COLORS grid or from a free
 * color-picker dialog, and both write selectColor and redraw the preview swatch. On done the name
 * is checked, the type is stored with the next order number, and the category-change action that
 * AddRecordActivity listens for is broadcast.
 */
package com.mibenia.itally.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.BaseNormalActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.TypeColorAdapter;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.utils.Constants;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.view.ColorStateDrawable;

import java.util.ArrayList;
import java.util.List;

public class AddRecordTypeActivity extends BaseNormalActivity implements
        View.OnClickListener {
    private View cancleView;
    private TextView chooseColorTv;
    private View doneView;
    private EditText typeNameEt;
    private GridView recordTypeColorGv;
    private ImageView viewColor;

    private TypeColorAdapter mAdapter;
    /**
     * Grid index of the palette color last tapped; a custom pick clears the adapter's highlight
     * but leaves this value alone.
     */
    private int checkedColorPosition = 0; // 选中的位置

    private String typeName;
    private int[] colors = Constants.COLORS;
    /**
     * initDatas overwrites it with the first palette color during onCreate, so -1 is never stored.
     */
    private int selectColor = -1;

    private RecordTypeDao recordTypeDao;
    private IncomeRecordTypeDao incomeRecordTypeDao;

    /**
     * Single-layer array reused for every preview ColorStateDrawable.
     */
    private Drawable[] drawables;
    private List<Integer> mColorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record_type);
        // initDatas runs after initEvents, but the grid listener only fires on taps, by which time
        // mColorList and drawables exist.
        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void initViews() {
        cancleView = findViewById(R.id.view_cancle);
        doneView = findViewById(R.id.view_done);
        typeNameEt = (EditText) findViewById(R.id.et_type_name);
        recordTypeColorGv = (GridView) findViewById(R.id.gv_record_type);
        viewColor = (ImageView) findViewById(R.id.view_color);
        chooseColorTv=(TextView)findViewById(R.id.tv_choose_color);
    }

    @Override
    protected void initEvents() {
        cancleView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        chooseColorTv.setOnClickListener(this);
        recordTypeColorGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                checkedColorPosition = position;
                // Read from the same list the adapter shows, so the tapped cell and the stored
                // color match.
                selectColor = mColorList.get(checkedColorPosition);
                viewColor.setImageDrawable(new ColorStateDrawable(drawables, selectColor));
                mAdapter.setSelected(checkedColorPosition);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Boxes the int[] palette into a list for TypeColorAdapter.
        mColorList = new ArrayList<Integer>();
        for (int i = 0; i < colors.length; i++) {
            mColorList.add(colors[i]);
        }
        mAdapter = new TypeColorAdapter(this, mColorList);
        recordTypeColorGv.setAdapter(mAdapter);
        // The first palette entry is the default, matching the initial checkedColorPosition of 0.
        selectColor = mColorList.get(0);
        drawables = new Drawable[1];
        drawables[0] = this.getResources().getDrawable(R.drawable.color_picker_swatch);

        viewColor.setImageDrawable(new ColorStateDrawable(drawables, selectColor));
    }

    private boolean validate() {
        boolean valid = true;
        // Trimmed, so a name of only spaces counts as empty; the trimmed name is kept in typeName
        // for the insert.
        typeName = typeNameEt.getText().toString().trim();
        if (typeName.length() == 0) {
            T.showShort(this, "类型名不能为空！");
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_cancle:
                defaultFinish();
                break;
            case R.id.view_done:
                if (validate()) {
                    // 数据库
                    if (BaseApplication.getmInstance().getShowType() == 0) {
                        recordTypeDao = new RecordTypeDao(this);
                        RecordType recordType = new RecordType();
                        recordType.setTypeName(typeName);
                        recordType.setTypeColor(selectColor);
                        // The order id is one past the current count, e.g. 5 existing types give
                        // 6.
                        recordType.setOrderId(recordTypeDao.getRecordTypes().size() + 1);
                        recordTypeDao.insert(recordType);
                    } else {
                        incomeRecordTypeDao = new IncomeRecordTypeDao(this);
                        RecordType recordType = new RecordType();
                        recordType.setTypeName(typeName);
                        recordType.setTypeColor(selectColor);
                        recordType.setOrderId(incomeRecordTypeDao.getRecordTypes().size() + 1);
                        incomeRecordTypeDao.insert(recordType);
                    }
                    T.showShort(this, "类型添加成功！");
                    // 发送广播通知
                    Intent intent = new Intent(
                            "com.mibenia.itime.BROADCAST_ACTION_RECORD_TYPE_CHANGE");
                    // Sent after the insert so AddRecordActivity rebuilds its grid with the new
                    // type.
                    sendBroadcast(intent);
                    defaultFinish();
                }
                break;
            case R.id.tv_choose_color:
                showColorPickerDialog();
                break;
        }
    }

    private void showColorPickerDialog() {
        // The dialog opens on the current color, whether it came from the grid or from an earlier
        // custom pick.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(this,
                selectColor);
        colorDialog.setAlphaSliderVisible(false);
        colorDialog.setTitle("自定义颜色");
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectColor = colorDialog.getColor();
                viewColor.setImageDrawable(new ColorStateDrawable(drawables, selectColor));
                // -1 clears the grid highlight, since a custom color need not be a palette entry.
                mAdapter.setSelected(-1);
                mAdapter.notifyDataSetChanged();
            }
        });

        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing
            }
        });

        colorDialog.show();
    }
}
