/*
 * Collects a child's name, gender and birthday after login and submits them, then routes the user
 * according to LoginActivity.action. A date picker fills the birthday text, isCheckData validates
 * and records the gender, and the ADDCHILDINFO task runs through the base activity's async hooks,
 * with the dialog shown at start. On success the matching destination screen is started with
 * FLAG_ACTIVITY_CLEAR_TOP; for any other action, every non-main activity in
 * MusesApplication.activityList is finished and MainActivity is brought back. A "login" broadcast
 * and finish() follow every success, and backing out finishes all activities registered in
 * MusesApplication.activityS.
 */
package com.peldetia.muses.activitys.users;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.PublishContentActivity;
import com.peldetia.muses.activitys.discover.AgencyDetailsActivity;
import com.peldetia.muses.activitys.discover.CourseDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.test.ChildTestDetailsActivity;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;
import com.peldetia.muses.widght.MyDatePickerDialog;

import java.util.HashMap;
import java.util.Map;

public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText ed_babyName;
	private RadioButton rb_boy;
	private RadioButton rb_girl;
	private TextView tv_birthday;
	private Button btn_submit;
	/**
	 * 1 for boy, 2 for girl; it defaults to 1, and isCheckData keeps the previous value when
	 * neither radio button is checked.
	 */
	private int sexType = 1;
	private UserService userService = new UserServiceImpl();
	private static final String ADDCHILDINFO = "addChildInfo";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_personal_information);
		MusesApplication.activityS.add(this);
		initView();
	}

	private void initView() {
		getTitleActionBar().setTitle("完善孩子信息");
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Backing out skips the child form but still marks user info for refresh, then
				// finishes every activity in activityS, including LoginActivity, so the whole
				// login flow closes at once.
				MusesApplication.setNeedUpdateUserInfo(true);
				for (Activity a : MusesApplication.activityS) {
					a.finish();
				}
			}
		});
		rb_boy = (RadioButton) findViewById(R.id.rb_boy);
		rb_girl = (RadioButton) findViewById(R.id.rb_girl);

		ed_babyName = (EditText) findViewById(R.id.ed_babyName);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_birthday.setOnClickListener(this);

		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择孩子生日
		case R.id.tv_birthday:
			// The picker opens on today's date.
			final Time time = new Time();
			time.setToNow();
			@SuppressWarnings("deprecation")
			MyDatePickerDialog tpd = new MyDatePickerDialog(this, 0,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1: month index 2 is written as
							// 3, and no part of the date is zero-padded.
							tv_birthday.setText(new StringBuilder().append(year)
									.append("-").append(monthOfYear + 1)
									.append("-").append(dayOfMonth).toString());
						}
					}, time.year, time.month, time.monthDay);
			tpd.show();
			break;
		// 提交
		case R.id.btn_submit:
			if (isCheckData())
				executeAsyncTask(ADDCHILDINFO);
			break;
		default:
			break;
		}

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(ADDCHILDINFO)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(ADDCHILDINFO)) {
			Map<String, String> _map = new HashMap<String, String>();
			// The name is sent untrimmed even though validation trims it, and the birthday is sent
			// exactly as the picker wrote it.
			_map.put("name", ed_babyName.getText().toString());
			_map.put("gender", String.valueOf(sexType));
			_map.put("birthday", tv_birthday.getText().toString());
			return userService.addChildInfo(getApplicationContext(), _map);
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(ADDCHILDINFO)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// Each recognised action reopens the screen that needed login, clearing any activities
			// above it if it is already in the stack, and sets RESULT_OK for whoever started this
			// activity for a result.
			if (extJsonForm.isSuccess()) {
				if (LoginActivity.action.equals(LoginActivity.COURSEACTON)) { // 报名课程（课程详情）
					Intent intent = new Intent(this,
							CourseDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除当前栈上面所有的activity
					setResult(RESULT_OK);
					startActivity(intent);
					// The course case also sends "courseLogin", before the common "login"
					// broadcast further down.
					Intent intentBroadcast = new Intent("courseLogin");
					sendBroadcast(intentBroadcast);
				} else if (LoginActivity.action
						.equals(LoginActivity.NEWSRELEASEACTION)) { // 发布动态
					Intent intent = new Intent(this, CommentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
					finish();
				} else if (LoginActivity.action
						.equals(LoginActivity.USERFOLLOWACTION)) { // 关注用户
					Intent intent = new Intent(this,
							DiscoverDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
				} else if (LoginActivity.action
						.equals(LoginActivity.TESTACTION)) { // 开始测试
					Intent intent = new Intent(this,
							ChildTestDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
				} else if (LoginActivity.action
						.equals(LoginActivity.SELECOURSEACTION)) { // 直接报名
					Intent intent = new Intent(this,
							CourseDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
				} else if (LoginActivity.action
						.equals(LoginActivity.AGENCYACTION)) {
					Intent intent = new Intent(this,
							AgencyDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
				} else if (LoginActivity.action
						.equals(LoginActivity.PUBLICACTION)) {
					Intent intent = new Intent(this,
							PublishContentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK);
					startActivity(intent);
				} else {
					// Fallback for an empty or unrecognised action: close every tracked activity
					// except MainActivity, then return to it.
					for (int i = 0; i < MusesApplication.activityList.size(); i++) {
						if (MusesApplication.activityList.get(i).getClass() != MainActivity.class) {
							MusesApplication.activityList.get(i).finish();
						}
					}
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除当前栈上面所有的activity
					startActivity(intent);
				}

				// 发送广播，刷新界面
				Intent intentBroadcast = new Intent("login");
				// Sent on every success, whichever branch ran, so listening screens refresh their
				// user state.
				sendBroadcast(intentBroadcast);
				finish();

			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
			// The dialog is dismissed only after the result has been handled, on both success and
			// failure.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}

	}

	/**
	 * Requires a non-blank name and a birthday already picked; sexType is read from the radio
	 * buttons only after both pass, so a failed check leaves it unchanged.
	 */
	private boolean isCheckData() {
		boolean isCheck = false;
		if (ed_babyName.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入孩子姓名");
		} else if (tv_birthday.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入孩子生日");
		} else {
			if (rb_boy.isChecked()) {
				sexType = 1;
			} else if (rb_girl.isChecked()) {
				sexType = 2;
			}
			isCheck = true;
		}
		return isCheck;
	}

}
