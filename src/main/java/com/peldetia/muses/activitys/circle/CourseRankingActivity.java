/*
 * Shows a ranking of courses near the position the application has stored, and opens the search
 * screen for the category of a tapped row. The background task sends lat and lng from
 * MusesApplication. Each array element of the response is parsed into a CourseDataView and
 * appended to the adapter list. A progress dialog is shown when the task starts and removed when
 * it ends.
 */
package com.peldetia.muses.activitys.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.discover.DiscoverSearchActivity;
import com.peldetia.muses.adapter.CourseRankingAdapter;
import com.peldetia.muses.model.CourseDataView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CourseRankingActivity extends BaseActivity {

	/**
	 * Task name matched in each async callback to pick out this request.
	 */
	private static final String GETCATEGORYBYNEARPARENTSELECTED = "getCategoryByNearParentSelected";

	private ListView listview;

	// service服务
	private CircleService circleService = new CircleServiceImpl();

	private CourseRankingAdapter courseRankingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_ranking);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("课程排行榜");

		listview = (ListView) findViewById(R.id.listview);
		courseRankingAdapter = new CourseRankingAdapter(this);
		listview.setAdapter(courseRankingAdapter);

		// The load starts after the adapter is attached, so the parsed rows land in the list that
		// is on screen.
		executeAsyncTask(GETCATEGORYBYNEARPARENTSELECTED);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CourseRankingActivity.this, DiscoverSearchActivity.class);
				// The tapped row's category id is sent under the key "categroyId" exactly as
				// written. Any change to this string must be matched wherever the extra is read.
				intent.putExtra("categroyId", courseRankingAdapter._listData.get(position).getCategory_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);

		if (taskName.equals(GETCATEGORYBYNEARPARENTSELECTED)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(GETCATEGORYBYNEARPARENTSELECTED)) {
			// Coordinates are turned into strings to form the request parameter map.
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("lat", String.valueOf(MusesApplication.getLat()));
			_map.put("lng", String.valueOf(MusesApplication.getLng()));
			return circleService.getCategoryByNearParentSelected(getApplicationContext(), _map);
		} else {
			return super.onAsyncTaskInBackground(taskName, params);
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETCATEGORYBYNEARPARENTSELECTED)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						CourseDataView courseDataView = (CourseDataView) ParseJson
								.parseClass(jsonArray.getString(i), CourseDataView.class);
						// Rows are appended, not replaced, so each onCreate loads the list once.
						courseRankingAdapter._listData.add(courseDataView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The refresh sits outside the try, so rows parsed before a failing element are
				// still shown.
				courseRankingAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			
			// Runs whether or not the request succeeded, so the loading dialog always closes.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
}
