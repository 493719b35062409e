/*
 * Draws a draggable pie chart as a ring. initPieData turns parallel colour and degree-angle arrays
 * into PieSlice ranges in radians, onMeasure sizes a square and the circles, and onDraw paints the
 * slices on a canvas rotated by mAngle. Touch drags change mAngle relative to oldAngle, which
 * holds the angle of the last settled position. On release, a tap rotates the touched slice to the
 * bottom and a drag centres the slice already there. Each settle runs a rotation animation and
 * then a slide-out of the selected slice, and isOnAnimate blocks touches until both finish; the
 * selected index goes to OnPieSelectedListener.
 */
package com.mibenia.itally.view.pie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.PieSlice;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义饼图
 */
public class PerfectPie extends View {
    /**
     * 颜色数组
     */
    private int[] colors;
    /**
     * 角度数组
     */
    private float[] angles;
    /**
     * 偏移量
     */
    private float mTranslationOffset;
    /**
     * 环形图宽度
     */
    private int mColorWheelThickness;
    /**
     * 颜色圆圈半径
     */
    private int mColorWheelRadius;
    /**
     * 首选圆圈半径
     */
    private int mPreferredColorWheelRadius;
    /**
     * 中间圆圈半径
     */
    private int mColorCenterRadius;
    /**
     * 首选中间圆圈半径
     */
    private int mPreferredColorCenterRadius;
    /**
     * 中间光圈半径
     */
    private int mColorCenterHaloRadius;
    /**
     * 首选中间光圈半径
     */
    private int mPreferredColorCenterHaloRadius;
    /**
     * 颜色环形图空间
     */
    private RectF mColorWheelRectangle = new RectF();
    /**
     * 选择的饼图空间
     */
    private RectF mSelectedPieRectangle = new RectF();
    /**
     * 画笔
     */
    private Paint mColorWheelPaint;
    /**
     * 旧的指针X坐标
     */
    private float oldX = 0;
    /**
     * 旧的指针Y坐标
     */
    private float oldY = 0;
    /**
     * 旧的角度，手指松开时可以重设角度
     */
    private float oldAngle = 0;
    /**
     * 坐标指针
     */
    private float mAngle;
    /**
     * 中间圆圈画笔
     */
    private Paint mCenterPaint;
    /**
     * The Center halo paint.
     */
    private Paint mCenterHaloPaint;
    /**
     * 判断用户是否在移动
     */
    private boolean mUserIsMovingPointer = false;

    /**
     * Whether a rotate or slide-out animation is running.
     */
    private boolean isOnAnimate = false;

    /**
     * The on pie selected listener.
     */
    private OnPieSelectedListener onPieSelectedListener;


    /**
     * The m pie slices.
     */
    private List<PieSlice> mPieSlices = new ArrayList<PieSlice>();

    /**
     * The current angle.
     */
    private float currentAngle = 0;

    /**
     * The current select pie.
     */
    private int currentSelectePie = 0;

    /**
     * The Interface OnPieSelectedListener.
     */
    public interface OnPieSelectedListener {
        
        /**
         * On pie selected.
         *
         * @param pos the pos
         */
        void onPieSelected(int pos);
    }

    /**
     * Sets the on pie selected listener.
     *
     * @param onPieSelectedListener the new on pie selected listener
     */
    public void setOnPieSelectedListener(OnPieSelectedListener onPieSelectedListener) {
        this.onPieSelectedListener = onPieSelectedListener;
    }

    /**
     * Instantiates a new pie view.
     *
     * @param context the context
     */
    public PerfectPie(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Instantiates a new pie view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public PerfectPie(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Instantiates a new pie view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public PerfectPie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inits the dimensions and paints.
     *
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    private void init(AttributeSet attrs, int defStyle) {

        // Dimensions come from the ColorPicker styleable attributes, and each one falls back to a
        // dimen resource when the attribute is absent.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ColorPicker, defStyle, 0);

        final Resources res = getContext().getResources();

        mColorWheelThickness = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_thickness,
                res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        mColorWheelRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_radius,
                res.getDimensionPixelSize(R.dimen.color_wheel_radius));
        // The preferred values keep the attribute or resource sizes, so onMeasure can rescale the
        // working radii from them on every measure pass.
        mPreferredColorWheelRadius = mColorWheelRadius;

        mColorCenterRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_radius,
                res.getDimensionPixelSize(R.dimen.color_center_radius));

        mPreferredColorCenterRadius = mColorCenterRadius;

        mColorCenterHaloRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_center_halo_radius));

        mPreferredColorCenterHaloRadius = mColorCenterHaloRadius;

        // The TypedArray goes back to the system once all values are read and must not be used
        // after this.
        a.recycle();

        mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCenterHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterHaloPaint.setColor(Color.BLACK);
        // An alpha of 80 out of 255 makes the halo a translucent dark circle, drawn beneath the
        // white centre disc.
        mCenterHaloPaint.setAlpha(80);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(Color.WHITE);

    }

    /**
     * Inits the pie data.
     *
     * @param colors the colors
     * @param angles the angles
     */
    public void initPieData(int[] colors,float[] angles) {
        // Precondition: angles is non-empty and in degrees, and colors has at least angles.length
        // entries, because onDraw indexes colors by slice. Both arrays are kept by reference, not
        // copied.
        this.colors = colors;
        this.angles = angles;
        // This starting rotation in radians centres slice 0 at the bottom. With angles[0] = 60 the
        // value is 60° (π/3), so the slice's middle at 30° plus that rotation lands at 90°,
        // straight down on screen. oldAngle starts equal so the first drag builds on it.
        mAngle = (float) ((180-angles[0])/2 / 360.0f * 2 * Math.PI);
        oldAngle = (float) ((180-angles[0])/2 / 360.0f * 2 * Math.PI);
        currentSelectePie = 0;
        // The selected-slice rectangle is offset by (10·sin, 10·cos) of the rotation in the
        // canvas's rotated frame. After onDraw's canvas.rotate this works out to exactly 10 px
        // straight down on screen, pushing the selected slice out of the ring. The radius used is
        // whatever init or the last onMeasure set.
        float mx = (float) (10 * Math.sin(mAngle));
        float my = (float) (10 * Math.cos(mAngle));
        mSelectedPieRectangle.set(-mColorWheelRadius + mx, -mColorWheelRadius + my, mColorWheelRadius + mx, mColorWheelRadius + my);
        // Slices are rebuilt from scratch. Start and end angles are cumulative and in radians,
        // while angleSize stays in degrees for drawArc; for {90, 270}, slice 0 spans 0..π/2 and
        // slice 1 spans π/2..2π.
        mPieSlices.clear();
        float xangle=0;
        for (int i = 0; i < angles.length; i++) {
            PieSlice pieSlice = new PieSlice();
            pieSlice.setAngleSize(angles[i]);
            pieSlice.setStartAngle((float) (xangle/360*(Math.PI*2)));
            xangle = xangle+angles[i];
            pieSlice.setEndAngle((float) (xangle/360*(Math.PI*2)));
            mPieSlices.add(pieSlice);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until initPieData has produced slices. The origin moves to the view
        // centre and the canvas turns by mAngle converted from radians to degrees, so the slices
        // are laid out from 0° in their own frame.
        if (mPieSlices.size()>0) {
            // currentAngle is the running start angle, in degrees, for each drawArc call.
            currentAngle = 0;
            canvas.translate(mTranslationOffset, mTranslationOffset);
            canvas.rotate((float) (mAngle / (2 * Math.PI) * 360));
            for (int i = 0; i < mPieSlices.size(); i++) {
                mColorWheelPaint.setColor(colors[i]);
                // The selected slice uses the shifted rectangle, except during a drag or when
                // there is only one slice; in those cases it stays inside the ring.
                if (i == currentSelectePie && !mUserIsMovingPointer && mPieSlices.size()>1) {
                    canvas.drawArc(mSelectedPieRectangle, currentAngle, mPieSlices.get(i).getAngleSize(), true, mColorWheelPaint);
                } else {
                    canvas.drawArc(mColorWheelRectangle, currentAngle, mPieSlices.get(i).getAngleSize(), true, mColorWheelPaint);
                }
                currentAngle = currentAngle + mPieSlices.get(i).getAngleSize();
            }
            // The halo and the white centre disc are painted last, over the inner tips of the
            // slices, which turns the pie into a ring.
            canvas.drawCircle(0, 0, mColorCenterHaloRadius, mCenterHaloPaint);
            canvas.drawCircle(0, 0, mColorCenterRadius, mCenterPaint);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is the wheel diameter.
        final int intrinsicSize = 2 * (mPreferredColorWheelRadius);

        // Both axes ask for the wheel diameter, and the smaller result becomes the side of the
        // square.
        final int measuredWidth = measureSize(widthMeasureSpec, intrinsicSize);
        final int measuredHeight = measureSize(heightMeasureSpec, intrinsicSize);

        // But is must be a square.
        final int d = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(d, d);

        // Fill the rectangles instances.
        mTranslationOffset = d * 0.5f;
        // The wheel radius is half the square minus the ring thickness; for example, d = 300 and
        // thickness 20 give a radius of 130.
        mColorWheelRadius = d / 2 - mColorWheelThickness;

        mColorWheelRectangle.set(-mColorWheelRadius, -mColorWheelRadius, mColorWheelRadius, mColorWheelRadius);
        // The selected rectangle is rebuilt with the new radius, using the same downward offset as
        // initPieData.
        float mx = (float) (10 * Math.sin(mAngle));
        float my = (float) (10 * Math.cos(mAngle));
        mSelectedPieRectangle.set(-mColorWheelRadius + mx, -mColorWheelRadius + my, mColorWheelRadius + mx, mColorWheelRadius + my);

        // The centre and halo radii scale by the same ratio as the wheel, truncated to int. For
        // example, a preferred wheel radius of 100 measured to 130 turns a centre radius of 40
        // into 52.
        mColorCenterRadius = (int) (mPreferredColorCenterRadius * ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));
        mColorCenterHaloRadius = (int) (mPreferredColorCenterHaloRadius * ((float) mColorWheelRadius / (float) mPreferredColorWheelRadius));

    }

    /**
     * Measure.
     *
     * @param measureSpec      the measure spec
     * @param preferred        the preferred
     * @return the int
     */
    private int measureSize(int measureSpec, int preferred) {
        // EXACTLY takes the parent's size, AT_MOST caps the preferred size at the parent's size,
        // and UNSPECIFIED uses the preferred size. For example, preferred 200 with AT_MOST 150
        // yields 150.
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(preferred, specSize);
        } else {
            result = preferred;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // With a single slice, or while an animation runs, the event is consumed and ignored, so
        // no gesture can start mid-animation.
        if (mPieSlices.size() == 1 || isOnAnimate) {
            return true;
        }

        // Keeps a scrolling parent from taking over the gesture; a move with no drag in progress
        // hands control back further down.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Convert coordinates to our internal coordinate system
        float touchX = event.getX() - mTranslationOffset;
        // Touch coordinates become relative to the pie centre, matching the translated origin used
        // in onDraw.
        float touchY = event.getY() - mTranslationOffset;
        // (0, 0) marks that no gesture start is recorded yet, so the first event of each gesture
        // sets it. ACTION_UP (and ACTION_CANCEL, which settles the same way) resets it.
        if (oldX == 0 && oldY == 0) {
            this.oldX = touchX;
            this.oldY = touchY;
        }
        // getAction is compared raw, so extra-finger pointer actions match no case and still
        // return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks a drag in progress, which also draws the selected slice back inside the
                // ring until release.
                mUserIsMovingPointer = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mUserIsMovingPointer) {
                    // The new rotation is the saved base plus how far the finger's angle around
                    // the centre has turned since the gesture began. For example, a start at angle
                    // 0 moved to π/2 adds π/2.
                    mAngle = oldAngle + (float) Math.atan2(touchY, touchX) - (float) Math.atan2(oldY, oldX);
                    invalidate();
                    // The slice at the bottom is tracked live, so the listener hears about each
                    // change during the drag.
                    checkWhichPieBeSelected(mAngle);
                } else {

                    // A move with no drag in progress is declined.
                    handled = false;
                    getParent().requestDisallowInterceptTouchEvent(false);

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mUserIsMovingPointer = false;
                // The final angle becomes the new base. It is shifted by one full turn when it is
                // below 0 or at least 2π, so later slice lookups compare against ranges in [0,
                // 2π).
                oldAngle = mAngle;
                if (oldAngle < 0) {
                    oldAngle = oldAngle + (float) Math.PI * 2;
                } else if (oldAngle >= (float) Math.PI * 2) {
                    oldAngle = oldAngle - (float) Math.PI * 2;
                }
                // Measures from the first point of the gesture, recorded on down, to the release
                // point.
                double distance = Math.sqrt((touchX - oldX)
                        * (touchX - oldX) + (touchY - oldY)
                        * (touchY - oldY));
                // A short movement counts as a tap on a slice
                if (distance < 8) {
                    // A tap selects the slice under the finger and rotates it to the bottom; a
                    // drag instead centres the slice already at the bottom.
                    selectPieAtAngle((float) Math.atan2(touchY, touchX));
                } else {
                    animateToSelectedPieCenter();
                }

                // The listener gets the index chosen by the tap, or the last one found during the
                // drag, before the settle animation finishes.
                if (onPieSelectedListener != null) {
                    onPieSelectedListener.onPieSelected(currentSelectePie);
                }
                oldX = 0;
                oldY = 0;
                invalidate();
                break;
        }
        return handled;
    }


    /**
     * Check which pie be selected.
     *
     * @param angle the angle
     */
    private void checkWhichPieBeSelected(float angle) {
        // Normalises the rotation by one turn, then converts it to the slice-frame angle now at
        // the bottom of the screen (π/2 with y pointing down). For example, a rotation of π/3
        // gives π/6, which falls in a slice spanning 0..π/2.
        if (angle < 0) {
            angle = angle + (float) Math.PI * 2;
        } else if (angle >= (float) Math.PI * 2) {
            angle = angle - (float) Math.PI * 2;
        }
        float currentPointerAngle = (float) (Math.PI / 2 - angle);
        if (currentPointerAngle < 0) {
            currentPointerAngle += (float) Math.PI * 2;
        }
        for (int i = 0; i < mPieSlices.size(); i++) {
            PieSlice pieSlice = mPieSlices.get(i);
            // The bounds are exclusive, so a pointer exactly on a slice border matches nothing and
            // the previous selection stays.
            if (currentPointerAngle > pieSlice.getStartAngle() && currentPointerAngle < pieSlice.getEndAngle()) {
                // The listener fires only when the selection changes.
                if(currentSelectePie!=i&&onPieSelectedListener!=null){
                    onPieSelectedListener.onPieSelected(i);
                }
                currentSelectePie = i;
                break;
            }
        }
    }

    /**
     * Animate to selected pie center.
     */
    private void animateToSelectedPieCenter() {
        // Uses oldAngle, already wrapped on release, to find the slice at the bottom and its
        // distance from that slice's middle. For example, a slice spanning 0..π/2 (middle π/4)
        // with a pointer angle of π/3 gives +π/12, and adding that to the rotation brings the
        // middle to the bottom.
        float currentPointerAngle = (float) (Math.PI / 2 - oldAngle);
        float rotateAngle = 0;
        if (currentPointerAngle < 0) {
            currentPointerAngle += (float) Math.PI * 2;
        }


        for (int i = 0; i < mPieSlices.size(); i++) {
            PieSlice pieSlice = mPieSlices.get(i);
            if (currentPointerAngle > pieSlice.getStartAngle() && currentPointerAngle < pieSlice.getEndAngle()) {
                rotateAngle = currentPointerAngle - (pieSlice.getStartAngle() + pieSlice.getEndAngle()) / 2;
                break;
            }
        }
        // If no slice matches, rotateAngle stays 0 and both animations still run, so isOnAnimate
        // is still cleared at the end.
        rotateSomeAngle(rotateAngle);
    }

    /**
     * Select pie at angle.
     *
     * @param angle the angle
     */
    private void selectPieAtAngle(float angle) {
        // The tapped screen angle, wrapped to [0, 2π), minus the base rotation gives the
        // slice-frame angle under the finger. For example, a tap at screen angle 0 with oldAngle
        // π/3 gives 5π/3 after wrapping.
        if (angle < 0) {
            angle = angle + (float) Math.PI * 2;
        }
        float originalAngle = angle - oldAngle;
        if (originalAngle < 0) {
            originalAngle += (float) Math.PI * 2;
        }
        float rotateAngle = 0;
        for (int i = 0; i < mPieSlices.size(); i++) {
            PieSlice pieSlice = mPieSlices.get(i);
            if (originalAngle > pieSlice.getStartAngle() && originalAngle < pieSlice.getEndAngle()) {
                // This is the change to oldAngle that puts this slice's middle at π/2 on screen,
                // since the animation adds it to oldAngle.
                rotateAngle = (float) (Math.PI / 2 - (pieSlice.getStartAngle() + pieSlice.getEndAngle()) / 2 - oldAngle);
                currentSelectePie = i;
                break;
            }
        }
        if (rotateAngle > (float) Math.PI) {
            rotateAngle = (float) (2 * Math.PI - rotateAngle);
        } else if (rotateAngle < -(float) Math.PI) {
            rotateAngle = (float) (rotateAngle + 2 * Math.PI);
        }
        rotateSomeAngle(rotateAngle);
    }

    /**
     * Rotate some angle.
     *
     * @param rotateAngle the rotate angle
     */
    private void rotateSomeAngle(float rotateAngle) {
        // Animates from 0 to rotateAngle over 300 ms, with each frame setting mAngle to oldAngle
        // plus the current value; oldAngle itself only advances when the animation ends.
        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(rotateAngle);
        rotateAnimation.setDuration(300);
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = oldAngle + ((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        final float finalRotateAngle = rotateAngle;
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Touches are blocked from the start, and the selected slice is drawn back inside
                // the ring while the pie turns.
                isOnAnimate = true;
                mSelectedPieRectangle.set(-mColorWheelRadius, -mColorWheelRadius, mColorWheelRadius, mColorWheelRadius);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The base angle absorbs the rotation, so the next drag starts from the settled
                // position; it is not rewrapped here.
                oldAngle = oldAngle + finalRotateAngle;
                if (mPieSlices.size() > 1) {
                    // Chains the slide-out animation, whose end clears isOnAnimate.
                    pieSlideOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.start();
    }

    /**
     * Pie slide out.
     */
    private void pieSlideOut() {
        float mx = (float) (10 * Math.sin(mAngle));
        // Animates the x offset from 0 to 10·sin(mAngle). y moves by the same fraction so the
        // offset stays on the same line and ends at 10·cos(mAngle), matching the rectangle built
        // in initPieData and onMeasure.
        ValueAnimator slideOutAnimation = ValueAnimator.ofFloat(mx);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cX = ((float) animation.getAnimatedValue());
                float cY = (float) (10 * Math.cos(mAngle) * animation.getAnimatedFraction());
                mSelectedPieRectangle.set(-mColorWheelRadius + cX, -mColorWheelRadius + cY, mColorWheelRadius + cX, mColorWheelRadius + cY);
                invalidate();
            }
        });

        slideOutAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Touches are accepted again only after this second animation finishes.
                isOnAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimation.start();
    }

}
