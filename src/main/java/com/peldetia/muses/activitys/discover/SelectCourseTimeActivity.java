/*
 * Lets the user pick one course time for a booking and returns it to the caller. onCreate reads
 * the serialized CourseFullView extra named selectTimeList and inflates one row per CourseTimeView
 * into select_time, showing its date, weekday and start-to-end time. Tapping a row finishes with
 * RESULT_OK and that CourseTimeView under courseTime. Tapping tv_other finishes with RESULT_OK and
 * a null courseTime. Tapping the line_babyinfo container finishes without calling setResult.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.CourseFullView;
import com.peldetia.muses.model.CourseTimeView;
import com.peldetia.muses.utils.TimeUtils;

public class SelectCourseTimeActivity extends BaseActivity {

	/** 课程时间selects */
	private LinearLayout select_time;
	/** 暂时不预约 */
	private TextView tv_other;
	/** 父容器 */
	private LinearLayout line_babyinfo;
	/** 实体类 */
	private CourseFullView courseFullView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course_time);
		
		select_time = (LinearLayout)findViewById(R.id.select_time);
		tv_other = (TextView)findViewById(R.id.tv_other);
		line_babyinfo = (LinearLayout)findViewById(R.id.line_babyinfo);
		
		if (getIntent().hasExtra("selectTimeList")) {
			// If the extra is missing or null, select_time stays empty, but the two listeners
			// below are still attached.
			courseFullView = (CourseFullView) getIntent().getExtras().getSerializable("selectTimeList");
			
			if (courseFullView != null) {
				
				for (final CourseTimeView courseTimeView : courseFullView.getCourseTime()) {
					// Each row is inflated without a parent and then added with addView, so rows
					// appear in the order getCourseTime returns them.
					View rootView = getLayoutInflater().inflate(R.layout.common_details_audition, null);
					TextView tv_year = (TextView)rootView.findViewById(R.id.tv_year);
					TextView tv_week = (TextView)rootView.findViewById(R.id.tv_week);
					TextView tv_time = (TextView)rootView.findViewById(R.id.tv_time);
					LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.line_courser);
					tv_year.setText(TimeUtils.getYYMMDD(courseTimeView.getDate()));
					tv_week.setText(courseTimeView.getWeekStr());
					// The time text is the formatted start and end joined by a spaced dash.
					tv_time.setText(TimeUtils.getHHMM(courseTimeView.getStartTime()) + " - " + TimeUtils.getHHMM(courseTimeView.getEndTime()));
					
					// courseTimeView is final, so each row's listener captures its own entry.
					linearLayout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							// The intent only carries the result data; SubmitBookingActivity is
							// not started, because nothing calls startActivity with this intent.
							Intent intent = new Intent(SelectCourseTimeActivity.this, SubmitBookingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("courseTime", courseTimeView);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					
					select_time.addView(rootView);
				}
			}
		}
		tv_other.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectCourseTimeActivity.this, SubmitBookingActivity.class);
				Bundle bundle = new Bundle();
				// Putting null under courseTime keeps the key present, so the caller gets a result
				// with no chosen time.
				bundle.putSerializable("courseTime", null);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		line_babyinfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
