/*
 * Resets a forgotten password by phone in three server steps, run through the base activity's
 * async-task hooks. A button requests an SMS code; submit verifies the code and, only on success,
 * chains straight into the reset call. onClick validates input and starts a named task,
 * onAsyncTaskStart shows a progress dialog, onAsyncTaskInBackground builds the request map from
 * the current field text, and onAsyncTaskEnd dismisses the dialog and acts on the ExtJsonForm
 * result. The uuid returned by the code check is kept in a field and sent with the new password,
 * and a 60-second countdown locks the code button after each successful code request.
 */
package com.peldetia.muses.activitys.users;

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
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_get_captcha;
	private EditText ed_uasename;
	private EditText ed_captcha;
	private EditText ed_password;
	private Button btn_submit;
	private UserService userService = new UserServiceImpl();
	private static final String GETCODE = "getCode";
	private static final String CHECKCODE = "checkCode";
	private static final String UPDATEPASSWORD = "updatePassword";
	
	/**
	 * Token from a successful CHECKCODE reply; it stays empty until then and is sent as "uuid" in
	 * the UPDATEPASSWORD request, so the reset only works after the check has run.
	 */
	private String uuid = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_forget_password);
		
		initView();		
	}
	
	private void initView()
	{
		getTitleActionBar().setTitle("忘记密码");
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ed_uasename = (EditText)findViewById(R.id.ed_uasename);
		ed_captcha = (EditText)findViewById(R.id.ed_captcha);
		
		tv_get_captcha = (TextView)findViewById(R.id.tv_get_captcha);
		tv_get_captcha.setOnClickListener(this);
		
		ed_password = (EditText)findViewById(R.id.ed_password);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:
			// Only the phone field is validated here, since requesting a code needs nothing else.
			if(isCheckPhone())
			executeAsyncTask(GETCODE);
			break;
			
		case R.id.btn_submit:
			// Submit never resets directly; it first runs CHECKCODE, and onAsyncTaskEnd starts
			// UPDATEPASSWORD only when that check succeeds.
			if(isCheckData())
			executeAsyncTask(CHECKCODE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Checks fields in order and toasts only the first problem: phone (via isCheckPhone), then a
	 * non-blank captcha, then a password of at least 6 characters after trimming, so "  abc12 "
	 * trims to 5 characters and is rejected.
	 */
	private boolean isCheckData() {
		boolean isCheck = false;
		if(!isCheckPhone()) {
			return isCheck;
		}
		if(ed_captcha.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入验证码");
		} else if(ed_password.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入密码");
		} else if(ed_password.getText().toString().trim().length() < 6) {
			ToastUtil.showToast(getApplicationContext(), "密码长度在6位以上");
		} else {
			isCheck = true;
		}
		return isCheck;
	}
	
	/**
	 * Returns true only for a non-blank phone that CheckDataUtils.checkPhone accepts; the blank
	 * check trims, but the format check is given the untrimmed text.
	 */
	private boolean isCheckPhone() {
		boolean isCheck = false;
		if(ed_uasename.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
		} else if(!CheckDataUtils.checkPhone(ed_uasename.getText().toString())) {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
		} else {
			isCheck = true;
		}
		return isCheck;
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Each of the three tasks shows its own loading dialog in the shared progressDlg field,
		// which the matching branch of onAsyncTaskEnd dismisses and clears.
		if(taskName.equals(GETCODE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}else if(taskName.equals(UPDATEPASSWORD)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}else if(taskName.equals(CHECKCODE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
		
	}

	
	/**
	 * Builds each request map from the field text at the moment the task runs, so the phone is
	 * read again for every step rather than captured when the button was tapped.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if(taskName.equals(GETCODE)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("cellphone", ed_uasename.getText().toString());
			return userService.findbackVerificodet(getApplicationContext(), _map);
		} else if(taskName.equals(UPDATEPASSWORD)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("cellphone", ed_uasename.getText().toString());
			_map.put("password", ed_password.getText().toString());
			_map.put("uuid", uuid);
			return userService.findbackReset(getApplicationContext(), _map);
		} else if(taskName.equals(CHECKCODE)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("cellphone", ed_uasename.getText().toString());
			_map.put("code", ed_captcha.getText().toString());
			return userService.findbackCheckcode(getApplicationContext(), _map);
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// Each branch dismisses the dialog first, then acts on the ExtJsonForm; on failure the
		// server message is toasted and the user stays on the form.
		if(taskName.equals(GETCODE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// 60000 ms in total with 1000 ms ticks gives a one-minute lockout; the MyCount
				// constructor disables the button immediately, before start() is called.
				myCount = new MyCount(60000, 1000);
				myCount.start();
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
		}else if(taskName.equals(UPDATEPASSWORD)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
		}else if(taskName.equals(CHECKCODE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// A successful check yields the reset token, and the reset is started right away,
				// so one tap on submit covers both requests.
				uuid = getUUID(extJsonForm.getData());
				executeAsyncTask(UPDATEPASSWORD);
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
		}
	
	}
	
	/**
	 * Parses the data string as a JSON object and returns its "uuid" member, or "" when the key is
	 * absent, null, or the string is not valid JSON, in which case the exception is printed and
	 * swallowed.
	 */
	private String getUUID(String json) {
		String uuid = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if(jsonObject.has("uuid") && !jsonObject.isNull("uuid")) {
				uuid = jsonObject.getString("uuid");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	private MyCount myCount;
	/**
	 * Countdown that greys out and disables the code button for its whole lifetime; because the
	 * constructor already changes the button, creating an instance is enough to lock it.
	 */
	class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);
            tv_get_captcha.setEnabled(false);
            tv_get_captcha.setTextColor(Color.rgb(114, 114, 114));
            tv_get_captcha.setBackgroundColor(Color.rgb(227, 227, 227));
        }  
  
        @Override  
        public void onFinish() { 
        	// Restores the enabled red button and its original label once the minute is over.
        	tv_get_captcha.setEnabled(true);
        	tv_get_captcha.setText("获取验证码");
        	tv_get_captcha.setTextColor(Color.rgb(255, 255, 255));
        	tv_get_captcha.setBackgroundColor(Color.rgb(246, 65, 65));
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Shows whole seconds left by integer division, so 59400 ms remaining is shown as 59.
        	tv_get_captcha.setText(millisUntilFinished / 1000 + "s后再次获取"); 
        }  
       
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels a running countdown so its callbacks stop updating the button once the activity
		// is destroyed.
		if(myCount != null) {
			myCount.cancel();
			myCount = null;
		}
	}
	
	

}
