/*
 * Runs a booking form that lets the user tick one or more of their children, pick a course time
 * and optional remark, then submit a reservation. On creation it starts the FAMILYCHILDS task,
 * whose result rebuilds the list of child rows, each with a checkbox that adds or removes that
 * child's id in babyIdList. Picking a time and adding a child go through startActivityForResult,
 * and course data arriving in a new intent replaces the course. The submit button checks
 * babyIdList and chooseDate before starting PLACEORDER, which sends the ids, date, courseId and
 * remark; on success it broadcasts "schedule" and closes.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.mine.BabyInfoActivity;
import com.peldetia.muses.model.ChildrenView;
import com.peldetia.muses.model.CourseDetailsView;
import com.peldetia.muses.model.CourseTimeView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;
import com.peldetia.muses.service.impl.UserServiceImpl;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SubmitBookingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the child-adding screen's result from the
	 * time-picker's result.
	 */
	private static final int ADDBABYREQUESTCODE = 1;
	private static final int SELECTCOURSETIME = 2;
	/**
	 * Task names passed to executeAsyncTask; the start, background and end callbacks branch on
	 * them.
	 */
	private static final String FAMILYCHILDS = "family_childs";
	private static final String PLACEORDER = "placeOrder";
	private TextView tv_addbaby;
	private LinearLayout line_baby_file;
	private TextView tv_select;
	private RelativeLayout rl_booking_name;
	private TextView tv_course_name;
	private CourseDetailsView courseDetailsView;
	private EditText ed_content;
	private UserService userService = new UserServiceImpl();
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	private int discoverId = 0;
	/**
	 * Ids of the currently ticked children, kept in step by each row's checkbox listener and
	 * emptied when the rows are rebuilt.
	 */
	private List<Integer> babyIdList = new ArrayList<Integer>();
	/**
	 * Stays null until a time is picked, which is what isCheckData tests; the "其他" choice sets it
	 * to an empty string, which still passes.
	 */
	private String chooseDate = null;
	/**
	 * Stays 0 if no course data with an id arrives, and is sent as "0" in that case.
	 */
	private int courseId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_booking);
		initView();
		// The child list loads at the same time as the extras are read, so the rows appear only
		// when the task ends.
		executeAsyncTask(FAMILYCHILDS);
		if (getIntent().hasExtra("courseData")) {
			this.courseDetailsView = (CourseDetailsView) getIntent().getExtras().getSerializable("courseData");
			if (courseDetailsView.getBizExt() != null) {
				// From the first intent the course id is taken from getBizExt, not from the course
				// itself.
				courseId = courseDetailsView.getBizExt().getId();
			}
			tv_course_name.setText(courseDetailsView.getTitle());
		}
		if (getIntent().hasExtra("discoverId")) {
			discoverId = getIntent().getIntExtra("discoverId", 0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("courseData")) {
			this.courseDetailsView = (CourseDetailsView) intent.getExtras().getSerializable("courseData");
			// A course delivered to an existing instance takes its id straight from the course
			// object, unlike the first intent.
			courseId = courseDetailsView.getId();
			tv_course_name.setText(courseDetailsView.getTitle());
		}
	}

	private void initView() {
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("预约");
		getTitleActionBar().setTvRightButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查数据完整性
				if (isCheckData()) {
					executeAsyncTask(PLACEORDER);
				}
			}
		});

		tv_select = (TextView) findViewById(R.id.tv_select);
		rl_booking_name = (RelativeLayout) findViewById(R.id.rl_booking_name);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		line_baby_file = (LinearLayout) findViewById(R.id.line_baby_file);
		ed_content = (EditText) findViewById(R.id.ed_content);
		rl_booking_name.setOnClickListener(this);
		tv_select.setOnClickListener(this);
	}

	/**
	 * Checks children before time, so only the first missing item is reported in a toast; the
	 * remark is never required.
	 */
	private boolean isCheckData() {
		boolean valid = false;
		if (babyIdList.size() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请选择您的宝宝");
		} else if (chooseDate == null) {
			ToastUtil.showToast(getApplicationContext(), "请选择预约时间");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Joins the ticked ids with commas and trims the trailing comma, e.g. [3, 7] gives "3,7," then
	 * "3,7"; an empty list gives an empty string.
	 */
	private String getBabyIds() {
		String babyIds = "";
		for (int i = 0; i < babyIdList.size(); i++) {
			babyIds += babyIdList.get(i) + ",";
		}
		if (babyIds.length() > 0) {
			babyIds = babyIds.substring(0, babyIds.length() - 1);
		}
		return babyIds;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			Intent intent = new Intent(this, SelectCourseTimeActivity.class);
			// The picker receives the course's getBizExt value; this needs courseDetailsView to
			// have been set from an intent.
			intent.putExtra("selectTimeList", courseDetailsView.getBizExt());
			startActivityForResult(intent, SELECTCOURSETIME);
			break;
		case R.id.rl_booking_name:
			// 选择课程
			Intent courseSelectionIntent = new Intent(this, CourseSelectionActivity.class);
			// Launched without a result request, so a chosen course can only come back through
			// onNewIntent.
			courseSelectionIntent.setAction("checkDataView");
			courseSelectionIntent.putExtra("discoverId", discoverId);
			startActivity(courseSelectionIntent);
			break;
		// tv_addbaby exists only after the child list has loaded, since its row is inflated at the
		// end of FAMILYCHILDS.
		case R.id.tv_addbaby:
			Intent addBabyIntent = new Intent(this, BabyInfoActivity.class);
			startActivityForResult(addBabyIntent, ADDBABYREQUESTCODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDBABYREQUESTCODE:
				// After a child is added the whole list is fetched again, which clears any ticks
				// already made.
				this.executeAsyncTask(FAMILYCHILDS);
				break;
			case SELECTCOURSETIME:
				if (data.hasExtra("courseTime")) {
					CourseTimeView courseTimeView = (CourseTimeView) data.getExtras().getSerializable("courseTime");
					if (courseTimeView != null) {
						chooseDate = courseTimeView.getDate();
						tv_select.setText(TimeUtils.getYYMMDD(courseTimeView.getDate()) + "    " + courseTimeView.getWeekStr() + "     "
								+ TimeUtils.getHHMM(courseTimeView.getStartTime()) + " - " + TimeUtils.getHHMM(courseTimeView.getEndTime()));
					} else {// 其他
						tv_select.setText("其他");
						chooseDate = "";
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(FAMILYCHILDS)) {
			// Both tasks show the same loading dialog; onAsyncTaskEnd dismisses it and clears the
			// field.
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(PLACEORDER)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if (taskName.equals(FAMILYCHILDS)) {
			result = userService.familyChilds(getApplicationContext());
		} else if (taskName.equals(PLACEORDER)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("childIdStr", getBabyIds());
			map.put("chooseDate", chooseDate);
			map.put("courseId", String.valueOf(courseId));
			// The background task reads the current ids, date and remark at run time, so they
			// reflect the state when submit was pressed.
			map.put("remark", ed_content.getText().toString());
			result = searchOrgService.placeOrder(getApplicationContext(), map);
		} else {
			// Any other task name is handed to the base class.
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(FAMILYCHILDS)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// A reload rebuilds every row unticked, so old rows and ticked ids are cleared first.
				if (line_baby_file.getChildCount() > 0) {
					line_baby_file.removeAllViews();
					babyIdList.clear();
				}
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						final ChildrenView childrenView = (ChildrenView) ParseJson.parseClass(jsonArray.getString(i), ChildrenView.class);
						View view = LayoutInflater.from(this).inflate(R.layout.common_babyinfo_item, null);
						RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.iv_logo);
						CheckBox cb_baby = (CheckBox) view.findViewById(R.id.cb_baby);
						cb_baby.setVisibility(View.VISIBLE);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						if (childrenView.getGender() == 1) {
							roundImageView.setImageResource(R.drawable.personal_information_boy);
						} else {// 女
							roundImageView.setImageResource(R.drawable.personal_information_girl);
						}
						tv_name.setText(childrenView.getName());
						// Inserting each row at index 0 reverses the server order: children A, B,
						// C are shown as C, B, A.
						line_baby_file.addView(view, 0);
						cb_baby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									// Each listener keeps its own childrenView, so a tick adds
									// that child's id.
									babyIdList.add(childrenView.getId());
								} else {
									for (int j = 0; j < babyIdList.size(); j++) {
										if (childrenView.getId() == babyIdList.get(j)) {
											babyIdList.remove(j);
										}
									}
								}
							}
						});
					}
					View addBabyView = LayoutInflater.from(this).inflate(R.layout.common_addbabyinfo_item, null);
					tv_addbaby = (TextView) addBabyView.findViewById(R.id.tv_addbaby);
					tv_addbaby.setOnClickListener(this);
					// Added without an index, so the add-child row always ends up below every
					// child row.
					line_baby_file.addView(addBabyView);
				} catch (Exception e) {
					// A parse failure part way leaves the rows built so far and no add-child row;
					// the dialog is still dismissed below.
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		} else if (taskName.equals(PLACEORDER)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// Notifies any receiver registered for the "schedule" action that a booking was
				// made, before this screen closes.
				Intent scheduleIntent = new Intent("schedule");
				sendBroadcast(scheduleIntent);
				ToastUtil.showToast(this, R.string.reserve_success);
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
}
