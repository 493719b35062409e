/*
 * Hosts the main screen: a navigation drawer whose rows swap the content fragment, an action bar
 * whose add button and statistics menu depend on the chosen drawer row and sub-tab, and startup
 * work such as push setup, online config, an update check, launch counting and a delayed rating
 * prompt. selectItem is the path for changing the drawer position; it stores mTag and selectTab,
 * which the adapter, onPrepareOptionsMenu, onOptionsItemSelected and onKeyUp all read. Other code
 * can reach the activity through the static getMainActivity and ask for a menu rebuild with
 * changeBarMenu. A record-change receiver may load an interstitial ad, and shake-to-screenshot is
 * attached in onResume and detached in onPause.
 */
package com.mibenia.itally.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.fragment.BlankFragment;
import com.mibenia.itally.fragment.IncomeFragment;
import com.mibenia.itally.fragment.SettingFragment;
import com.mibenia.itally.fragment.SpendFragment;
import com.mibenia.itally.fragment.WholeFragment;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.ui.sherlockdrawer.SherlockActionBarDrawerToggle;
import com.mibenia.itally.utils.GetUri;
import com.mibenia.itally.utils.IntentUtil;
import com.mibenia.itally.utils.T;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SherlockFragmentActivity {

	private SimpleAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLeft;
	private SherlockActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mPlanetTitles;
	/**
	 * mTag:标识当前选中的抽屉项（0 全部、1 支出、2 收入、3 设置）
	 */
	private int mTag = 0;
	/**
	 * Sub-tab inside the spend or income screen; 0 makes the add action visible, 1 shows the
	 * statistics submenu and list navigation instead.
	 */
	private int selectTab = 0;

	final UMShakeService mShakeController = UMShakeServiceFactory
			.getShakeService("com.mibenia.itime");

	/**
	 * Counts back presses on the first drawer row: 0 shows a hint, 1 finishes the activity, and a
	 * timer resets it to 0 after three seconds.
	 */
	private int keyBackClickCount = 0;
	private CountDownTimer rateCounDownTimer;
	private PreferenceManager pm;

	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;

	/**
	 * Set to the newest created instance in onCreate and never cleared here, so getMainActivity
	 * returns whichever activity ran onCreate last.
	 */
	private static MainActivity mainActivity;
	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources()
						.getColor(R.color.bar_bg_color)));
		getSupportActionBar().setLogo(R.drawable.bar_logo);

		mShakeController.setShakeSpeedShreshold(1800);

		setContentView(R.layout.activity_main);
		pm = new PreferenceManager(this);
		// 推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// The stored push preference decides enable or disable on every launch, so a change made
		// in settings takes effect on the next start.
		if (pm.getPushState()) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
		PushAgent.getInstance(this).onAppStart();
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.e("device_token", device_token + "");

		mApplication = (BaseApplication) getApplication();
		mTitle = mDrawerTitle = getTitle();
		mPlanetTitles = getResources().getStringArray(R.array.planets_array2);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_listview);
		mDrawerLeft = (LinearLayout) findViewById(R.id.left_drawer);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// set up the drawer's list view with items and click listener
		mAdapter = new SimpleAdapter(this, getData(), R.layout.drawer_list_item,
				new String[] { "text" }, new int[] { android.R.id.text1 }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				// Rows are tinted by comparing with mTag, so the highlight follows the last
				// selectItem call rather than the list's own checked state.
				if (position == mTag) {
					view.setBackgroundColor(getResources().getColor(R.color.sa));
				} else {
					view.setBackgroundResource(R.drawable.common_list_selector);
				}
				return view;
			}
		};
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerToggle = new SherlockActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only a fresh start loads the first row; after recreation the fragment manager restores
		// the previous fragment.
		if (savedInstanceState == null) {
			selectItem(0, 0);
		}

		if (pm.getShowAd()) {
			MobclickAgent.updateOnlineConfig(this);
			String value = MobclickAgent.getConfigParams(this, "openad"); // 第二个参数为在线参数的key值
			// Online values only overwrite the stored ones when non-empty, so a missing key keeps
			// the last saved setting; for "openad", a value of seven or more characters turns ads
			// on and one of one to six characters turns them off.
			if (value != null && !value.equals("")) {
				if (value.length() > 6) {
					pm.setOpenAd(true);
				} else {
					pm.setOpenAd(false);
				}
			}
			String closeAdUrl = MobclickAgent.getConfigParams(this, "closeadurl");
			if (closeAdUrl != null && !closeAdUrl.equals("")) {
				pm.setCloseAdUrl(closeAdUrl);
			}
			String earnmoneyUrl = MobclickAgent.getConfigParams(this, "earnmoneyurl");
			if (earnmoneyUrl != null && !earnmoneyUrl.equals("")) {
				pm.setEarnMoneyUrl(earnmoneyUrl);
			}
			String openJdb = MobclickAgent.getConfigParams(this, "jdb");
			if (openJdb != null && !openJdb.equals("")) {
				pm.setOpenJdb(openJdb);
			}
		}
		
		// Launch counter read by the rating prompt and the ad checks; it is incremented before the
		// timer below starts.
		pm.setOpenTimes(pm.getOpenTimes()+1);

		// 自动更新-----
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 means an update is available; every other status is ignored here.
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
		// end--

		rateCounDownTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Fires once, five seconds after creation; with counts 5, 10, … 295 the prompt
				// appears, so it comes every fifth launch until the count reaches 300.
				if (pm.getOpenTimes() > 0 && pm.getOpenTimes() < 300 && pm.getOpenTimes() % 5 == 0) {
					showRateDialog();
				}
			}
		};
		rateCounDownTimer.start();
		registerBroadcast();
		initAd();
	}

	private List<Map<String, Object>> getData() {
		// Wraps each drawer title in a map under the key "text", the single key the SimpleAdapter
		// binds to its text view.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mPlanetTitles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", mPlanetTitles[i]);
			list.add(map);
		}
		return list;
	}

	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("亲，感谢你对《爱记账》的支持！如果你觉得《爱记账》还不错的话，就来给个好评吧！");
		builder.setPositiveButton("评分", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = GetUri
						.getIntent(MainActivity.this, getPackageName());
				// Checks that some activity can handle the store intent before starting it, so a
				// device without a market app gets a toast instead of a crash.
				boolean missing = GetUri.noActivityFor(MainActivity.this, intent);
				if (!missing) {
					startActivity(intent);
					// Setting the count to 300 makes the onFinish test fail on every later launch,
					// so the prompt never returns once the user has rated.
					pm.setOpenTimes(300);
				} else {
					ToastUtil.showToast(MainActivity.this, "你还未安装市场软件。");
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("下次吧", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		menu.getItem(0).setVisible(false);
		// Index 0 is the add item and index 1 the statistics submenu, in the order
		// onCreateOptionsMenu adds them; both start hidden and list navigation is reset before the
		// cases below turn them on.
		menu.getItem(1).setVisible(false);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		if (mTag ==1 || mTag==2) {
			if (selectTab == 0) {
				menu.getItem(0).setVisible(true);
			} else if (selectTab == 1) {
				menu.getItem(1).setVisible(true);
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				// Restores the saved statistics type in the list; the callback in
				// initAccumulateTypeMenu skips the broadcast when the value is unchanged.
				getSupportActionBar().setSelectedNavigationItem(pm.getAccumulateType());
			}
		}
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLeft);
		// An open drawer overrides the per-tab choices above and hides both actions.
		if (drawerOpen) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Added without an id, so onOptionsItemSelected recognises it by comparing its title with
		// the same string.
		menu.add(R.string.add).setIcon(R.drawable.action_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		SubMenu subMenu1 = menu.addSubMenu("统计方式");
		subMenu1.add("按类型").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						mApplication.setAccumulateType(0);
						return true;
					}
				});
		// These two submenu entries write the type into the application object, while the list
		// navigation callback writes it to the preferences.
		subMenu1.add("按日期").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						mApplication.setAccumulateType(1);
						return true;
					}
				});
		// 添加子菜单，注意，不能再为子菜单添加子菜单
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// 切换按类型，按日期
		initAccumulateTypeMenu();
		return true;
	}

	/* Called when a menu item is selected. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the nav drawer
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			changeDrawerState();
		} else if (item.getTitle().equals(getString(R.string.add))) {
			Bundle bundle = new Bundle();
			// showType 0 for spend and 1 for income; from the whole or settings rows the bundle
			// goes out empty.
			if (mTag==1) {
				bundle.putInt("showType",  0);
			}else if (mTag==2) {
				bundle.putInt("showType",  1);
			}
			IntentUtil.startActivity(this, AddRecordActivity.class,bundle);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/** Swaps fragments in the main content view */
	public void selectItem(int position, int selectTab) {
		// 在这里设置标签，
		mTag = position;
		this.selectTab = selectTab;
		mDrawerLayout.closeDrawer(mDrawerLeft);
		// Create a new fragment and specify the fragment to show based
		// on which item was selected in the nav drawer.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new WholeFragment();
			break;
		case 1:
			// The application's show type is set before the fragment is created, 0 for spend and 1
			// for income.
			BaseApplication.getmInstance().setShowType(0);
			fragment = new SpendFragment();
			break;
		case 2:
			BaseApplication.getmInstance().setShowType(1);
			fragment = new IncomeFragment();
			break;
		case 3:
			fragment = new SettingFragment();
			break;
		case 4:
			break;

		default:
			// Any position past 4 gets a blank fragment, e.g. a sixth drawer entry.
			fragment = new BlankFragment();
			break;
		}
		// Bundle是映射类型参数
		Bundle args = new Bundle();
		// Every fragment receives the requested sub-tab under the key "selectTab".
		args.putInt("selectTab", selectTab);
		fragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// Highlight the selected tag, update the title, and close the
		// drawer
		mDrawerList.setItemChecked(position, true);
		// Goes through the overridden setTitle, which also stores mTitle so closing the drawer
		// restores this title.
		setTitle(mPlanetTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerLeft);
	}

	private void changeDrawerState() {
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLeft);
		if (drawerOpen) {
			mDrawerLayout.closeDrawer(mDrawerLeft);
		} else {
			mDrawerLayout.openDrawer(mDrawerLeft);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title in mTitle because onDrawerClosed puts it back after the drawer title was
		// shown.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A drawer tap always opens the chosen screen on its first sub-tab.
			selectItem(position, 0);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			changeDrawerState();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Away from the first row, Back returns to it instead of counting toward exit.
			if (mTag != 0) {
				selectItem(0, 0);
				invalidateOptionsMenu();
			} else {
				// Post-increment switches on the old value: the first press shows the hint and
				// sets the count to 1, a second press within three seconds finishes; once the
				// timer resets the count, the next press starts over.
				switch (keyBackClickCount++) {
				case 0:
					T.showShort(this, "再按一次返回键退出");
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;
				case 1:
					finish();
					break;
				}
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	/**
	 * Lets other code switch shake-to-screenshot on or off at once, without waiting for the next
	 * resume or pause.
	 */
	public void openShakeScreencut() {
		mShakeController.registerShakeToScrShot(this, new UMAppAdapter(this),
				mScrShotListener);
	}

	public void closeShakeScreencut() {
		mShakeController.unregisterShakeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attached only while resumed and only if the preference is on, paired with the detach in
		// onPause.
		if (pm.getShakeScreencut()) {
			mShakeController.registerShakeToScrShot(this, new UMAppAdapter(this),
					mScrShotListener);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pm.getShakeScreencut()) {
			mShakeController.unregisterShakeListener(this);
		}
		MobclickAgent.onPause(this);
		// Called on every pause to let the application object remove its view.
		BaseApplication.getmInstance().removeView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rateCounDownTimer != null) {
			rateCounDownTimer.cancel();
		}
		// The receiver is only unregistered when registerBroadcast created it.
		if (recordChangeBroadReceiver != null)
			unregisterReceiver(recordChangeBroadReceiver);
	}

	/**
	 * 摇一摇截图完成后，将截图存入媒体库并分享；截图失败时给出提示
	 */
	private UMScrShotController.OnScreenshotListener mScrShotListener = new UMScrShotController.OnScreenshotListener() {

		@Override
		public void onComplete(Bitmap bmp) {
			// A null bitmap or a failed media-store insert both end in the same failure toast.
			if (bmp != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Saves the bitmap into the shared image library and returns its content URI as a
				// string, or null, which the next test checks.
				String image = MediaStore.Images.Media.insertImage(
						getContentResolver(), bmp, null, null);
				if (image != null) {
					Uri uri = Uri.parse(image);
					shareIntent.setType("image/png");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "爱记账，爱生活！");
					// The share chooser is started with a new-task flag.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "截图成功，分享到"));
				} else {
					T.showShort(MainActivity.this, "截图失败");
				}
			} else {
				T.showShort(MainActivity.this, "截图失败");
			}
		}
	};

	private void initAccumulateTypeMenu() {
		// 设置后，navigationMode的ICON就能设置显示模式了
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getSupportActionBar().getThemedContext(),
						R.array.accumulate_type_array,
						R.layout.sherlock_spinner_item);
		adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setListNavigationCallbacks(adapter,
				new ActionBar.OnNavigationListener() {

					@Override
					public boolean onNavigationItemSelected(int itemPosition,
							long itemId) {
						// Writes and broadcasts only when the chosen position differs from the
						// stored one, so reselecting the same type sends nothing.
						if (pm.getAccumulateType() != itemPosition) {
							pm.setAccumulateType(itemPosition);
							Intent intent = new Intent(
									"com.mibenia.itime.BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE");
							sendBroadcast(intent);
						}
						return true;
					}

				});
	}

	/**
	 * May return null before any instance has run onCreate.
	 */
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	@SuppressLint("NewApi")
	public void changeBarMenu(int showType, int selectTab) {
		// The showType argument is not read; only selectTab is stored before the menu is rebuilt
		// through onPrepareOptionsMenu.
		this.selectTab = selectTab;
		invalidateOptionsMenu();
	}

	InterstitialAD iad;
	
	private void initAd() {
		// The interstitial is built up front only when ads are enabled; otherwise getIAD creates
		// it on first use.
		if (pm.getOpenAd()) {
			String appId = "YOUR_GDT_APP_ID";
			String posId = "YOUR_GDT_POS_ID";
			iad = new InterstitialAD(this, appId, posId);
		}
	}

	private InterstitialAD getIAD() {
		if (this.iad == null) {
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID");
		}
		return this.iad;
	}

	private void showAD() {
		// Loading is asynchronous: the ad is shown from onADReceive once it arrives, and a failure
		// is only logged with its error code.
		getIAD().setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
			}

			@Override
			public void onADReceive() {
				Log.i("AD_DEMO", "onADReceive");
				iad.show();
			}
		});
		iad.loadAD();
	}

	private void showAd() {
		if (pm.getOpenAd()) {
			// Needs the ad flag and more than three launches; the receiver path adds its own check
			// of at least five.
			if (pm.getOpenTimes() > 3) {
				showAD();
			}
		}
	}

	private void registerBroadcast() {
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(
				new ReceiverOperation() {
					@Override
					public void updateView() {
						if (pm.getOpenAd()) {
							if (pm.getOpenTimes() >= 5) {
								showAd();
							}
						}
					}

				});
		IntentFilter iFilter = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		registerReceiver(recordChangeBroadReceiver, iFilter);
	}

}
