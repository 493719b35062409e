/*
 * Gives fragments a fixed setup order: the subclass inflates mView, then this class fills mContext
 * and calls initViews, initEvents and initDatas before returning the view. Later lookups and
 * activity starts go through the stored view and the host activity.
 */
package com.mibenia.itally;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses inflate mView in onCreateView and then return super.onCreateView(...), which runs
 * initViews, initEvents and initDatas in that order and returns mView.
 */
public abstract class BaseFragment extends Fragment {
	protected View mView;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the three init calls so that any of them can already use mContext.
		mContext = getActivity();
		initViews();
		initEvents();
		initDatas();
		return mView;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initDatas();

	/**
	 * Searches only inside mView, so it works once the subclass has inflated mView and not before.
	 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
