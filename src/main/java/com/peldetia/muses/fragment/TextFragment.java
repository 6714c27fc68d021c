/*
 * Loads the list of test types in a background task into a ChildTestAdapter, and wires a header
 * action that opens test records for a logged-in user or the login screen otherwise. onCreateView
 * binds the views, and onActivityCreated attaches the adapter, starts the single task and sets the
 * click handler. BaseFragment routes that task through the three callbacks by name. Fetched items
 * are appended to the adapter's existing list without clearing it first.
 */
package com.peldetia.muses.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.test.TestRecordsActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.ChildTestAdapter;
import com.peldetia.muses.model.ChildTestView;
import com.peldetia.muses.service.ChildTestService;
import com.peldetia.muses.service.impl.ChildTestServiceImpl;

import org.json.JSONArray;

public class TextFragment extends BaseFragment{
	private TextView tv_right;
	private ListView listview;
	private ChildTestAdapter childTestAdapter;
	private ChildTestService childTestService = new ChildTestServiceImpl();
	/**
	 * The task name that every async callback here compares against.
	 */
	private static final String GETTESTTYPELIST = "getTestTypeList";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		childTestAdapter = new ChildTestAdapter(getActivity());
		listview.setAdapter(childTestAdapter);
		
		executeAsyncTask(GETTESTTYPELIST);
		
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state here comes from MusesApplication.isLogin() and decides which screen
				// the header action opens.
				if(MusesApplication.isLogin()){
					Intent intent = new Intent(getActivity(),TestRecordsActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// This task shows no progress UI while it runs.
		if(taskName.equals(GETTESTTYPELIST)){
			
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object response = null;
		if(taskName.equals(GETTESTTYPELIST)){
			response = childTestService.testTypeList(getActivity());
		}else{
			// Task names not handled here fall through to BaseFragment.
			response = super.onAsyncTaskInBackground(taskName, params);
		}
		return response;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(GETTESTTYPELIST)){
			// The result is cast without a check, so testTypeList must return an ExtJsonForm.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i=0; i<jsonArray.length(); i++) {
						// Each array element is parsed into a ChildTestView and added straight to
						// the adapter's list.
						childTestAdapter._listData.add((ChildTestView) ParseJson.parseClass(jsonArray.getString(i), ChildTestView.class));
					}
					// If parsing throws partway, the items added before the failure are redrawn
					// from the catch.
					childTestAdapter.notifyDataSetChanged();
				}catch (Exception e){
					e.printStackTrace();
					childTestAdapter.notifyDataSetChanged();
				}
			}else{
				// On failure, the server message is shown and the list is left unchanged.
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		listview=(ListView) view.findViewById(R.id.listview);
		return view;
	}
}
