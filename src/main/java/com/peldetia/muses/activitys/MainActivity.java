/*
 * Home screen that switches between four tab fragments with radio buttons and runs its startup
 * network work. Once a city is known, either at creation or after a location broadcast, it sends
 * an init request with the device location. When a username and password are saved, it also logs
 * in automatically. Results come back through the base activity's task hooks: init data is stored
 * in the application, a successful login sets the login flag, and uploaded circle user data
 * replaces the local table and is announced with a "circle" broadcast. The back key asks for
 * confirmation and then ends the whole process.
 */
package com.peldetia.muses.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.db.CompleteTableHelper;
import com.peldetia.muses.fragment.CircleFragment;
import com.peldetia.muses.fragment.DiscoverFragment;
import com.peldetia.muses.fragment.MineFragment;
import com.peldetia.muses.fragment.TextFragment;
import com.peldetia.muses.model.CircleUserView;
import com.peldetia.muses.model.InitView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Declared in the layout and looked up in onCreate; the other three fragments are created on
	 * the first tap of their tab.
	 */
	private CircleFragment mCircleFrag;
	private DiscoverFragment mDiscoverFrag;
	private TextFragment mTestFrag;
	private MineFragment mMineFrag;
	private FragmentManager mFragMgr;
	
	private RadioButton rb_circle,rb_test,rb_muese,rb_mine;

	/**
	 * Static so other classes can reach the share bar; it holds the view found in this activity's
	 * layout.
	 */
	public static LinearLayout line_share;
	
	private CircleService circleService = new CircleServiceImpl();
	private UserService userService = new UserServiceImpl();
	
	/**
	 * Task names passed to executeAsyncTask and compared again in the background and end hooks to
	 * choose the request and the result handling.
	 */
	private static final String  UPLOADCIRCLEUSERINFO="uploadCircleUserInfo",TASK_INIT="init",TASK_AUTO_LOGIN="autoLogin";
	
	
	
	/**
	 * Push registration id read in onCreate and sent with the init request.
	 */
	private String deviceToken="";
	
	/**
	 * Saved credentials read from preferences and sent by the auto-login task.
	 */
	private String mUsername, mPassword;
	
	private AlertDialog mDlgExit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		deviceToken = UmengRegistrar.getRegistrationId(this);
		
		mFragMgr = getSupportFragmentManager();
		// Must be looked up before the city check below, because that branch calls into this
		// fragment.
		mCircleFrag = (CircleFragment) mFragMgr.findFragmentById(R.id.fragment_circle);
		// Without a city, init waits for the "locationSuccess" broadcast, which runs the same two
		// steps.
		if (MusesApplication.getCity().length() >0) {
			executeAsyncTask(TASK_INIT);
			mCircleFrag.receiveLocationBroadcast();
		}
		registerBroadcastReceiver();
		
		mUsername = PreferencesUtils.getStringValues(this, "username");
		mPassword = PreferencesUtils.getStringValues(this, "password");
		
		// Auto-login runs only when both saved values are non-empty.
		if (mUsername.length() > 0 && mPassword.length() > 0) {
			executeAsyncTask(TASK_AUTO_LOGIN);
		}
		
		// A "mode" extra opens the discovery tab. setChecked does not fire the click listener, so
		// the fragment is shown directly and the radio buttons are set to match.
		if (getIntent().hasExtra("mode")) {
			if (mDiscoverFrag == null) {
				mDiscoverFrag = new DiscoverFragment();
			}
			showFragment(mDiscoverFrag);
			rb_circle.setChecked(false);
			rb_muese.setChecked(true);
		}
		
		// Checks for updates on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
	}
	
	
	//swtichView
	private void showFragment(Fragment frag ){
		// Hides every fragment created so far, adds the target to the flContent container only on
		// its first display, then shows it, all in one transaction. Hidden fragments stay added,
		// so they keep their state between tab switches.
		FragmentTransaction _trans = mFragMgr.beginTransaction();
		_trans.hide(mCircleFrag);
		if (mDiscoverFrag != null) {
			_trans.hide(mDiscoverFrag);
		}
		if (mTestFrag != null) {
			_trans.hide(mTestFrag);
		}
		if (mMineFrag != null) {
			_trans.hide(mMineFrag);
		}
		if(!frag.isAdded()){
			_trans.add(R.id.flContent, frag,null);
		}
		_trans.show(frag).commit();
	}
	
	private void initView() {
		rb_circle = (RadioButton) findViewById(R.id.rb_circle);
		rb_muese = (RadioButton) findViewById(R.id.rb_muese);
		rb_test = (RadioButton) findViewById(R.id.rb_test);
		rb_mine = (RadioButton) findViewById(R.id.rb_mine);
		line_share= (LinearLayout) findViewById(R.id.line_share);
		
		rb_circle.setOnClickListener(this);
		rb_muese.setOnClickListener(this);
		rb_test.setOnClickListener(this);
		rb_mine.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab other than the circle tab creates its fragment on first tap and reuses it
		// afterwards.
		switch (v.getId()) {
		case R.id.rb_circle:
			showFragment(mCircleFrag);
			break;
		case R.id.rb_muese:
			if (mDiscoverFrag == null) {
				mDiscoverFrag = new DiscoverFragment();
			}
			showFragment(mDiscoverFrag);
			break;
		case R.id.rb_test:
			if (mTestFrag == null) {
				mTestFrag = new TextFragment();
			}
			showFragment(mTestFrag);
			break;
		case R.id.rb_mine:
			if (mMineFrag == null) {
				mMineFrag = new MineFragment();
			}
			showFragment(mMineFrag);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _result;
		// Replaces the base back behaviour: instead of finishing, it shows an exit confirmation
		// that is built once and reused.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDlgExit == null) {
				AlertDialog.Builder _builder = new AlertDialog.Builder(this);

				_builder.setPositiveButton("确定",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Confirming clears application state through deInit, finishes
								// this screen, then kills the process, so nothing else in the app
								// keeps running.
								MusesApplication.deInit();
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});

				_builder.setNegativeButton(R.string.cancel,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				_builder.setTitle("退出登录");
				_builder.setMessage("您是否退出当前程序");
				mDlgExit = _builder.create();
			}
			mDlgExit.show();
			_result = true;
		} else {
			_result = super.onKeyDown(keyCode, event);
		}
		return _result;
	}
	
	/**
	 * One receiver is registered for three actions; onReceive acts on "uploadcircleuserinfo" and
	 * "locationSuccess".
	 */
	public void registerBroadcastReceiver(){
		IntentFilter ifSelectTab =new IntentFilter();
		ifSelectTab.addAction("selectTab");
		registerReceiver(broadcastReceiver,ifSelectTab);
		
		IntentFilter ifUpload =new IntentFilter();
		ifUpload.addAction("uploadcircleuserinfo");
		registerReceiver(broadcastReceiver,ifUpload);
		
		IntentFilter ifLocation =new IntentFilter();
		ifLocation.addAction("locationSuccess");
		registerReceiver(broadcastReceiver,ifLocation);
	}
	
	private BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("uploadcircleuserinfo")){
				executeAsyncTask(UPLOADCIRCLEUSERINFO);
			}else if (action.equals("locationSuccess")) {
				executeAsyncTask(TASK_INIT);
				mCircleFrag.receiveLocationBroadcast();
				
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDlgExit != null) {
			mDlgExit.dismiss();
			mDlgExit = null;
		}
		
		// Wrapped in try because unregisterReceiver throws IllegalArgumentException for a receiver
		// that is not registered.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object _result = null;
		// The upload body is the JSON array text built by getComplete, sent under the key
		// circleUserInfos.
		if (taskName.equals(UPLOADCIRCLEUSERINFO)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("circleUserInfos", getComplete());
			_result = circleService.uploadCircleUserInfo(getApplicationContext(), _map);
		} else if (taskName == TASK_INIT) {
			
			// The init request sends coordinates, city name, osType "2", the token read in
			// onCreate and a model string of manufacturer and OS release, for example "Acme 4.4".
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("lng", String.valueOf(MusesApplication.getLng()));
			_map.put("lat", String.valueOf(MusesApplication.getLat()));
			_map.put("cityName", MusesApplication.getCity());
			_map.put("osType", "2");
			_map.put("deviceToken",deviceToken);
			_map.put("model", Build.MANUFACTURER+" "+ Build.VERSION.RELEASE);
			_result = userService.init(getApplicationContext(), _map);
			
		} else if (taskName == TASK_AUTO_LOGIN) {
			// Login reads the registration id again at call time instead of using the deviceToken
			// field.
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("loginName", mUsername);
			_map.put("password", mPassword);
			_map.put("osType", "2");
			_map.put("idClientType", "1");
			_map.put("deviceToken", UmengRegistrar.getRegistrationId(this));
			_map.put("model", Build.MANUFACTURER+" "+ Build.VERSION.RELEASE);
			_result = userService.login(getApplicationContext(), _map);
		} else {
			// Other names go to the base hook, which returns null.
			_result = super.onAsyncTaskInBackground(taskName, params);
		}
		return _result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// On success the data string is parsed as a JSON array. The local table is cleared first
		// and then each parsed CircleUserView is saved, so the table mirrors the response. A parse
		// error stops the loop, but the "circle" broadcast below is still sent.
		if (taskName.equals(UPLOADCIRCLEUSERINFO)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					CompleteTableHelper.deleteUser(getApplicationContext());
					for (int i = 0; i < jsonArray.length(); i++) {
						CircleUserView circleUserView = (CircleUserView) ParseJson.parseClass(jsonArray.getString(i), CircleUserView.class);
						CompleteTableHelper.saveComplete(this, circleUserView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent("circle");
				sendBroadcast(intent);
			}
		} else if (taskName.equals(TASK_INIT)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			try {
				// On success the image host, video host and organisation count go into application
				// statics; a failed response shows the server message as a toast.
				if (extJsonForm.isSuccess()) {
					InitView initView = (InitView) ParseJson.parseClass(extJsonForm.getData(), InitView.class);
					MusesApplication.setImghost(initView.getImghost());
					MusesApplication.setVideohost(initView.getVideohost());
					MusesApplication.setOrgcount(initView.getOrgcount());
				} else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (taskName.equals(TASK_AUTO_LOGIN)) {
			try {
				ExtJsonForm extJsonForm = (ExtJsonForm) result;
				// Only a successful response changes the flag; a failed login leaves it as it was.
				if (extJsonForm.isSuccess()) {
					MusesApplication.setLogin(true);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns the entries returned by finadComplete(..., 0) into a JSON array of objects with
	 * categoryId, categoryName, id and orgName; an empty list gives "[]".
	 */
	private String getComplete() {
		List<CircleUserView> listData = CompleteTableHelper.finadComplete(getApplicationContext(), 0);
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (int i = 0; i < listData.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("categoryId", listData.get(i).getCategoryId());
				jsonObject.put("categoryName", listData.get(i).getCategoryName());
				jsonObject.put("id", listData.get(i).getId());
				jsonObject.put("orgName", listData.get(i).getOrgName());
				array.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with code 201 are passed to the discovery fragment, but only once it has been
		// created; all other results get the default handling.
		if (resultCode == 201 && mDiscoverFrag !=null) {
			mDiscoverFrag.onActivityResult(requestCode, resultCode, data);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
