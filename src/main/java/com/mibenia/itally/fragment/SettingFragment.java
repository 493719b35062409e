/*
 * Builds the settings screen: it binds the preference-backed toggles and the tappable rows, and
 * routes each tap to another screen, the app store or an update check. initViews fills the view
 * fields and restores toggle states from PreferenceManager, and initEvents then attaches listeners
 * to those same fields, so it relies on initViews having run first. Toggle changes are written
 * back to PreferenceManager, and the shake toggle also calls into the hosting MainActivity. The
 * update check shows a progress dialog that the update listener's callback dismisses.
 */
package com.mibenia.itally.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.ui.AboutActivity;
import com.mibenia.itally.ui.BackUpActivity;
import com.mibenia.itally.ui.CloseAdActivity;
import com.mibenia.itally.ui.GuideActivity;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.ui.RecordTypeListActivity;
import com.mibenia.itally.utils.GetUri;
import com.mibenia.itally.utils.T;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private TextView versionTv;
	private View editRecordTypeView,editIncomeRecordTypeView,userGuideView,rateView,aboutItimeView,checkUpdateView,dataBackUpView,closeAdView;
	private PreferenceManager pm;
	private ToggleButton shakeScreencutTgBtn,pushMsgTgBtn;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored in mView before delegating to the base implementation,
		// whose return value is what this method hands back.
		mView=inflater.inflate(R.layout.fragment_setting, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		pm=new PreferenceManager(getActivity());
		editRecordTypeView=findViewById(R.id.ll_edit_record_type);
		editIncomeRecordTypeView=findViewById(R.id.ll_edit_income_record_type);
		userGuideView=findViewById(R.id.ll_user_guide);
		rateView=findViewById(R.id.ll_rate);
		aboutItimeView=findViewById(R.id.ll_about_itime);
		checkUpdateView=findViewById(R.id.ll_check_update);
		dataBackUpView=findViewById(R.id.ll_data_back_up);
		closeAdView=findViewById(R.id.ll_close_add);
		// Both conditions must hold for the close-ad row to appear: with ads on and an open count
		// of 4 it stays hidden, and at 5 or more it is shown.
		if(pm.getOpenAd() && pm.getOpenTimes()>=5)
		{
			closeAdView.setVisibility(View.VISIBLE);
		}else{
			closeAdView.setVisibility(View.GONE);
		}
		versionTv=(TextView) findViewById(R.id.tv_version);
		shakeScreencutTgBtn=(ToggleButton) findViewById(R.id.tgBtn_shake_screencut);
		// The saved state is applied before the listener is attached, so restoring it does not
		// fire onCheckedChanged and repeat the preference write or the MainActivity call.
		shakeScreencutTgBtn.setChecked(pm.getShakeScreencut());
		shakeScreencutTgBtn.setOnCheckedChangeListener(this);
		pushMsgTgBtn=(ToggleButton) findViewById(R.id.tgBtn_push_msg);
		pushMsgTgBtn.setChecked(pm.getPushState());
		pushMsgTgBtn.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initEvents() {
		dataBackUpView.setOnClickListener(this);
		editRecordTypeView.setOnClickListener(this);
		editIncomeRecordTypeView.setOnClickListener(this);
		userGuideView.setOnClickListener(this);
		rateView.setOnClickListener(this);
		aboutItimeView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		closeAdView.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		PackageManager packageManager=getActivity().getPackageManager();
		PackageInfo packInfo;
		try {
			// Flag 0 asks for no extra package details, since only versionName is used; a
			// versionName of "1.2" is shown as "v1.2", and a lookup failure shows fixed fallback
			// text instead.
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			String version=packInfo.versionName;
			versionTv.setText("v"+version);
		} catch (PackageManager.NameNotFoundException e) {
			versionTv.setText("未知");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit_record_type:
			// Both record-type rows open the same activity; the value stored on the application
			// instance just before (0 here, 1 for the income row) is what tells the two apart.
			BaseApplication.getmInstance().setShowType(0);
			startActivity(RecordTypeListActivity.class);
			break;
		case R.id.ll_edit_income_record_type:
			BaseApplication.getmInstance().setShowType(1);
			startActivity(RecordTypeListActivity.class);
			break;
		case R.id.ll_data_back_up:
			startActivity(BackUpActivity.class);
			break;
		case R.id.ll_close_add:
			startActivity(new Intent(getActivity(), CloseAdActivity.class));
			break;
		case R.id.ll_user_guide:
			Bundle bundle=new Bundle();
			// The guide screen receives "from" = 1 in its extras, so it can tell it was opened
			// from here.
			bundle.putInt("from", 1);
			startActivity(GuideActivity.class, bundle);
			break;
		case R.id.ll_rate:
			Intent intent=GetUri.getIntent(getActivity(), getActivity().getPackageName());
			// The intent is started only when noActivityFor returns false; otherwise a toast is shown and
			// nothing is launched.
			boolean missing=GetUri.noActivityFor(getActivity(), intent);
			if(!missing)
			{
				startActivity(intent);
			}else{
				T.showShort(getActivity(), "你还未安装市场软件。");
			}
			break;
		case R.id.ll_check_update:
			uMengUpdate();
			break;
		case R.id.ll_about_itime:
			startActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	private void  uMengUpdate()
	{
		// The dialog stays up until onUpdateReturned dismisses it, which happens for every status,
		// including those not handled by the switch.
		progressDialog=ProgressDialog.show(getActivity(), null, "正在检测");
		UmengUpdateAgent.forceUpdate(getActivity());
		progressDialog.show();
		// Auto popup is turned off so the result goes only to the listener below, which decides
		// whether to show the update dialog or a toast.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				progressDialog.dismiss();
				// Statuses 0 to 3 each map to a dialog or a toast, as the case comments note; any
				// other value only dismisses the progress dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					T.showShort(getActivity(), "已是最新版本");
					break;
				case 2: // none wifi
					T.showShort(getActivity(), "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					T.showShort(getActivity(), "请求超时");
					break;
				}
			}

		});
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tgBtn_shake_screencut:
			// The preference is saved first; the cast then requires this fragment to be hosted by
			// MainActivity, which starts or stops the shake feature.
			pm.setShakeScreencut(isChecked);
			if(isChecked){
				((MainActivity)getActivity()).openShakeScreencut();
			}else{
				((MainActivity)getActivity()).closeShakeScreencut();
			}
			break;
		case R.id.tgBtn_push_msg:
			pm.setPushState(isChecked);
			break;
		default:
			break;
		}
	}

}
