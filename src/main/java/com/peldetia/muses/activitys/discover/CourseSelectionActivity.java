/*
 * Lists the courses of one organization and opens a course's details on tap. onCreate reads
 * discoverId, which the list request sends as "orgId", and starts the courseList task.
 * onAsyncTaskEnd appends the parsed courses to the adapter's list. A tap opens
 * CourseDetailsActivity only when a non-blank "Cookie" preference is stored; otherwise it opens
 * LoginActivity with the action "selecourse".
 */
package com.peldetia.muses.activitys.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.CourseAdapter;
import com.peldetia.muses.model.CourseView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class CourseSelectionActivity extends BaseActivity {
	private ListView listview;
	public static final String COURSELIST = "courseList";
	private CourseAdapter courseAdapter;
	private int discoverId = 0;
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	public static final String SELECT = "selectCourse";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_selrction);
		getTitleActionBar().setUpListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("选课预约试听");
		listview = (ListView)findViewById(R.id.listview);
		courseAdapter = new CourseAdapter(this, mImageLoader);
		listview.setAdapter(courseAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (PreferencesUtils.getStringValues(
						getApplicationContext(), "Cookie").trim().length() > 0) {
					Intent courseIntent = new Intent(CourseSelectionActivity.this,CourseDetailsActivity.class);
					courseIntent.putExtra("discoverId", discoverId);
					// Any action on this screen's own intent becomes CHECKDATAVIEW, which makes
					// the details screen start booking with FLAG_ACTIVITY_CLEAR_TOP.
					if( CourseSelectionActivity.this.getIntent().getAction()!=null){
						courseIntent.setAction(CourseDetailsActivity.CHECKDATAVIEW);
					}
					// The tapped row's bizId becomes the details screen's courseId; position
					// indexes the adapter's list directly.
					courseIntent.putExtra("courseId", courseAdapter._listData.get(position).getBizId());
					startActivity(courseIntent);
				}else{
					 Intent    intent = new Intent(CourseSelectionActivity.this, LoginActivity.class);
						intent.setAction("selecourse");
					 startActivity(intent);
				}
			}
		});
		// Read before executeAsyncTask, so both the request and later taps use it; it stays 0 when
		// the extra is absent.
		if(getIntent().hasExtra("discoverId")){
			discoverId = getIntent().getIntExtra("discoverId", 0);
		}
		executeAsyncTask(COURSELIST);
	}
	
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if(taskName.equals(COURSELIST)){
			// A new dialog is created only when none is held.
			if (progressDlg == null) {
				progressDlg = new ProgressDialog(this, R.string.loading);
				progressDlg.show();
			}
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if (taskName.equals(COURSELIST)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgId", String.valueOf(discoverId));
			result = searchOrgService.courseList(getApplicationContext(), map);
		}else{
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(COURSELIST)){
			ExtJsonForm extJsonForm = (ExtJsonForm)result;
			try {
				// Parsed courses are appended in order to the adapter's existing data rather than
				// replacing it. If parsing fails, the list stays as it was, but the adapter is
				// still notified and the dialog dismissed.
				ExtGridLoad extGridLoad = ParseJson.parseJsonArray(extJsonForm.getData(), CourseView.class);
				for(int i = 0;i <extGridLoad.getList().size();i++){
					CourseView courseView = (CourseView)extGridLoad.getList().toArray()[i];
					courseAdapter._listData.add(courseView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			courseAdapter.notifyDataSetChanged();
			if(progressDlg != null){
				progressDlg.dismiss();
			}
		}
	}
}
