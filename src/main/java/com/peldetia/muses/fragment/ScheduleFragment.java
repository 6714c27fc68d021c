/*
 * Shows today's date, weekday and weather above a list of the signed-in user's schedule entries,
 * or a login/booking panel when that list is empty. onCreateView binds the views first, then
 * onActivityCreated fills in the date, attaches the weather header and adapter, registers the
 * broadcast receiver and starts the named background tasks. BaseFragment runs each task through
 * onAsyncTaskStart, onAsyncTaskInBackground and onAsyncTaskEnd, and each callback branches on the
 * task name. The schedule task writes fetched entries through ScheduleTableHelper and then reloads
 * the adapter from that table, so the list shows local storage rather than just the latest
 * response. Login, logout and schedule broadcasts repeat the same login check that runs at
 * startup.
 */
package com.peldetia.muses.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.db.ScheduleTableHelper;
import com.peldetia.muses.model.ScheduleDataView;
import com.peldetia.muses.service.ScheduleService;
import com.peldetia.muses.service.impl.ScheduleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is silenced because both the list header and each list row are inflated with a
 * null parent.
 */
@SuppressLint("InflateParams")
public class ScheduleFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_time, tv_week, tv_weather;
	/**
	 * These are the copies of the weekday and weather views inside the list header, and they are
	 * updated alongside the top-level ones.
	 */
	private TextView tvWeekList, tvWeatherList;
	private ImageView iv_weather, ivWeatherList;
	private ListView secdule_list;
	private ScrollView line_isLogin;
	private Button btn_login;
	private ScheduleAdapter scheduleAdapter;
	/**
	 * Service calls are made only from onAsyncTaskInBackground, off the main thread.
	 */
	private ScheduleService scheduleService = new ScheduleServiceImpl();
	/**
	 * Task names passed to executeAsyncTask, and the key every async callback branches on.
	 */
	private static final String WEATHER = "weather";
	private static final String SCHEDULE = "schedule";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This relies on onCreateView having already assigned every view field used below.
		super.onActivityCreated(savedInstanceState);
		
		//获取当前时间
		tv_time.setText(TimeUtils.getToDay());
		scheduleAdapter = new ScheduleAdapter(getActivity());
		View topView = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_top_weather, null);
		tvWeekList = (TextView) topView.findViewById(R.id.tv_week);
		tvWeatherList = (TextView) topView.findViewById(R.id.tv_weather);
		ivWeatherList = (ImageView) topView.findViewById(R.id.iv_weather);
		// The header is added before setAdapter, and it occupies list position 0 ahead of the
		// adapter rows.
		secdule_list.addHeaderView(topView);
		secdule_list.setAdapter(scheduleAdapter);
		scheduleAdapter.notifyDataSetChanged();
		
		
		tv_week.setText(TimeUtils.getWeekOfDate());
		tvWeekList.setText(TimeUtils.getWeekOfDate());
		
		btn_login.setOnClickListener(this);
		// A non-blank stored Cookie value is what this code treats as being logged in, and only
		// then is the schedule fetched.
		if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){
			btn_login.setText("立即预约");
			executeAsyncTask(SCHEDULE);
		}else{
			btn_login.setText("立即登录");
		}
		
		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired.
		registerBroadcastReceiver();
		
		// The weather fetch runs whether or not the user is logged in.
		executeAsyncTask(WEATHER);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule, container, false);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		secdule_list=(ListView) view.findViewById(R.id.secdule_list);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		iv_weather = (ImageView) view.findViewById(R.id.iv_weather);
		line_isLogin = (ScrollView) view.findViewById(R.id.line_isLogin);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		return view;
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// The weather task shows no dialog; the schedule task keeps its dialog in progressDlg, and
		// onAsyncTaskEnd dismisses it.
		if(taskName.equals(WEATHER)){
			
		}else if(taskName.equals(SCHEDULE)){
			progressDlg = new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object response = null;
		if(taskName.equals(WEATHER)){
			Map<String,String> _map = new HashMap<String,String>();
			// The city sent with the weather request is fixed.
			_map.put("city", "杭州");
			response = scheduleService.weather(getActivity(), _map);
		}else if(taskName.equals(SCHEDULE)){
			Map<String,String> _map = new HashMap<String,String>();
			// This sends back the updateTime saved from the first entry of the previous successful
			// schedule response.
			_map.put("updateTime", PreferencesUtils.getStringValues(getActivity(), "updatetime"));
			response = scheduleService.schedule(getActivity(), _map);
		}else{
			// Task names not handled here fall through to BaseFragment.
			response = super.onAsyncTaskInBackground(taskName, params);
		}
		return response;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(WEATHER)){
			// The result is cast without a check, so each service call must return an ExtJsonForm.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					JSONObject jsonObject = new JSONObject(extJsonForm.getData());
					// Checking isNull as well as has skips a key that is present with an explicit
					// JSON null.
					if (jsonObject.has("weather") && !jsonObject.isNull("weather")) {
						tv_weather.setText(jsonObject.getString("weather"));
						tvWeatherList.setText(jsonObject.getString("weather"));
					}
					if (jsonObject.has("pic") && !jsonObject.isNull("pic")) {
						// The drawable is looked up by name at runtime, for example a pic value of
						// "sun" resolves drawable/weather_sun, and the same id goes to both image
						// views.
						int _resource = getResources().getIdentifier("drawable/weather_" + jsonObject.getString("pic"), null, getActivity().getPackageName());
						iv_weather.setImageResource(_resource);
						ivWeatherList.setImageResource(_resource);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
		}else if(taskName.equals(SCHEDULE)){
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					// Schedule data arrives as a JSON array, with one ScheduleDataView per
					// element.
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i=0; i<jsonArray.length(); i++) {
						ScheduleDataView dataView = (ScheduleDataView) ParseJson.parseClass(jsonArray.getString(i), ScheduleDataView.class);
						// Only element 0's updateTime is stored, and it becomes the next request's
						// updateTime parameter.
						if (i == 0) PreferencesUtils.saveString(getActivity(), "updatetime", dataView.getUpdateTime());
						ScheduleTableHelper.saveSchedule(getActivity(), dataView);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				scheduleAdapter._listData.clear();
				// The list is rebuilt from the local table for the stored userId, so entries from
				// earlier syncs appear as well.
				scheduleAdapter._listData.addAll(ScheduleTableHelper.findSchedule(getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId")));
				
				scheduleAdapter.notifyDataSetChanged();
				// An empty result swaps in the login/booking panel in place of the list.
				if(scheduleAdapter._listData.size()>0){
					line_isLogin.setVisibility(View.GONE);
					secdule_list.setVisibility(View.VISIBLE);
				}else{
					line_isLogin.setVisibility(View.VISIBLE);
					secdule_list.setVisibility(View.GONE);
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			// The dialog is dismissed on both the success and failure paths, then nulled so a
			// later task creates a fresh one.
			if(progressDlg != null){
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Only a logged-out user is sent to login; when logged in, this button does nothing in
			// this handler.
			if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()<=0){
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The receiver re-checks login state on each action, since the Cookie value may have changed
	 * in another screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The "schedule" and "login" actions take the same path: update the button label and
			// refetch when a Cookie is present.
			if(action.equals("schedule")){
				if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){
					btn_login.setText("立即预约");
					executeAsyncTask(SCHEDULE);
				}else{
					btn_login.setText("立即登录");
				}
			}else if(action.equals("login")){
				if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){
					btn_login.setText("立即预约");
					executeAsyncTask(SCHEDULE);
				}else{
					btn_login.setText("立即登录");
				}
			}else if(action.equals("logout")){
				// Logout hides the list but does not clear the adapter's data.
				btn_login.setText("立即登录");
				line_isLogin.setVisibility(View.VISIBLE);
				secdule_list.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * One receiver instance is registered for three actions, each with its own IntentFilter.
	 */
	public void registerBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("schedule");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		
		IntentFilter intentLogin = new IntentFilter();
		intentLogin.addAction("login");
		getActivity().registerReceiver(broadcastReceiver, intentLogin);
		
		IntentFilter intentLogOut = new IntentFilter();
		intentLogOut.addAction("logout");
		getActivity().registerReceiver(broadcastReceiver, intentLogOut);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This assumes getActivity() is still attached here, because the receiver was registered
		// on that activity.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	/*************      ScheduleAdapter       **************/
	public class ScheduleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * The fragment reads and replaces this list directly before calling notifyDataSetChanged.
		 */
		private List<ScheduleDataView> _listData;
		
		public ScheduleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			_listData = new ArrayList<ScheduleDataView>();
		}
		
		@Override
		public int getCount() {
			// The null guards cover _listData even though the constructor always assigns it.
			return _listData == null ? 0 : _listData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return _listData == null ? 0 : position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered, and its looked-up
			// children are cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.schedule_list_item, null);
				holder.wait_acknowledgment = (ImageView) convertView.findViewById(R.id.wait_acknowledgment);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_today = (ImageView) convertView.findViewById(R.id.iv_today);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_map = (ImageView) convertView.findViewById(R.id.iv_map);
				holder.tv_localtion = (TextView) convertView.findViewById(R.id.tv_localtion);
				holder.immediately_call = (TextView) convertView.findViewById(R.id.immediately_call);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Status 1 shows the waiting icon, 3 the refused icon; any other value shows confirmed.
			if(_listData.get(position).getStatus()==1){
				//未拒绝(等待接受)
				holder.wait_acknowledgment.setImageResource(R.drawable.schedule_wait_acknowledgment);
			}else if(_listData.get(position).getStatus()==3){
				//已拒绝
				holder.wait_acknowledgment.setImageResource(R.drawable.schedule_has_refused);
			}else{
				holder.wait_acknowledgment.setImageResource(R.drawable.schedule_has_confirm);
			}
			// The today badge is shown or hidden explicitly, because a recycled row may still
			// carry the previous state.
			if(TimeUtils.isToday(_listData.get(position).getDate())){
				holder.iv_today.setVisibility(View.VISIBLE);
			}else{
				holder.iv_today.setVisibility(View.GONE);
			}
			// A time range is shown only when both start and end times are present; otherwise a
			// fixed placeholder text is shown.
			if(_listData.get(position).getStartTime()!=null&&_listData.get(position).getEndTime()!=null){
				holder.tv_content.setText(TimeUtils.getMMDD(_listData.get(position).getStartTime())+" ~ "+TimeUtils.getMMDD(_listData.get(position).getEndTime()));
			}else{
				holder.tv_content.setText("其他时间");
			}
			
			holder.tv_name.setText(_listData.get(position).getObjects() == null ? "" : _listData.get(position).getObjects());
			// The distance is shown as-is with a " KM" suffix.
			holder.tv_distance.setText(_listData.get(position).getDistance() + "  KM");
			holder.tv_title.setText(_listData.get(position).getEventTitle() == null ? "" : _listData.get(position).getEventTitle());
			
			// Listeners are reset on every bind so that a recycled row uses the current position,
			// not the one it was first created for.
			holder.tv_localtion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DiscoverLocationActivity.class);
					intent.putExtra("lat", _listData.get(position).getPlaceLat());
					intent.putExtra("lng", _listData.get(position).getPlaceLng());
					intent.putExtra("discoverName", _listData.get(position).getObjects());
					// The address passed to the map screen is a fixed city name, not taken from
					// the entry.
					intent.putExtra("discoverAddress", "杭州市");
					startActivity(intent);
				}
			});
			holder.immediately_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; it does not
					// place the call.
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL,  Uri.parse("tel:" + _listData.get(position).getContacts()));  
			        //启动  
			        startActivity(phoneIntent);
					
				}
			});
			return convertView;
		}
		
		/**
		 * This holder caches row children so that findViewById runs once per inflated row.
		 */
		private final class ViewHolder {
			private ImageView wait_acknowledgment,iv_today,iv_map;
			private TextView tv_name,tv_distance,tv_content, tv_title,tv_localtion,immediately_call;
		}
	}
}
