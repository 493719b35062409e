/*
 * Scratch card view: the lottery result is drawn on white and covered by a grey bitmap layer, and
 * touch strokes clear transparent lines in that layer. Each stroke also marks cells of a 20 by 10
 * grid. Once 80 of the 200 cells are marked, the cover is dropped entirely and the listener is
 * called. The cover is rebuilt on every size change with the stroke path replayed onto it.
 */
package com.mibenia.itally.view.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibenia.itally.utils.BitmapHelper;

/**
 * 刮刮卡：抽奖结果盖在灰色涂层下，手指刮开的面积超过一定比例后全部揭开
 */
public class LotteryView extends View {

	public interface ScratchPercentageListener {
		void updateView();
	}

	private static final int GRID_COLUMNS = 20;
	private static final int GRID_ROWS = 10;
	private static final float REVEAL_PERCENT = 0.4f;	//刮开40%后全部揭开

	private LotteryInfo lotteryInfo;
	private ScratchPercentageListener scratchPercentageListener;

	private Bitmap coverBitmap;	//涂层
	private Canvas coverCanvas;
	private Paint erasePaint;
	private Paint textPaint;
	/**
	 * Holds every stroke since creation and is never reset, which is what lets onSizeChanged
	 * restore the scratches on a new cover.
	 */
	private Path path = new Path();
	private float lastX, lastY;
	private float brushRadius;

	// The scratched share is counted from the finger's path: a cell is marked when the brush
	// passes over it, so no pixel has to be read back.
	private boolean[][] scratchedCells = new boolean[GRID_COLUMNS][GRID_ROWS];
	private int scratchedCount = 0;
	private boolean isRevealed = false;

	public LotteryView(Context context) {
		super(context);
		init(context);
	}

	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		lotteryInfo = LotteryManage.getRandomLottery();
		brushRadius = BitmapHelper.dip2px(context, 15);

		erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		// The width is twice the radius, so the cleared line matches the radius markSegment uses
		// for marking. At density 2, 15 dp gives a 30 px radius and a 60 px line.
		erasePaint.setStrokeWidth(brushRadius * 2);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(BitmapHelper.dip2px(context, 28));
	}

	public void setScratchPercentageListener(ScratchPercentageListener listener) {
		this.scratchPercentageListener = listener;
	}

	public LotteryInfo getLotterInfo() {
		return lotteryInfo;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(coverBitmap);
		coverCanvas.drawColor(Color.parseColor("#C0C0C0"));
		textPaint.setColor(Color.parseColor("#888888"));
		coverCanvas.drawText("刮开涂层", w / 2f, centerBaseline(h), textPaint);
		// the scratches made so far stay scratched
		coverCanvas.drawPath(path, erasePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		textPaint.setColor(lotteryInfo.getType() == 5 ? Color.parseColor("#666666")
				: Color.parseColor("#E64340"));
		canvas.drawText(lotteryInfo.getText(), getWidth() / 2f, centerBaseline(getHeight()),
				textPaint);
		if (!isRevealed) {
			canvas.drawBitmap(coverBitmap, 0, 0, null);
		}
	}

	/**
	 * ascent is negative and descent positive. With ascent -26 and descent 7, the baseline is h/2
	 * + 9.5, which puts the glyphs' middle at the vertical centre.
	 */
	private float centerBaseline(int h) {
		return h / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRevealed) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			markSegment(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			markSegment(lastX, lastY, x, y);
			break;
		// Other actions, such as lifting the finger, change nothing and leave lastX and lastY at
		// the last point.
		default:
			return true;
		}
		lastX = x;
		lastY = y;
		coverCanvas.drawPath(path, erasePaint);

		// Once isRevealed is set, the early return at the top blocks all further touches, so the
		// listener fires only once.
		if (scratchedCount >= GRID_COLUMNS * GRID_ROWS * REVEAL_PERCENT) {
			isRevealed = true;
			if (scratchPercentageListener != null) {
				scratchPercentageListener.updateView();
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Marks the cells the brush covers along the segment, sampled every half cell.
	 */
	private void markSegment(float x1, float y1, float x2, float y2) {
		float cellWidth = (float) getWidth() / GRID_COLUMNS;
		float cellHeight = (float) getHeight() / GRID_ROWS;
		float length = (float) Math.hypot(x2 - x1, y2 - y1);
		// Samples are at most half the shorter cell side apart. With 20 px cells, a 35 px segment
		// gives steps 4 and five points 8.75 px apart; a tap of length 0 gives steps 1 and two
		// points at the same spot.
		int steps = (int) (length / (Math.min(cellWidth, cellHeight) / 2)) + 1;
		for (int i = 0; i <= steps; i++) {
			float x = x1 + (x2 - x1) * i / steps;
			float y = y1 + (y2 - y1) * i / steps;
			// Marks every cell the square around the brush overlaps, clamped to the grid. At x 100
			// with radius 30 and 20 px cells, that is columns 3 to 6.
			int left = Math.max(0, (int) ((x - brushRadius) / cellWidth));
			int right = Math.min(GRID_COLUMNS - 1, (int) ((x + brushRadius) / cellWidth));
			int top = Math.max(0, (int) ((y - brushRadius) / cellHeight));
			int bottom = Math.min(GRID_ROWS - 1, (int) ((y + brushRadius) / cellHeight));
			for (int c = left; c <= right; c++) {
				for (int r = top; r <= bottom; r++) {
					// Counting only newly set cells keeps scratchedCount equal to the number of
					// marked cells, however often a spot is rubbed.
					if (!scratchedCells[c][r]) {
						scratchedCells[c][r] = true;
						scratchedCount++;
					}
				}
			}
		}
	}
}
