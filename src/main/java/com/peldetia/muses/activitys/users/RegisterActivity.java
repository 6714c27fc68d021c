/*
 * Handles the second registration step: it takes the phone number and uuid passed in by
 * RegisterCodeActivity, collects a password and an optional referrer number, and submits them. The
 * referrer number can be typed or picked from the system contacts. A submit click runs
 * isCheckData, then executeAsyncTask(REGISTER). The request map is built in
 * onAsyncTaskInBackground, and onAsyncTaskEnd handles the reply. On success the returned user id
 * is saved, the app is marked logged in, and showDialog offers either filling in profile details
 * or finishing every activity registered in MusesApplication.activityS.
 */
package com.peldetia.muses.activitys.users;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.umeng.message.UmengRegistrar;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.UserInfoView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Task name passed to executeAsyncTask and compared in each async callback, so this screen's
	 * request is told apart from tasks handled by the base class.
	 */
	private static final String REGISTER = "register";
	private UserService userService = new UserServiceImpl();
	private EditText ed_password;
	private EditText ed_referrer_phone;
	private Button btn_submit;
	private TextView tv_select;
	/**
	 * Both default to empty strings, so the request map gets "" rather than null when the
	 * launching intent lacks these extras.
	 */
	private String phone = "";
	private String uuid = "";
	private CheckBox cb_muses_clause;
	private TextView tv_muses_clause;
	/**
	 * Request code for the contacts picker; onActivityResult only acts on results that carry it.
	 */
	private static final int SELECTPHONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Registered in the shared list so the skip button in showDialog can finish this screen
		// together with the earlier registration screens.
		MusesApplication.activityS.add(this);
		initView();
		// These extras are put by RegisterCodeActivity after the verification code has been
		// checked.
		if (getIntent().hasExtra("phone")) {
			phone = getIntent().getStringExtra("phone");
		}
		if (getIntent().hasExtra("uuid")) {
			uuid = getIntent().getStringExtra("uuid");
		}

	}

	private void initView() {
		getTitleActionBar().setTitle("注册");
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ed_password = (EditText) findViewById(R.id.ed_password);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ed_referrer_phone = (EditText) findViewById(R.id.ed_referrer_phone);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		cb_muses_clause = (CheckBox) findViewById(R.id.cb_muses_clause);
		tv_muses_clause = (TextView) findViewById(R.id.tv_muses_clause);
		tv_muses_clause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// A failed check has already shown its own toast, so nothing more is done here.
			if (isCheckData()) {
				executeAsyncTask(REGISTER);
			}
			break;
		case R.id.tv_select:
			// The picked contact comes back through onActivityResult under SELECTPHONE.
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, SELECTPHONE);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears. For example, a
	 * password of "  " trims to length 0 and gives the empty-password message before the checkbox
	 * is looked at. The referrer field is not checked.
	 */
	private boolean isCheckData() {
		boolean valid = false;
		if (ed_password.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.inpunt_password_null);
		} else if (!cb_muses_clause.isChecked()) {
			ToastUtil.showToast(getApplicationContext(), "请先阅读并同意条款");
		} else
			valid = true;
		return valid;
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(REGISTER)) {
			// Kept in the inherited progressDlg field so onAsyncTaskEnd can dismiss it.
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object response;
		if (taskName.equals(REGISTER)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cellphone", phone);
			// Validation only tested the trimmed length; the password sent here is the raw field
			// text, spaces included.
			map.put("password", ed_password.getText().toString());
			map.put("osType", "2");
			map.put("idClientType", "1");
			map.put("identityType", "1");
			map.put("deviceToken", UmengRegistrar.getRegistrationId(this));
			// Joins manufacturer and OS release with a space, for example "Google 13";
			// String.valueOf turns a null manufacturer into the text "null".
			map.put("model",
					new StringBuilder(String.valueOf(Build.MANUFACTURER))
							.append(" ").append(Build.VERSION.RELEASE)
							.toString());
			map.put("uuid", uuid);
			map.put("recommender", ed_referrer_phone.getText().toString());
			response = userService.reg(getApplicationContext(), map);
		} else
			response = super.onAsyncTaskInBackground(taskName, params);
		return response;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(REGISTER)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				// Cleared after dismissing, so the next REGISTER start creates a fresh dialog.
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// Parsing or cast errors are caught and only printed, so the user sees no message in
			// that case.
			try {
				if (extJsonForm.isSuccess()) {
					UserInfoView userInfoView = (UserInfoView) ParseJson
							.parseClass(extJsonForm.getData(),
									UserInfoView.class);
					// The user id is stored under "userId" before the login flag is set and the
					// dialog is shown.
					PreferencesUtils.saveIntValues(getApplicationContext(),
							"userId", userInfoView.getId());
					MusesApplication.setLogin(true);
					showDialog();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built lazily on the first success and reused on any later success.
	 */
	private AlertDialog mDlgExit;

	private void showDialog() {
		if (mDlgExit == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(RegisterActivity.this,
									PersonalInformationActivity.class);
							// Opens the profile screen on top of this one without finishing
							// anything.
							startActivity(intent);
						}
					});
			builder.setNegativeButton("跳过",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Skip flags that user info still needs updating, then finishes every
							// tracked activity, this one included.
							MusesApplication.setNeedUpdateUserInfo(true);
							for (Activity activity : MusesApplication.activityS) {
								activity.finish();
							}
						}
					});
			builder.setTitle("提示");
			builder.setMessage("注册成功，为了更好的体验，我们推荐您完善您的孩子信息！");
			mDlgExit = builder.create();
		}
		mDlgExit.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECTPHONE:
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String num = getContactPhone(cursor);
				ed_referrer_phone.setText(num);
				break;

			}
		}

	}

	/**
	 * Reads HAS_PHONE_NUMBER from the contact row, and only if it is above 0 queries the phone
	 * table for rows with that contact id. Each row overwrites result, so the last number listed
	 * is returned, or "" when there are none.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";

		if (phoneNum > 0) {

			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					result = phoneNumber;
					phones.moveToNext();
				}
			}
			// Closes the phone cursor before returning; the managed contact cursor is left to the
			// activity.
			if (!phones.isClosed()) {
				phones.close();
			}
		}

		return result;
	}

}
