/*
 * A horizontal segmented control. The buttonContent attribute is split on semicolons into labels,
 * and setView adds one equal-width TextView per label. One segment at a time shows the pressed
 * background and colour, starting with index 0. A tap goes to onClick, which reads the segment
 * index from the view tag, restyles every segment, records position and calls the listener.
 * Labels, colours and text size come only from XML attributes, so only the attribute constructor
 * builds segments.
 */
package com.mibenia.itally.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenia.itally.R;

import java.util.ArrayList;

/**
 * 分栏UI
 */
public class SegmentButton extends LinearLayout implements View.OnClickListener {


    private Context context;
    private int textViewCount;
    private ArrayList<TextView> textViewList;
    private int textPressColor;
    private int textNormalColor;
    private float textSize;
    private String buttonContent;
    private String contentStr[];

    /**
     * Reads no attributes and does not call setView, so no segments are created.
     */
    public SegmentButton(Context context) {
        super(context);
        this.context = context;

    }

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.SegmentButton);
        if (tArray != null) {
            try {
                textPressColor = tArray.getColor(R.styleable.SegmentButton_textPressColor, Color.WHITE);
                // The normal colour defaults to an opaque blue given as an ARGB literal; the
                // pressed colour defaults to white.
                textNormalColor = tArray.getColor(R.styleable.SegmentButton_textNormalColor, 0xff1e90ff);
                // The value is later passed to TextView.setTextSize(float), which treats it as
                // scaled pixels.
                textSize = tArray.getFloat(R.styleable.SegmentButton_textSize,
                        16);
                buttonContent = tArray
                        .getString(R.styleable.SegmentButton_buttonContent);
                if (buttonContent == null || "".equals(buttonContent)) {
                    textViewCount = 0;
                } else {
                    // For example, "Day;Week;Month" gives three segments; String.split drops
                    // trailing empty strings, so "A;B;" gives two.
                    contentStr = buttonContent.split(";");
                    if (contentStr != null) {
                        textViewCount = contentStr.length;
                    } else {
                        textViewCount = 0;
                    }
                }
            } finally {
                if (tArray != null) {
                    tArray.recycle();
                }
            }
        }
        // Runs after the attributes are read, because the segment count, labels and colours must
        // already be set.
        setView();
    }

    // 选中项改变的监听
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, TextView button);
    }

    /**
     * A no-op default lets onClick call the listener without checking whether one was set.
     */
    public OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(int postion, TextView button) {

        }
    };

    // 设置选中项改变的监听
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Segment 0 starts pressed to match the initial position of 0.
     */
    private void setView() {
        textViewList = new ArrayList<TextView>();
        for (int i = 0; i < textViewCount; i++) {
            TextView textView = new TextView(context);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.segment_press);
                textView.setTextColor(textPressColor);
            } else {
                textView.setBackgroundResource(R.drawable.segment_normal);
                textView.setTextColor(textNormalColor);
            }
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 makes all segments share the width equally.
            textView.setLayoutParams(new LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1));
            // The tag stores the segment index, which onClick compares to find the tapped segment.
            textView.setTag(i);
            addView(textView);
            textView.setOnClickListener(this);
            textViewList.add(textView);
        }
        for (int i = 0; i < textViewCount; i++) {
            textViewList.get(i).setText(contentStr[i]);
        }
    }

    /**
     * The index of the selected segment; it changes only in onClick.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    /**
     * Tapping the already selected segment still restyles all segments and calls the listener
     * again.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < textViewCount; i++) {
            if (((Integer) v.getTag()).intValue() == i) {
                textViewList.get(i).setBackgroundResource(R.drawable.segment_press);
                textViewList.get(i).setTextColor(textPressColor);
                position = i;
                onCheckedChangeListener.onCheckedChanged(i, textViewList.get(i));
            } else {
                textViewList.get(i).setBackgroundResource(R.drawable.segment_normal);
                textViewList.get(i).setTextColor(textNormalColor);
            }
        }
    }


    /**
     * Positions outside 0 to count minus 1 make ArrayList.get throw IndexOutOfBoundsException.
     */
    public TextView getSegmentButton(int position) {
        return textViewList.get(position);
    }
}
