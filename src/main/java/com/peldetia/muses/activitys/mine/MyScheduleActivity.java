/*
 * Shows the user's schedule list under a bar with today's date, weekday and weather. onCreate
 * binds the views and always starts a weather task, but starts a schedule task only when the
 * "Cookie" preference is non-blank. Both tasks run through the base class's async hooks, which
 * branch on the task name. Schedule results are first written to the local schedule table, and the
 * list is then rebuilt from that table for the stored "userId", so the table, not the raw
 * response, feeds the adapter. A broadcast receiver reloads the schedule on the "schedule" and
 * "login" actions and shows the login panel on "logout".
 */
package com.peldetia.muses.activitys.mine;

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
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.db.ScheduleTableHelper;
import com.peldetia.muses.model.ScheduleDataView;
import com.peldetia.muses.service.ScheduleService;
import com.peldetia.muses.service.impl.ScheduleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyScheduleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Task names passed to executeAsyncTask; SCHEDULE is also the broadcast action that asks this
	 * screen to reload.
	 */
	private static final String SCHEDULE = "schedule";
	private static final String WEATHER = "weather";

	private ScheduleService scheduleService = new ScheduleServiceImpl();

	private TextView tv_time;
	private TextView tv_week;
	private TextView tv_weather;
	private ImageView iv_weather;
	/**
	 * Top-bar views; the weather result is written both here and into the list header views below.
	 */
	private ListView secdule_list;

	private ScheduleAdapter scheduleAdapter;

	private TextView tvWeekList;
	private TextView tvWeatherList;
	private ImageView ivWeatherList;

	/**
	 * Panel holding the login/booking button, shown instead of the list when the user is logged
	 * out or has no schedule rows.
	 */
	private ScrollView line_isLogin;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_schedule);
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv_time = (TextView) findViewById(R.id.tv_time);
		secdule_list = (ListView) findViewById(R.id.secdule_list);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		line_isLogin = (ScrollView) findViewById(R.id.line_isLogin);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_time.setText(TimeUtils.getToDay());
		scheduleAdapter = new ScheduleAdapter(getApplicationContext());
		// The header repeats the weekday and weather at the top of the scrolling list. It is added
		// before setAdapter because older ListView versions reject header views added after an
		// adapter is set.
		View topView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.schedule_top_weather, null);

		tvWeekList = (TextView) topView.findViewById(R.id.tv_week);
		tvWeatherList = (TextView) topView.findViewById(R.id.tv_weather);
		ivWeatherList = (ImageView) topView.findViewById(R.id.iv_weather);
		secdule_list.addHeaderView(topView);
		secdule_list.setAdapter(scheduleAdapter);
		scheduleAdapter.notifyDataSetChanged();
		tv_week.setText(TimeUtils.getWeekOfDate());
		tvWeekList.setText(TimeUtils.getWeekOfDate());
		btn_login.setOnClickListener(this);

		// A non-blank stored cookie is the login test used here, in onClick and in the receiver;
		// it also picks the button caption.
		if (PreferencesUtils.getStringValues(getApplicationContext(), "Cookie").trim().length() > 0) {
			btn_login.setText("立即预约");
			executeAsyncTask(SCHEDULE);
		} else {
			btn_login.setText("立即登录");
		}
		
		// Registered before the first schedule load finishes, so a login or logout broadcast sent
		// while this screen is open updates it.
		registerBroadcastReceiver();

		executeAsyncTask(WEATHER);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Only the schedule load shows a blocking dialog; the weather load runs without one. The
		// dialog is dismissed in onAsyncTaskEnd's schedule branch.
		if(!taskName.equals(WEATHER) && taskName.equals(SCHEDULE)){
			progressDlg = new ProgressDialog(MyScheduleActivity.this,
					R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(WEATHER)) {
			Map<String, String> _param = new HashMap<String, String>();
			// The weather query always uses this one fixed city value.
			_param.put("city", "杭州");
			return scheduleService.weather(getApplicationContext(), _param);
		} else if (taskName.equals(SCHEDULE)) {
			Map<String, String> _param = new HashMap<String, String>();
			// Sends the update time saved from the first item of an earlier schedule response;
			// before any load it is whatever the preference helper returns for a missing key.
			_param.put("updateTime",PreferencesUtils.getStringValues(getApplicationContext(), "updatetime"));
			return scheduleService.schedule(getApplicationContext(), _param);
		} else {
			return super.onAsyncTaskInBackground(taskName, params);
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object _result) {
		super.onAsyncTaskEnd(taskId, taskName, params, _result);
		if (taskName.equals(WEATHER)) {
			ExtJsonForm _extJsonForm = (ExtJsonForm) _result;
			if (_extJsonForm.isSuccess()) {
				try {
					// A failure while reading the weather JSON is only printed, which leaves the
					// text and icon unchanged.
					JSONObject jsonObject = new JSONObject(_extJsonForm.getData());
					if(jsonObject.has("weather") && !jsonObject.isNull("weather")){
						tv_weather.setText(jsonObject.getString("weather"));
						tvWeatherList.setText(jsonObject.getString("weather"));
					}
					if(jsonObject.has("pic") && !jsonObject.isNull("pic")){
						// weather icon is looked up by name among the drawables
						int resid = getResources().getIdentifier("drawable/weather_"+jsonObject.getString("pic"), null, getApplicationContext().getPackageName());
						iv_weather.setImageResource(resid);
						ivWeatherList.setImageResource(resid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						_extJsonForm.getMsg());
			}
		} else if (taskName.equals(SCHEDULE)) {
			ExtJsonForm _extJsonForm = (ExtJsonForm) _result;
			if (_extJsonForm.isSuccess()) {
				try {
					JSONArray jsonArray = new JSONArray(_extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element is parsed and saved one by one. If element 3 of 5
						// fails to parse, elements 0–2 are already in the table and the rest are
						// skipped.
						ScheduleDataView dataView=(ScheduleDataView) ParseJson.parseClass(jsonArray.getString(i), ScheduleDataView.class);
						// Only the first element's update time is stored. An empty array leaves
						// the stored value unchanged.
						if(i==0){
							PreferencesUtils.saveString(getApplicationContext(), "updatetime", dataView.getUpdateTime());
						}
						ScheduleTableHelper.saveSchedule(getApplicationContext(), dataView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if parsing threw, so the list always shows exactly what the table
				// holds for the current userId after this load.
				scheduleAdapter._listData.clear();
				scheduleAdapter._listData
						.addAll(ScheduleTableHelper
								.findSchedule(getApplicationContext(),PreferencesUtils.getIntValues(getApplicationContext(), "userId")));
				scheduleAdapter.notifyDataSetChanged();
				// With one or more rows the list replaces the login panel; with zero rows the
				// panel comes back, even for a logged-in user.
				if(scheduleAdapter._listData.size()>0){
					line_isLogin.setVisibility(View.GONE);
					secdule_list.setVisibility(View.VISIBLE);
				}else{
					line_isLogin.setVisibility(View.VISIBLE);
					secdule_list.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						_extJsonForm.getMsg());
			}
			// Dismisses the dialog whether the request succeeded or failed, and clears the field
			// so no dismissed dialog is reused.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			 // Logged in: goes back to MainActivity with mode "1", and CLEAR_TOP removes the
			 // activities above it. Logged out: opens the login screen instead.
			 if (PreferencesUtils.getStringValues(getApplicationContext(), "Cookie").trim().length() > 0){
			 Intent intent = new Intent(getApplicationContext(),
			 MainActivity.class);
			 intent.putExtra("mode", "1");
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 }else{
				 Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
			 }
			break;
		}
	}

	/**
	 * Inner class so row click handlers can call the activity's startActivity. _listData is filled
	 * only by onAsyncTaskEnd, which clears and refills it.
	 */
	public class ScheduleAdapter extends BaseAdapter {
		private List<ScheduleDataView> _listData;
		private LayoutInflater inflater;

		public ScheduleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this._listData = new ArrayList<ScheduleDataView>();
		}

		@Override
		public int getCount() {
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they are not stable across reloads.
			return _listData == null ? 0 : position;
		}

		/**
		 * ListView wraps this adapter because a header is present, so the position it passes here
		 * already excludes the header row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled. A ViewHolder is built only for a new view and is read back
			// from the tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.schedule_list_item,
						null);
				holder.wait_acknowledgment = (ImageView) convertView
						.findViewById(R.id.wait_acknowledgment);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iv_today = (ImageView) convertView
						.findViewById(R.id.iv_today);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.iv_map = (ImageView) convertView
						.findViewById(R.id.iv_map);
				holder.tv_localtion = (TextView) convertView
						.findViewById(R.id.tv_localtion);
				holder.immediately_call = (TextView) convertView
						.findViewById(R.id.immediately_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Status 1 shows the waiting icon and 3 the refused icon; every other value, such as 2
			// or 0, falls through to the confirmed icon.
			if (_listData.get(position).getStatus()==1) {
				holder.wait_acknowledgment
						.setImageResource(R.drawable.schedule_wait_acknowledgment);
			} else if(_listData.get(position).getStatus()==3){
				holder.wait_acknowledgment
				.setImageResource(R.drawable.schedule_has_refused);
			}else{
				holder.wait_acknowledgment
				.setImageResource(R.drawable.schedule_has_confirm);
			}
			// The "today" marker is set in both branches, because a recycled view could still show
			// it from an earlier row.
			if (TimeUtils.isToday(_listData.get(position).getDate())) {
				holder.iv_today.setVisibility(View.VISIBLE);
			} else {
				holder.iv_today.setVisibility(View.GONE);
			}
			// A date range is shown only when both ends are present; if either is null a fixed
			// text is shown instead.
			if(_listData.get(position).getStartTime() != null && _listData.get(position).getEndTime() != null){
				holder.tv_content.setText(TimeUtils.getMMDD(_listData.get(position)
						.getStartTime()) + " ~ " + TimeUtils.getMMDD(_listData.get(position).getEndTime()));
			}else{
				holder.tv_content.setText("其他时间");
			}

			holder.tv_name.setText(_listData.get(position).getObjects()==null?"":_listData.get(position).getObjects());
			holder.tv_distance.setText(_listData.get(position).getDistance()
					+ "  KM");
			holder.tv_title.setText(_listData.get(position).getEventTitle()==null?"":_listData.get(position).getEventTitle());
			// Listeners are replaced on every bind, so a recycled view's click acts on the row now
			// at this position.
			holder.tv_localtion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							DiscoverLocationActivity.class);
					intent.putExtra("lat", _listData.get(position).getPlaceLat());
					intent.putExtra("lng", _listData.get(position).getPlaceLng());
					intent.putExtra("discoverName", _listData.get(position).getObjects());
					// The address passed to the map screen is a fixed city name, not a value from
					// the schedule row.
					intent.putExtra("discoverAddress", "杭州市");
					startActivity(intent);
				}
			});
			holder.immediately_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+_listData.get(position).getContacts()));  
					startActivity(phoneIntent); 
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			private ImageView wait_acknowledgment;
			private ImageView iv_today;
			private TextView tv_name;
			private TextView tv_distance;
			private TextView tv_title;
			private TextView tv_content;
			private ImageView iv_map;
			private TextView tv_localtion;
			private TextView immediately_call;
		}
	}
	
	/**
	 * "schedule" and "login" take the same path: they re-check the cookie, then reload if logged
	 * in or reset the caption if not. "logout" does not touch the list data; it only hides the
	 * list behind the login panel.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SCHEDULE)) {
				if (PreferencesUtils.getStringValues(
						getApplicationContext(), "Cookie").trim().length() > 0) {
					btn_login.setText("立即预约");
					executeAsyncTask(SCHEDULE);
				}else{
					btn_login.setText("立即登录");
				}
			} else if(action.equals("login")){
				if (PreferencesUtils.getStringValues(
						getApplicationContext(), "Cookie").trim().length() > 0) {
					btn_login.setText("立即预约");
					executeAsyncTask(SCHEDULE);
				}else{
					btn_login.setText("立即登录");
				}
			} else if(action.equals("logout")){
				btn_login.setText("立即登录");
				line_isLogin.setVisibility(View.VISIBLE);
				secdule_list.setVisibility(View.GONE);
			}
		}
	};
	
	public void registerBroadcastReceiver(){
		IntentFilter _intentFilter = new IntentFilter();
		_intentFilter.addAction(SCHEDULE);
		// Registered on the application context, so it must be unregistered on that same context,
		// as onDestroy does.
		getApplicationContext().registerReceiver(broadcastReceiver,_intentFilter);
		
		IntentFilter intentLogin = new IntentFilter();
		intentLogin.addAction("login");
		getApplicationContext().registerReceiver(broadcastReceiver,intentLogin);
		
		IntentFilter intentLogOut = new IntentFilter();
		intentLogOut.addAction("logout");
		getApplicationContext().registerReceiver(broadcastReceiver,intentLogOut);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters when the activity is destroyed, because the application context outlives
		// this activity.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}

}
