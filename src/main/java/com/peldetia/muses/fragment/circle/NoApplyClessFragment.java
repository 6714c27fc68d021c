/*
 * Shows the user's saved address and chosen course category, lets them pick a new category or
 * address on two child screens, and sends each change to the server in a background task.
 * onCreateView binds the views. onActivityCreated wires the clicks, fills in the address and
 * category, and registers a receiver for "circle" and "logout" broadcasts that rereads the local
 * completion table. Each pick comes back through onActivityResult, which stores it in preferences
 * and starts ADDCOMPLETE or ADDUSERADDRESS. onAsyncTaskStart shows a dialog,
 * onAsyncTaskInBackground sends the request, and onAsyncTaskEnd stores the returned id or record
 * and dismisses the dialog.
 */
package com.peldetia.muses.fragment.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CourseCategoryActivity;
import com.peldetia.muses.activitys.circle.UpdateAddressActivity;
import com.peldetia.muses.db.CompleteTableHelper;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.AddressView;
import com.peldetia.muses.model.CircleUserView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.widght.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoApplyClessFragment extends BaseFragment implements View.OnClickListener{
	
	private ImageView iv_search;
	private TextView tv_add,tv_select,tv_update;
	
	/**
	 * Task names passed to executeAsyncTask; all three task callbacks branch on them with equals,
	 * so the two values must stay distinct.
	 */
	private static final String ADDUSERADDRESS="addUserAddress";
	private static final String ADDCOMPLETE="completeAdd";
	
	private CircleService circleService=new CircleServiceImpl();
	
	/**
	 * Coordinates sent with the address request, filled from the application's location or from
	 * the address screen's result before ADDUSERADDRESS runs; they are empty strings until then.
	 */
	private String lat="",lng="";
	
	/**
	 * Category id from the category screen, copied here so the ADDCOMPLETE background step can
	 * send it.
	 */
	private int typeId=0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The views used here were assigned in onCreateView, which runs before onActivityCreated.
		iv_search.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		
		showAddress();
		
		// A category name saved earlier in preferences is shown first; setselect may then replace
		// it with a name from the local table.
		if(PreferencesUtils.getStringValues(getActivity(), "typeName").trim().length()>0){
			tv_select.setText(PreferencesUtils.getStringValues(getActivity(), "typeName"));
		}
		
		setselect();
		registerBroadcastReceiver();
	}
	
	/**
	 * One receiver is registered under two separate filters, one per action; unregistering it in
	 * onDestroy removes both filters.
	 */
	public void registerBroadcastReceiver() {
        IntentFilter circleFilter = new IntentFilter();
        circleFilter.addAction("circle");
        getActivity().registerReceiver(broadcastReceiver, circleFilter); 
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("logout");
        getActivity().registerReceiver(broadcastReceiver, logoutFilter);
    }
	
	/**
	 * Both actions lead to the same refresh of the category label from the local table.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(action.equals("circle")){
				setselect();
			}else if(action.equals("logout")) {
				setselect();
	        }
			
		}
		
	};
	
	/**
	 * Walks the local records for the stored userId; every record with a blank orgName overwrites
	 * the label, so the last one in list order wins. Example: [orgName "A", category X], [orgName
	 * "", category Y] gives Y. With no such record the label keeps its text.
	 */
	private void setselect(){
		List<CircleUserView> _listData=CompleteTableHelper.finadComplete(getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId"));
		for(int i=0;i<_listData.size();i++){
			
			if(_listData.get(i).getOrgName().trim().length()<=0){
				tv_select.setText(_listData.get(i).getCategoryName());
			}
			
		}
	}
	
	/**
	 * When no address is saved yet, seeds preferences with the application's current address and
	 * coordinates and uploads it; either way the label ends up showing the stored address.
	 */
	public void showAddress(){
		if(PreferencesUtils.getStringValues(getActivity(), "address").toString().length()<=0){
			PreferencesUtils.saveString(getActivity(), "address", MusesApplication.getAddress());
        	lat=String.valueOf(MusesApplication.getLat());
        	lng=String.valueOf(MusesApplication.getLng());
			// The background step reads the address just saved in preferences.
			executeAsyncTask(ADDUSERADDRESS);
		}
		tv_add.setText(PreferencesUtils.getStringValues(getActivity(), "address"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_no_apply_cless, container, false);
		
		iv_search=(ImageView) view.findViewById(R.id.iv_search);
		tv_add=(TextView) view.findViewById(R.id.tv_add);
		tv_select=(TextView) view.findViewById(R.id.tv_select);
		tv_update=(TextView) view.findViewById(R.id.tv_update);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes on only when the user has at least one local record. It then finishes every tracked
		// activity except MainActivity and sets the "maiden" flag, and it broadcasts "selectTab"
		// only when the host is MainActivity; with no records a toast is shown instead.
		case R.id.iv_search:
			if(CompleteTableHelper.finadComplete(getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId")).size()>0){
				for(int i=0;i<MusesApplication.activityList.size();i++){
					if(MusesApplication.activityList.get(i).getClass()!=MainActivity.class){
						MusesApplication.activityList.get(i).finish();
					}
				}
				PreferencesUtils.saveBooleanValues(getActivity(), "maiden", true);
				if(getActivity().getClass()==MainActivity.class){
					Intent intent=new Intent("selectTab");
					getActivity().sendBroadcast(intent);
				}
			}else{
				ToastUtil.showToast(getActivity(), "请至少添加一条孩子的报班记录！如未报班，可填写想学什么...");
			}
			break;
		case R.id.tv_select:
			Intent intent=new Intent(getActivity(),CourseCategoryActivity.class);
			// Request code 1 matches the category case in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_update:
			Intent addressIntent=new Intent(getActivity(),UpdateAddressActivity.class);
			// Request code 11 matches the address case in onActivityResult.
			startActivityForResult(addressIntent, 11);
			break;
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled screen leaves the labels,
        // preferences and fields unchanged.
        if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Label, preferences and typeId are all set before the task starts: the background
				// step reads typeId, and onAsyncTaskEnd copies the label text into the saved
				// record.
				tv_select.setText(data.getStringExtra("typeName"));
				PreferencesUtils.saveIntValues(getActivity(), "typeId", data.getIntExtra("typeId", 0));
				PreferencesUtils.saveString(getActivity(), "typeName", data.getStringExtra("typeName"));
				typeId=data.getIntExtra("typeId", 0);
				executeAsyncTask(ADDCOMPLETE);
				break;
			case 11:
				// Saved before executeAsyncTask because the background step reads the address from
				// preferences, not from a field; lat and lng are kept both in the fields used by
				// the request and in preferences.
				PreferencesUtils.saveString(getActivity(), "address", data.getStringExtra("address"));
				tv_add.setText(data.getStringExtra("address"));
				lat=data.getStringExtra("lat");
				lng=data.getStringExtra("lng");
				PreferencesUtils.saveString(getActivity(), "lat", lat);
				PreferencesUtils.saveString(getActivity(), "lng", lng);
				executeAsyncTask(ADDUSERADDRESS);
				break;
			}
        }
    }
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		
		// Both tasks show the same loading dialog in the inherited progressDlg; each branch of
		// onAsyncTaskEnd dismisses it and sets it to null.
		if (taskName.equals(ADDUSERADDRESS)) {
			progressDlg=new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}else if (taskName.equals(ADDCOMPLETE)) {
			progressDlg=new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}
		
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
	
		if (taskName.equals(ADDUSERADDRESS)) {
			
			Map<String, String> _map=new HashMap<String, String>();
			
			_map.put("address", PreferencesUtils.getStringValues(getActivity(), "address"));
			_map.put("lat", lat);
			_map.put("lng", lng);
			
			return circleService.addUserAddress(getActivity(), _map);
			
		}else if(taskName.equals(ADDCOMPLETE)){
			
			Map<String, String> _map=new HashMap<String, String>();
			
			// orgName is sent empty, which matches the blank-orgName records that setselect picks
			// for the label.
			_map.put("orgName", "");
			_map.put("courseCategoryId", String.valueOf(typeId));
			
			return circleService.addCircleUserInfo(getActivity(), _map);
			
		}else{
			// Any other task name is handed to BaseFragment.
			return super.onAsyncTaskInBackground(taskName, params);
		}
	
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		
		if(taskName.equals(ADDUSERADDRESS)){
			
			// On success the returned address id is saved as "addressId"; a parse failure is only
			// printed. The dialog is dismissed in every case.
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					AddressView addressView=(AddressView) ParseJson.parseClass(extJsonForm.getData(), AddressView.class);
					
					PreferencesUtils.saveIntValues(getActivity(), "addressId", addressView.getId());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			if(progressDlg!=null){
				progressDlg.dismiss();		
				progressDlg=null;
			}
			
		}else if(taskName.equals(ADDCOMPLETE)){
			
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					CircleUserView circleUserView=(CircleUserView) ParseJson.parseClass(extJsonForm.getData(), CircleUserView.class);
					// The name in the parsed record is replaced with the label text before it is
					// saved locally, so setselect later shows the name the user picked.
					circleUserView.setCategoryName(tv_select.getText().toString());
					CompleteTableHelper.saveComplete(getActivity(), circleUserView);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			
			if(progressDlg!=null){
				progressDlg.dismiss();		
				progressDlg=null;
			}
		}
	}
	@Override
    public void onDestroy() {
       super.onDestroy();
       // Uses the host activity because the receiver was registered on it in
       // registerBroadcastReceiver.
       getActivity().unregisterReceiver(broadcastReceiver);
    }
	

}
