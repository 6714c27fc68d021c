/*
 * Shows the list of test types fetched from the server and links to the test-record screen.
 * onCreate wires the title bar, attaches an empty ChildTestAdapter to the list and starts the
 * GETTESTTYPELIST task. Each of the three async callbacks matches that task name: the start step
 * shows a progress dialog, the background step calls the service, and the end step parses the
 * returned JSON array into the adapter and closes the dialog.
 */
package com.peldetia.muses.activitys.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.ChildTestAdapter;
import com.peldetia.muses.model.ChildTestView;
import com.peldetia.muses.service.ChildTestService;
import com.peldetia.muses.service.impl.ChildTestServiceImpl;

import org.json.JSONArray;

public class ChildTestActivity extends BaseActivity{

	/**
	 * Task name shared by executeAsyncTask and the three callbacks, which compare it with equals,
	 * so the strings must match exactly.
	 */
	private final static String GETTESTTYPELIST="getTestTypeList";
	private ChildTestService childTestService=new ChildTestServiceImpl();
	private ChildTestAdapter childTestAdapter;
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_test);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChildTestActivity.this.finish();
			}
		});

		getTitleActionBar().setTitle("测试");
		
		getTitleActionBar().getTvRightNoBg().setTextColor(getResources().getColor(R.color.common_title_arrention_text_select));
		getTitleActionBar().setTvRightNoBg("测试记录", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-blank stored Cookie value is taken as a logged-in session and opens the
				// records screen. Otherwise the login screen opens with the TESTRECORDS action
				// set.
				if(PreferencesUtils.getStringValues(getApplicationContext(),"Cookie").trim().length()>0){
					Intent intent = new Intent(ChildTestActivity.this, TestRecordsActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ChildTestActivity.this, LoginActivity.class);
					intent.setAction(LoginActivity.TESTRECORDS);
					startActivity(intent);
				}
			}
		});
		
		listview=(ListView) findViewById(R.id.listview);
		childTestAdapter=new ChildTestAdapter(this);
		listview.setAdapter(childTestAdapter);
		
		// The adapter is already attached, so rows appear once onAsyncTaskEnd fills its list.
		executeAsyncTask(GETTESTTYPELIST);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETTESTTYPELIST)) {
			progressDlg = new ProgressDialog(this,R.string.loading);
			progressDlg.show();
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)throws Exception {
		if (taskName.equals(GETTESTTYPELIST)) {
			return childTestService.testTypeList(getApplicationContext());
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETTESTTYPELIST)) {
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element is parsed on its own. If one fails, the rows added
						// before it stay in the list, but notifyDataSetChanged below is skipped.
						childTestAdapter._listData.add((ChildTestView) ParseJson.parseClass(jsonArray.getString(i), ChildTestView.class));
					}
					childTestAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			// Runs after both success and failure; the null check skips it when no dialog exists.
			if(progressDlg != null){
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

}
