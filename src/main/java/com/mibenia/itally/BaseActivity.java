package com.mibenia.itally;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the screens with an action bar. The home-as-up arrow is shown; subclasses close on
 * android.R.id.home and call initViews/initEvents/initDatas themselves after setContentView.
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

	/**
	 * The bundle, when not null, becomes the intent's extras.
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
