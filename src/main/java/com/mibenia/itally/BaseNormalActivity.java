package com.mibenia.itally;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the screens without a title bar; they bring their own cancel and done views.
 */
public abstract class BaseNormalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the window's decor is made, so before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initDatas();

	protected void defaultFinish() {
		finish();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
