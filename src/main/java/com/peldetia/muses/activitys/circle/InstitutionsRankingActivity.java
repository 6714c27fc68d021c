/*
 * Shows a ranking of institutions near the position the application has stored, and opens the
 * search screen with a tapped institution's name as the search text. A background task sends lat
 * and lng. The response is a JSON array, and each element is parsed into an OrgDataView and
 * appended to the adapter list. A progress dialog spans the request.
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
import com.peldetia.muses.adapter.InstitutionsRankingAdapter;
import com.peldetia.muses.model.OrgDataView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class InstitutionsRankingActivity extends BaseActivity {

	/**
	 * Task name matched in each async callback to pick out this request.
	 */
	private static final String GETORGBYNEARPARENTSELECTED = "getOrgByNearParentSelected";

	private ListView listview;

	// service服务
	private CircleService circleService = new CircleServiceImpl();

	private InstitutionsRankingAdapter institutionsRankingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institutions_ranking);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("机构排行榜");

		listview = (ListView) findViewById(R.id.listview);
		institutionsRankingAdapter = new InstitutionsRankingAdapter(this);
		listview.setAdapter(institutionsRankingAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InstitutionsRankingActivity.this, DiscoverSearchActivity.class);
				// The institution name, not an id, is passed under "searchName", so the search
				// screen gets text to query.
				intent.putExtra("searchName", institutionsRankingAdapter._listData.get(position).getOrgName());
				startActivity(intent);
			}
		});

		// The load starts after the click listener is set. Rows only appear when onAsyncTaskEnd
		// adds them.
		executeAsyncTask(GETORGBYNEARPARENTSELECTED);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);

		if (taskName.equals(GETORGBYNEARPARENTSELECTED)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(GETORGBYNEARPARENTSELECTED)) {
			// Coordinates are turned into strings to form the request parameter map.
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("lat", String.valueOf(MusesApplication.getLat()));
			_map.put("lng", String.valueOf(MusesApplication.getLng()));
			return circleService.getOrgByNearParentSelected(getApplicationContext(), _map);
		} else {
			return super.onAsyncTaskInBackground(taskName, params);
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETORGBYNEARPARENTSELECTED)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						OrgDataView orgDataView = (OrgDataView) ParseJson
								.parseClass(jsonArray.getString(i), OrgDataView.class);
						// Rows are appended, not replaced, so each onCreate loads the list once.
						institutionsRankingAdapter._listData.add(orgDataView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The refresh sits outside the try, so rows parsed before a failing element are
				// still shown.
				institutionsRankingAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			
			// Runs on both success and failure, so the loading dialog always closes and is then
			// nulled.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
}
