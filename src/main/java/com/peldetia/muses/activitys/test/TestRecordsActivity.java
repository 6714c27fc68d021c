/*
 * Loads the user's test history into a list, and tapping a row opens that record's result.
 * initView binds a TestRecordsAdapter and starts the async task named by GETUSERTESTHISTPRY. Three
 * overrides then handle that task: the start hook shows a progress dialog, the background hook
 * fetches the history through ChildTestService, and the end hook parses a JSON array into
 * TestRecordsView items, appends them to the adapter's listData and refreshes the list. The item
 * click reads the same listData by position, so the rows shown and the list entries must stay in
 * the same order.
 */
package com.peldetia.muses.activitys.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.TestRecordsAdapter;
import com.peldetia.muses.model.TestRecordsView;
import com.peldetia.muses.model.TestResultView;
import com.peldetia.muses.service.ChildTestService;
import com.peldetia.muses.service.impl.ChildTestServiceImpl;

import org.json.JSONArray;

/**
 * 测试记录界面
 * 
 */
public class TestRecordsActivity extends BaseActivity {
	private ChildTestService childTestService = new ChildTestServiceImpl();
	/**
	 * Task name checked in all three async callbacks; in the background hook, any other name falls
	 * through to the superclass.
	 */
	private static final String GETUSERTESTHISTPRY = "getUserTestHistpry";
	private ListView listview;
	private TestRecordsAdapter testRecordsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_records);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("测试记录");

		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		testRecordsAdapter = new TestRecordsAdapter(this);
		listview.setAdapter(testRecordsAdapter);

		executeAsyncTask(GETUSERTESTHISTPRY);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TestRecordsActivity.this, TestResultActivity.class);
				// The result screen gets the test type id plus the serialized result.
				// TestResultActivity checks only whether "flag" is present, not its value, and
				// hides its result actions when it is.
				intent.putExtra("childTestId", testRecordsAdapter.listData.get(position).getTestType().getId());//主题id
				
				TestResultView testResultView = testRecordsAdapter.listData.get(position).getResult();
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", testResultView);//结果数据实体
				bundle.putString("flag", "1");//从测试记录跳转过来的测试结果
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETUSERTESTHISTPRY)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(GETUSERTESTHISTPRY)) {
			// Runs off the UI thread and returns the response that onAsyncTaskEnd casts to
			// ExtJsonForm.
			return childTestService.getUserTestHistpry(getApplicationContext());
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);

		if (taskName.equals(GETUSERTESTHISTPRY)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// On failure, the server message is shown as a toast and the list is left as it was.
			if (extJsonForm.isSuccess()) {
				try {
					// getData must hold a JSON array string, and each element is parsed into a
					// TestRecordsView on its own. If any element fails to parse, the loop stops,
					// the items added so far stay in listData, and notifyDataSetChanged is
					// skipped.
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						TestRecordsView testRecordsView = (TestRecordsView) ParseJson.parseClass(jsonArray.getString(i), TestRecordsView.class);
						testRecordsAdapter.listData.add(testRecordsView);
					}
					testRecordsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			// Runs on both the success and failure paths. The field is set to null afterwards, so
			// the next task start creates a new dialog.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
}
