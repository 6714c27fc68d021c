/*
 * Signs a user in with name and password and stores the returned profile for the rest of the app.
 * onCreate records any incoming intent action in the static action field, which later screens read
 * to decide where to go after login. initView prefills the fields from saved preferences and tiles
 * a background bitmap. A valid form starts the LOGIN task through the base activity's async hooks:
 * the background step posts the credentials plus device details, and the end step saves the user
 * id and default location to preferences and MusesApplication, broadcasts "login", returns
 * RESULT_OK and finishes. The other buttons open registration or password recovery.
 */
package com.peldetia.muses.activitys.users;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.ClearEditText;
import com.umeng.message.UmengRegistrar;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.UserInfoView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOGIN = "login";
	private ClearEditText ed_username;
	private ClearEditText ed_password;
	private Button btn_login;
	private Button btn_register;

	private UserService userService = new UserServiceImpl();
	private LinearLayout ll_login;
	private ImageView iv_back;
	private TextView forget_password;

	/**
	 * Static, so it outlives this activity and is read by PersonalInformationActivity after login;
	 * within this activity it is only overwritten when the launching intent carries a non-blank
	 * action.
	 */
	public static String action = "";

	// 跳转方式
	public static final String SELECOURSEACTION = "selecourse";
	public static final String COURSEACTON = "course";
	public static final String AGENCYACTION = "agency";
	public static final String NEWSRELEASEACTION = "newsrelease";
	public static final String USERFOLLOWACTION = "userFollow";
	public static final String TESTACTION = "test";
	public static final String PUBLICACTION = "public";

	// 从其他界面跳转过来的标识
	public static final String TESTRECORDS = "TestRecords";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_login);
		// Registers in MusesApplication.activityS so that PersonalInformationActivity's back
		// action can finish this screen together with the rest of the chain.
		MusesApplication.activityS.add(this);
		initView();

		// A missing or blank action leaves the earlier value of action in place.
		if (getIntent().getAction() != null && getIntent().getAction().trim().length() > 0) {
			action = getIntent().getAction();

		}

	}

	private void initView() {

		forget_password = (TextView) findViewById(R.id.forget_password);
		forget_password.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ed_username = (ClearEditText) findViewById(R.id.ed_username);
		ed_password = (ClearEditText) findViewById(R.id.ed_password);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		// Prefill uses the username and password saved after the last successful login.
		if (PreferencesUtils.getStringValues(getApplicationContext(), "username").trim().length() >= 0)
			ed_username.setText(PreferencesUtils.getStringValues(getApplicationContext(), "username"));
		if (PreferencesUtils.getStringValues(getApplicationContext(), "password").trim().length() >= 0)
			ed_password.setText(PreferencesUtils.getStringValues(getApplicationContext(), "password"));

		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		// The bitmap is wrapped in a drawable with REPEAT on both axes, so it tiles to fill the
		// layout instead of being stretched.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
		ll_login.setBackgroundDrawable(drawable);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 登陆
		case R.id.btn_login:
			if (isCheckData())
				executeAsyncTask(LOGIN);
			break;
		// 注册
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterCodeActivity.class);
			startActivity(intent);
			break;
		// 忘记密码
		case R.id.forget_password:
			Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		}

	}

	/**
	 * Only checks that both fields are non-blank after trimming; no format or length rule applies
	 * here, unlike password recovery, which requires 6 characters.
	 */
	private boolean isCheckData() {
		boolean isCheck = false;
		if (ed_username.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), R.string.inpunt_username_null);
		} else if (ed_password.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), R.string.inpunt_password_null);
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(LOGIN)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}

	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(LOGIN)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("loginName", ed_username.getText().toString());
			_map.put("password", ed_password.getText().toString());
			// osType and idClientType are fixed values sent with every login, alongside the push
			// registration id from UmengRegistrar and a model string made of the manufacturer and
			// OS release joined by one space.
			_map.put("osType", "2");
			_map.put("idClientType", "1");
			_map.put("deviceToken", UmengRegistrar.getRegistrationId(this));
			_map.put("model", Build.MANUFACTURER + " " + Build.VERSION.RELEASE);
			return userService.login(getApplicationContext(), _map);
		}

		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(LOGIN)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			// Any exception while parsing or storing the reply is printed and swallowed, so the
			// screen stays open with no message.
			try {
				ExtJsonForm extJsonForm = (ExtJsonForm) result;
				if (extJsonForm.isSuccess()) {
					MusesApplication.setLogin(true);
					// The data parsed into UserInfoView supplies the id and default address that
					// are saved below.
					UserInfoView userInfoView = (UserInfoView) ParseJson.parseClass(extJsonForm.getData(), UserInfoView.class);

					// 保存用户名和密码
					PreferencesUtils.saveString(getApplicationContext(), "username", ed_username.getText().toString());
					PreferencesUtils.saveString(getApplicationContext(), "password", ed_password.getText().toString());
					PreferencesUtils.saveIntValues(getApplicationContext(), "userId", userInfoView.getId());

					// 保存默认定位
					PreferencesUtils.saveString(getApplicationContext(), "myCircleLocationAddress", userInfoView.getUserAddress().getAddress());
					PreferencesUtils.saveString(getApplicationContext(), "myCircleLocationLat", userInfoView.getUserAddress().getLat() + "");
					PreferencesUtils.saveString(getApplicationContext(), "myCircleLocationLng", userInfoView.getUserAddress().getLng() + "");
					MusesApplication.setAddress(userInfoView.getUserAddress().getAddress());
					MusesApplication.setLat(userInfoView.getUserAddress().getLat());
					MusesApplication.setLng(userInfoView.getUserAddress().getLng());
					MusesApplication.setNeedUpdateAddress(true);
					// 发送广播。刷新用户界面
					Intent intentUser = new Intent("login");
					sendBroadcast(intentUser);

					// RESULT_OK lets a caller that started this activity for a result know the
					// login succeeded.
					setResult(RESULT_OK);

					finish();
					// This still runs after finish(), because finish() only schedules the
					// activity's teardown.
					MusesApplication.setNeedUpdateUserInfo(true);

				} else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
