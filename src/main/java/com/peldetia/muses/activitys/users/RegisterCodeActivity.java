/*
 * Handles the first registration step, verifying a phone number by SMS code before
 * RegisterActivity opens. "Get code" and "next" both require a phone number that passes
 * CheckDataUtils.checkPhone. GETCODE asks the server to send a code. On success, MyCount locks the
 * button for 60 seconds and shows the seconds left. CHECKCODE sends the typed code. On success it
 * opens RegisterActivity with the phone number and the uuid read from the response data. Both
 * tasks share the inherited progress dialog field.
 */
package com.peldetia.muses.activitys.users;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.utils.CheckDataUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册获取验证码
 * 
 */
public class RegisterCodeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Task names for requesting a code and for checking it; each async callback branches on them.
	 */
	private static final String GETCODE = "getCode";
	private UserService userService = new UserServiceImpl();
	private EditText ed_uasename;
	private EditText ed_captcha;
	private TextView tv_get_captcha;
	private Button btn_submit;
	/**
	 * Held so onDestroy can cancel a countdown that is still running.
	 */
	private MyCount myCount;
	private static final String CHECKCODE = "checkCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		// Registered so the skip button in RegisterActivity can finish this screen as well.
		MusesApplication.activityS.add(this);
		initView();

	}

	private void initView() {
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getTitleActionBar().setTitle("获取验证码");
		ed_uasename = (EditText) findViewById(R.id.ed_uasename);
		ed_captcha = (EditText) findViewById(R.id.ed_captcha);
		tv_get_captcha = (TextView) findViewById(R.id.tv_get_captcha);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_get_captcha.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:// 获取
			if (isCheckData())
				executeAsyncTask(GETCODE);
			break;
		case R.id.btn_submit:// 下一步
			// "Next" needs a valid phone number and a code that is not blank after trimming; the
			// code's format is not checked here.
			if (isCheckData()) {
				if (ed_captcha.getText().toString().trim().length() > 0)
					executeAsyncTask(CHECKCODE);
				else
					ToastUtil.showToast(getApplicationContext(), "请输入验证码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Blank input gives one message and a bad format another; the format check runs on the
	 * untrimmed text.
	 */
	private boolean isCheckData() {
		boolean valid = false;
		if (ed_uasename.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
		} else if (!CheckDataUtils.checkPhone(ed_uasename.getText().toString()))
			ToastUtil.showToast(getApplicationContext(), "请输入号码的正确格式");
		else
			valid = true;
		return valid;
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETCODE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.endsWith(CHECKCODE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object response;
		if (taskName.equals(GETCODE)) {
			Map<String, String> map = new HashMap<String, String>();
			// The code request sends the phone number as typed along with a fixed user type.
			map.put("cellphone", ed_uasename.getText().toString());
			map.put("userType", "1");
			response = userService.getVerificode(getApplicationContext(), map);
		} else if (taskName.equals(CHECKCODE)) {
			// The check sends the same phone number and user type plus the code as typed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("cellphone", ed_uasename.getText().toString());
			map.put("code", ed_captcha.getText().toString());
			map.put("userType", "1");
			response = userService
					.checkVerificode(getApplicationContext(), map);
		} else
			response = super.onAsyncTaskInBackground(taskName, params);
		return response;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETCODE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// 60000 ms in 1000 ms steps; the MyCount constructor disables and greys the button
				// before start is called.
				myCount = new MyCount(60000, 1000);
				myCount.start();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
		} else if (taskName.equals(CHECKCODE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// On success RegisterActivity is opened on top, and this screen stays in the back
			// stack.
			if (extJsonForm.isSuccess()) {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("phone", ed_uasename.getText().toString());
				intent.putExtra("uuid", getUUID(extJsonForm.getData()));
				startActivity(intent);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
		}
	}

	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
	}

	/**
	 * The constructor disables and greys the code button, onTick shows the whole seconds left, and
	 * onFinish restores the red enabled button and its label.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			tv_get_captcha.setEnabled(false);
			tv_get_captcha.setTextColor(Color.rgb(114, 114, 114));
			tv_get_captcha.setBackgroundColor(Color.rgb(227, 227, 227));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 59400 ms left shows as "59".
			tv_get_captcha.setText(new StringBuilder().append(
					millisUntilFinished / 1000).append("s后再次获取"));

		}

		@Override
		public void onFinish() {
			tv_get_captcha.setEnabled(true);
			tv_get_captcha.setText("获取验证码");
			tv_get_captcha.setTextColor(Color.rgb(255, 255, 255));
			tv_get_captcha.setBackgroundColor(Color.rgb(246, 65, 65));
		}
	}

	/**
	 * Returns "" when the JSON cannot be parsed or when "uuid" is missing or null, so
	 * RegisterActivity always receives a non-null uuid extra.
	 */
	private String getUUID(String json) {
		String uuid = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("uuid") && !jsonObject.isNull("uuid")) { 
				uuid = jsonObject.getString("uuid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick or finish callback touches the views after the activity
		// is destroyed.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
	}
}
