/*
 * Lets the signed-in user change their password. Tapping "保存" runs isCheckData, and only when it
 * passes starts the UPDATEPASSWORD task, which sends the old and new passwords through
 * userService.resetPassword in the background. On success the stored cookie and credentials are
 * blanked, every tracked activity except MainActivity is finished, a "logout" broadcast is sent
 * and LoginActivity is opened; on failure the server message is shown. A progress dialog covers
 * the request from start to end.
 */
package com.peldetia.muses.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity{
	private static final String UPDATEPASSWORD = "updatepassword";
     private TextView tv_phone;//要修改密码的电话号码	
     private EditText ed_old_password;//以前的密码
     private EditText ed_new_password;//修改的新密码	
	  private UserService userService = new UserServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		
		 tv_phone = (TextView)findViewById(R.id.tv_phone);
		 ed_old_password= (EditText)findViewById(R.id.ed_old_password);
		 ed_new_password= (EditText)findViewById(R.id.ed_new_password);
		 
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("修改密码");
		getTitleActionBar().setTvRightNoBg("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击保存进行密码的修改
				if(isCheckData()){
					executeAsyncTask(UPDATEPASSWORD);
				}
			}
		});
		//将电话号码显示在新的页面
		tv_phone.setText(PreferencesUtils.getStringValues(getApplicationContext(), "username"));
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows its toast. For example, old
	 * "abc123" with new "abc12" passes the first two checks and fails the third (trimmed length 5
	 * < 6). The length checks use trimmed text, but the equality check compares the raw text.
	 */
	private boolean isCheckData(){
		boolean _returnValue = false;
		if (ed_old_password.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入旧密码");
		} else if (ed_new_password.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入新密码");
		} else if (ed_new_password.getText().toString().trim().length() < 6) {
			ToastUtil.showToast(getApplicationContext(), "密码长度在6位及以上");
		} else if (ed_old_password.getText().toString().equals(ed_new_password.getText().toString())) {
			ToastUtil.showToast(getApplicationContext(), "新密码不能和旧密码相同");
		}else{
			_returnValue = true;
		}
		return _returnValue;
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(UPDATEPASSWORD)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if (taskName.equals(UPDATEPASSWORD)) {
			Map<String, String> map = new HashMap<String, String>();
			// The raw, untrimmed field contents are sent, not the trimmed values checked in
			// isCheckData.
			map.put("oldpassword", ed_old_password.getText().toString());//旧密码
			map.put("password", ed_new_password.getText().toString());//新密码
			result = userService.resetPassword(getApplicationContext(), map);
		} else {
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(UPDATEPASSWORD)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// Stored values are overwritten with empty strings rather than removed, clearing
				// the saved login.
				PreferencesUtils.saveString(getApplicationContext(), "Cookie", "");
				PreferencesUtils.saveString(getApplicationContext(), "username", "");
				PreferencesUtils.saveString(getApplicationContext(), "password", "");
				for (int i = 0; i < MusesApplication.activityList.size(); i++) {
					// Compares exact classes, so only MainActivity itself is kept open; every
					// other tracked activity, subclasses of MainActivity included, is finished.
					if (MusesApplication.activityList.get(i).getClass() != MainActivity.class) {
						MusesApplication.activityList.get(i).finish();
					}
				}
				// Broadcast action "logout" lets registered receivers react to the forced
				// sign-out.
				Intent intentUser = new Intent("logout");
				sendBroadcast(intentUser);
				Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// On failure the server message is shown.
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			// Runs after either branch, so the dialog closes on both success and failure.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
}
