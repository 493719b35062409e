/*
 * Stand-in for the color picker library's dialog (afzkl.development.colorpickerview.dialog), which
 * no registry serves. Not the library: a small AlertDialog in which the user picks a colour with
 * hue, saturation and brightness bars (and an alpha bar when shown) over a preview of the colour.
 * Title and buttons are set with AlertDialog's own setTitle / setButton.
 */
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private final float[] hsv = new float[3];
	private int alpha;
	private final View preview;
	private final SeekBar hueBar, saturationBar, valueBar;
	private final View alphaRow;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		Color.colorToHSV(initialColor, hsv);
		alpha = Color.alpha(initialColor);

		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		preview = new View(context);
		preview.setBackgroundColor(initialColor);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
		hueBar = addBar(layout, "色相", 360, (int) hsv[0]);
		saturationBar = addBar(layout, "饱和度", 100, (int) (hsv[1] * 100));
		valueBar = addBar(layout, "亮度", 100, (int) (hsv[2] * 100));
		alphaRow = (View) addBar(layout, "透明度", 255, alpha).getParent();
		setView(layout);
	}

	/** A row with a label and a bar; only the user's moves change the colour. */
	private SeekBar addBar(LinearLayout layout, String label, int max, int progress) {
		LinearLayout row = new LinearLayout(getContext());
		TextView labelView = new TextView(getContext());
		labelView.setText(label);
		labelView.setEms(3);
		row.addView(labelView);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(row);
		return bar;
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (bar == hueBar)
			hsv[0] = progress;
		else if (bar == saturationBar)
			hsv[1] = progress / 100f;
		else if (bar == valueBar)
			hsv[2] = progress / 100f;
		else
			alpha = progress;
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
