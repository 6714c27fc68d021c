/*
 * Shows one course's details and lets the user collect it or book a trial lesson. onCreate reads
 * the course and discover ids from the intent, starts the details task and registers a broadcast
 * receiver. The base class's async-task hooks then run each request in onAsyncTaskInBackground and
 * apply the parsed reply in onAsyncTaskEnd. Collecting and booking both need a login: when logged
 * out, LoginActivity is opened with request code 10. Either that result or a "courseLogin"
 * broadcast then resumes the pending action, chosen by isCollect. The receiver registered in
 * onCreate is removed in onDestroy.
 */
package com.peldetia.muses.activitys.discover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.CourseDetailsView;
import com.peldetia.muses.model.CourseTimeView;
import com.peldetia.muses.model.TeachersView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;
import com.peldetia.muses.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class CourseDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Task names passed to executeAsyncTask; COURSEDETAILES is also set as the action on the login
	 * intent.
	 */
	private static final String COURSEDETAILES = "course";
	private static final String COURSECOLLECTION = "courseCollection";
	/**
	 * Action a caller sets on this screen's intent so that the booking screen is started with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public static final String CHECKDATAVIEW = "checkDataView";
	private ImageView images_back;
	private ImageView images;
	private TextView tv_content;
	private ImageView iv_expand;
	private String select = "";
	private LinearLayout line_audition_time;
	private LinearLayout linear_item;
	private TextView tv_check_schedule;
	private LinearLayout line_sticky;
	private boolean isExpand = false;
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	/**
	 * Course id from the "courseId" extra, read with getIntExtra so it stays within int range; it
	 * is 0 when the extra is absent and is sent as "bizId" by both requests.
	 */
	private long bizId = 0;
	private Button btn_make_course;
	private CourseDetailsView courseDetailsView;
	private ImageView iv_play;
	/**
	 * Read from the intent and handed unchanged to SubmitBookingActivity.
	 */
	private int discoverId = 0;
	/**
	 * Tells a login detour which action to resume: true after a collect-box click, false after the
	 * booking button.
	 */
	private boolean isCollect = false;
	/**
	 * Set once a collect request succeeds, so the back button returns RESULT_OK to the caller.
	 */
	private boolean isNeedUpdate = false;
	private TextView tv_audition_exclusive_data;
	private CheckBox cb_collect;
	private LinearLayout line_make_course;
	private TextView tvName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		initView();
		if (getIntent().hasExtra("courseId")) {
			bizId = getIntent().getIntExtra("courseId", 0);
		}
		if (getIntent().hasExtra("discoverId")) {
			discoverId = getIntent().getIntExtra("discoverId", 0);
		}
		executeAsyncTask(COURSEDETAILES);
		registerBroadcastReceiver();
		cb_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled itself before its click listener runs, so the
				// toggle is undone here. The box keeps showing the server's state until the
				// collect request succeeds and onAsyncTaskEnd flips it.
				isCollect = true;
				if (cb_collect.isChecked()) {
					cb_collect.setChecked(false);
				} else {
					cb_collect.setChecked(true);
				}
				// When logged out, the collect request waits until login finishes, through
				// onActivityResult or the courseLogin broadcast.
				if (MusesApplication.isLogin()) {
					executeAsyncTask(COURSECOLLECTION);
				} else {
					showLoginDialog(new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent(CourseDetailsActivity.this, LoginActivity.class);
							intent.setAction(COURSEDETAILES);
							// Request code 10 is the case onActivityResult matches to resume the
							// pending action.
							startActivityForResult(intent, 10);
						}
					});
				}
			}
		});
	}

	private void initView() {
		images_back = (ImageView) findViewById(R.id.images_back);
		images_back.setOnClickListener(this);
		images = (ImageView) findViewById(R.id.images);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_expand = (ImageView) this.findViewById(R.id.iv_expand);
		iv_expand.setOnClickListener(this);
		line_audition_time = (LinearLayout) this.findViewById(R.id.line_audition_time);
		linear_item = (LinearLayout) this.findViewById(R.id.linear_item);
		tv_check_schedule = (TextView) this.findViewById(R.id.tv_check_schedule);
		line_sticky = (LinearLayout) this.findViewById(R.id.line_sticky);
		btn_make_course = (Button) this.findViewById(R.id.btn_make_course);
		iv_play = (ImageView) this.findViewById(R.id.iv_play);
		btn_make_course.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_name);
		cb_collect = (CheckBox) findViewById(R.id.cb_collect);
		line_make_course = (LinearLayout) findViewById(R.id.line_make_course);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Both tasks store their dialog in the shared progressDlg, which onAsyncTaskEnd dismisses
		// and clears.
		if (taskName.equals(COURSEDETAILES)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(COURSECOLLECTION)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if (taskName.equals(COURSEDETAILES)) {
			result = searchOrgService.courseDetails(getApplicationContext(), String.valueOf(bizId));
		} else if (taskName.equals(COURSECOLLECTION)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("bizId", String.valueOf(bizId));
			// Sends the opposite of the displayed state: with the box shown checked (already
			// collected), this sends "false", asking to un-collect.
			map.put("isCollect", String.valueOf(!cb_collect.isChecked()));
			result = searchOrgService.courseCollection(getApplicationContext(), map);
		} else {
			// Any other task name is handled by the base class.
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(COURSEDETAILES)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// Any exception while parsing or filling views is printed, and the steps after it are
			// skipped; the dialog below is still dismissed.
			try {
				if (extJsonForm.isSuccess()) {
					courseDetailsView = (CourseDetailsView) ParseJson.parseClass(extJsonForm.getData(),
							CourseDetailsView.class);

					// One audition row is appended per course time. The details task runs only
					// from onCreate, so the rows are added once.
					if (courseDetailsView.getBizExt() != null && courseDetailsView.getBizExt().getCourseTime().size() > 0) {
						for (CourseTimeView courseTimeView : courseDetailsView.getBizExt().getCourseTime()) {
							View view = this.getLayoutInflater().inflate(R.layout.common_details_audition, null);
							TextView tv_year = (TextView) view.findViewById(R.id.tv_year); // 年月日
							TextView tv_week = (TextView) view.findViewById(R.id.tv_week); // 星期
							TextView tv_time = (TextView) view.findViewById(R.id.tv_time);// 时间
							tv_year.setText(TimeUtils.getYYMMDD(courseTimeView.getDate()));
							tv_week.setText(courseTimeView.getWeekStr());
							tv_time.setText(TimeUtils.getHHMM(courseTimeView.getStartTime()) + " - "
									+ TimeUtils.getHHMM(courseTimeView.getEndTime()));
							line_audition_time.addView(view);
						}
					}

					// One teacher row per teacher is appended with wrap_content size; each head
					// image URL is the image host followed by the relative headUrl.
					if (courseDetailsView.getBizExt() != null && courseDetailsView.getBizExt().getTeacher().size() > 0) {
						LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						for (TeachersView teachersView : courseDetailsView.getBizExt().getTeacher()) {
							View view = this.getLayoutInflater().inflate(R.layout.common_teachers_item, null);
							TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
							TextView tv_name_info = (TextView) view.findViewById(R.id.tv_name_info);
							ImageView iv_user = (ImageView) view.findViewById(R.id.iv_user);
							mImageLoader.displayImage(MusesApplication.getImghost() + teachersView.getHeadUrl(), iv_user);
							tv_name.setText(teachersView.getName());
							tv_name_info.setText(teachersView.getIntro());
							linear_item.addView(view, linearLp);
						}
					}

					if (courseDetailsView.getImg() != null) {
						mImageLoader.displayImage(MusesApplication.getImghost() + courseDetailsView.getImg(), images);
					}
					// Only showType 2 shows the play icon; its click opens the player with the
					// video host followed by the course's video path.
					if (courseDetailsView.getShowType() == 2) {
						iv_play.setVisibility(View.VISIBLE);
					} else {
						iv_play.setVisibility(View.GONE);
					}

					// Seeds the box with the server's collected state, which the collect request
					// later reads to choose the opposite.
					cb_collect.setChecked(courseDetailsView.isCollected());
					tvName.setText(courseDetailsView.getTitle());
					tv_content.setText(courseDetailsView.getIntroduce());

					iv_play.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(CourseDetailsActivity.this, ViewoPlayActivity.class);
							intent.putExtra("path", MusesApplication.getVideohost() + courseDetailsView.getVideo());
							startActivity(intent);

						}
					});
					
					// The booking bar is shown only when the course's organization is signed.
					if (courseDetailsView.isOrgSigned()) {
						line_make_course.setVisibility(LinearLayout.VISIBLE);
					} else {
						line_make_course.setVisibility(LinearLayout.GONE);
					}

				} else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		} else if (taskName.equals(COURSECOLLECTION)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// On success, flip the box to the requested state now, since the click handler
				// left it unchanged.
				cb_collect.setChecked(!cb_collect.isChecked());
				isNeedUpdate = true;
			} else {
				// On failure the box keeps its current state and the server's message is shown.
				cb_collect.setChecked(cb_collect.isChecked());
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.images_back:
			// The caller gets RESULT_OK only if a collect request succeeded during this visit.
			if (isNeedUpdate) {
				this.setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.iv_expand:
			// 3000 lines acts as no limit when expanded; collapsing returns to the 4-line preview.
			if (!isExpand) {
				tv_content.setMaxLines(3000);
				iv_expand.setImageResource(R.drawable.icon_top);
				isExpand = true;
			} else {
				tv_content.setMaxLines(4);
				iv_expand.setImageResource(R.drawable.icon_down);
				isExpand = false;
			}
			break;
		case R.id.btn_make_course:
			// Marks the pending action as booking, so a login detour resumes booking rather than
			// the collect request.
			isCollect = false;
			if (MusesApplication.isLogin()) {
				Intent intent = new Intent(this, SubmitBookingActivity.class);
				intent.putExtra("discoverId", discoverId);
				Bundle bundle = new Bundle();
				// The whole parsed course is passed as a Serializable extra; it is null if the
				// details have not loaded successfully.
				bundle.putSerializable("courseData", courseDetailsView);
				intent.putExtras(bundle);
				// With the CHECKDATAVIEW action, FLAG_ACTIVITY_CLEAR_TOP is added to the booking
				// intent.
				if (this.getIntent().getAction() != null && this.getIntent().getAction().equals(CHECKDATAVIEW)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					startActivity(intent);
				}

			} else {
				showLoginDialog(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(CourseDetailsActivity.this, LoginActivity.class);
						intent.setAction(COURSEDETAILES);
						startActivityForResult(intent, 10);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that returns RESULT_OK for request 10 resumes the pending action; a
		// cancelled login does nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				if (!isCollect) {
					Intent intentSubit = new Intent(this, SubmitBookingActivity.class);
					intentSubit.putExtra("discoverId", discoverId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("courseData", courseDetailsView);
					intentSubit.putExtras(bundle);
					if (this.getIntent().getAction() != null && this.getIntent().getAction().equals(CHECKDATAVIEW)) {
						intentSubit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentSubit);
					} else {
						startActivity(intentSubit);
					}

				} else {
					// Resumes the collect request; the box still shows the pre-click state, so the
					// request asks for its opposite.
					executeAsyncTask(COURSECOLLECTION);
				}

				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Runs the same resume logic as onActivityResult, started by a "courseLogin" broadcast
			// instead of an activity result.
			if (intent.getAction().equals("courseLogin")) {
				if (!isCollect) {
					Intent intentSubit = new Intent(CourseDetailsActivity.this, SubmitBookingActivity.class);
					intentSubit.putExtra("discoverId", discoverId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("courseData", courseDetailsView);
					intentSubit.putExtras(bundle);
					if (CourseDetailsActivity.this.getIntent().getAction() != null
							&& CourseDetailsActivity.this.getIntent().getAction().equals(CHECKDATAVIEW)) {
						intentSubit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentSubit);
					} else {
						startActivity(intentSubit);
					}

				} else {
					executeAsyncTask(COURSECOLLECTION);
				}
			}
		}
	};

	public void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("courseLogin");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}
}
