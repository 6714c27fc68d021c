/*
 * Shows a paged, filterable list of discover items near the user's position. onCreate starts an
 * AMap location request, a 12-second timeout and a category fetch. The first location fix stores
 * lat/lng, puts the district in the title bar, runs the first SEARCH and stops location updates.
 * The sort, category and age popups and pull-to-refresh change shared fields (isLocation,
 * categroyId, minAge/maxAge, page), usually clear the list, and rerun SEARCH.
 * onAsyncTaskInBackground reads those fields into the request map, and onAsyncTaskEnd appends the
 * results and advances page; CATEGORYLIST results are split into top-level entries for the left
 * list and child entries kept for the right list.
 */
package com.peldetia.muses.activitys.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshBase;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.adapter.AgeAdapter;
import com.peldetia.muses.adapter.CategoryTypeAdapter;
import com.peldetia.muses.adapter.CategoryTypeDataAdapter;
import com.peldetia.muses.adapter.DiscoverDataAdapter;
import com.peldetia.muses.model.CategoryView;
import com.peldetia.muses.model.CodeItemView;
import com.peldetia.muses.model.DiscoverView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 首页。
 */
@SuppressLint("InflateParams")
public class HomeListActivity extends BaseActivity implements AMapLocationListener, Runnable, View.OnClickListener {
	/** * 高德定位. */
	private LocationManagerProxy aMapLocManager = null;
	/** 定位超时. */
	private Handler handler = new Handler();
	/** 纬度. */
	private double lat = 0;
	/** 经度. */
	private double lng = 0;
	/** 定位. */
	private AMapLocation aMapLocation;
	/** 筛选条件选择. */
	private TextView sp_sort;
	/**
	 * Label of the category filter; its text becomes the chosen category or parent name.
	 */
	private TextView sp_category;
	/**
	 * Label of the age filter; its text becomes the chosen age entry.
	 */
	private TextView sp_age;
	/** 分类列表。 */
	private CategoryTypeAdapter categoryTypeAdapter;
	private CategoryTypeDataAdapter categoryTypeDataAdapter;
	private DiscoverDataAdapter discoverDataAdapter;
	/**
	 * Index of the chosen left category, kept across popup openings so the highlight survives
	 * reopening.
	 */
	private int selectPosition = 0;
	/**
	 * Index of the chosen child category; -1 means no child is chosen.
	 */
	private int selectChildPosition = -1;
	/**
	 * Category filter sent with SEARCH only when greater than 0, so 0 means no category filter.
	 */
	private int categroyId = 0;
	private PullToRefreshListView listView;
	/** 年龄范围，-1 表示不限. */
	private int maxAge = -1;
	private int minAge = -1;
	/**
	 * Next page to request, starting at 1; it advances only after a response that returned at
	 * least one item.
	 */
	private int page=1;
	/** 异步任务名*/
	private static final String CATEGORYLIST = "categoryList";
	private static final String SEARCH = "search";
	/**
	 * Child categories from CATEGORYLIST, meaning those whose parentId is not 0; they are filtered
	 * by parentId to fill the right list.
	 */
	private List<CategoryView> _listData=new ArrayList<CategoryView>();
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	/**
	 * Controls the SEARCH progress dialog. Only the refresh listener assigns it, setting it to
	 * false, so every search after the first pull runs without a dialog.
	 */
	private boolean isShowPro=true;
	/**
	 * Chooses the sort key sent with SEARCH: true gives "dis:asc", false gives "po:desc".
	 */
	private boolean isLocation=true;
	/**
	 * Left category id remembered when it has children, so that choosing the child "全部" entry (key
	 * 0) can filter by the parent.
	 */
	private int leftTypeId=0;
	private String leftTypeName="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_home_list);
		//设置title
		getTitleActionBar().setTitle("定位中...");
		// 定位
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for fixes from "lbs" at most every 2000 ms or after 10 m of movement; they arrive
		// in onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// 设置超时定位停止
		handler.postDelayed(this, 12000);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 初始化视图 */
		sp_sort = (TextView) findViewById(R.id.sp_sort);
		sp_category = (TextView) findViewById(R.id.sp_category);
		sp_age = (TextView) findViewById(R.id.sp_age);
		sp_category.setOnClickListener(this);
		sp_sort.setOnClickListener(this);
		sp_age.setOnClickListener(this);
		categoryTypeAdapter = new CategoryTypeAdapter(this);
		categoryTypeDataAdapter = new CategoryTypeDataAdapter(this);
		/** 获取分类数据。*/
		executeAsyncTask(CATEGORYLIST);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		discoverDataAdapter = new DiscoverDataAdapter(this);
		listView.getRefreshableView().setAdapter(discoverDataAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新时从第一页重新加载
				if (listView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					page=1;
					discoverDataAdapter._listData.clear();
					discoverDataAdapter.notifyDataSetChanged();
				}
				// Suppresses the progress dialog here, where the pull header already shows
				// loading.
				isShowPro=false;
				executeAsyncTask(SEARCH);
			}
		});
		/* 跳转详情界面 */
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeListActivity.this, DiscoverDetailsActivity.class);
				intent.putExtra("discoverId", discoverDataAdapter._listData.get(position).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * 重写onPause生命周期
	 */
	public void onPause() {
		super.onPause();
		// Location is requested only in onCreate, so once paused, returning to this screen does
		// not restart it.
		stopLocation();// 停止定位
	}
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The null check lets stopLocation be called more than once (from onLocationChanged, run
		// and onPause) without touching a destroyed proxy.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// 定位成功后搜索
		if (location != null) {
			this.aMapLocation = location;
			lat = location.getLatitude();
			lng = location.getLongitude();
			getTitleActionBar().setTitle(location.getDistrict());
			executeAsyncTask(SEARCH);
			this.stopLocation();
		}
	}
	@Override
	public void run() {
		// aMapLocation is set only by a successful fix, so null here means none arrived within the
		// 12 s timeout.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sp_sort:
			showSortPopupWindow();
			break;
		case R.id.sp_category:
			showCategoryPopupWindow();
			break;
		case R.id.sp_age:
			showAgePopupWindow();
			break;
		default:
			break;
		}
	}
	/** 排序。*/
	private void showSortPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.discover_sort_pop, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出框显示位置
		popupWindow.showAsDropDown(sp_sort, 0, 0);
		// 设置允许在外点击消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		TextView tv_discover_about_class = (TextView) view.findViewById(R.id.tv_discover_about_class);
		TextView tv_discover_distance = (TextView) view.findViewById(R.id.tv_discover_distance);
		// 设置监听
		tv_discover_about_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to page 1 and clears the list so results in the new order are not mixed
				// with earlier ones.
				page=1;
				discoverDataAdapter._listData.clear();
				discoverDataAdapter.notifyDataSetChanged();
				// false switches the sort key to "po:desc".
				isLocation=false;
				sp_sort.setText("约课");
				executeAsyncTask(SEARCH);
				popupWindow.dismiss();
			}
		});
		tv_discover_distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLocation=true;
				page=1;
				discoverDataAdapter._listData.clear();
				discoverDataAdapter.notifyDataSetChanged();
				sp_sort.setText("距离");
				executeAsyncTask(SEARCH);
				popupWindow.dismiss();
			}
		});
	}
	/** 分类。*/
	private void showCategoryPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.discover_category_pop, null);
		ListView listView = (ListView) view.findViewById(R.id.list_category);
		ListView childListView = (ListView) view.findViewById(R.id.category_data);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出框显示位置
		popupWindow.showAsDropDown(sp_category, 0, 0);
		// 设置允许在外点击消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		listView.setAdapter(categoryTypeAdapter);
		categoryTypeAdapter.setSelectPosition(selectPosition);
		childListView.setAdapter(categoryTypeDataAdapter);
		// Fills the right list with children whose parentId equals the key of the first left
		// entry.
		if (categoryTypeAdapter._listData.size() > 0) {
			int id = Integer.valueOf(categoryTypeAdapter._listData.get(0).getKey());
			for (int i = 0; i < _listData.size(); i++) {
				if (id == _listData.get(i).getParentId()) {
					CodeItemView codeItemView = new CodeItemView();
					codeItemView.setKey(String.valueOf(_listData.get(i).getId()));
					codeItemView.setValue(_listData.get(i).getName());
					categoryTypeDataAdapter._listData.add(codeItemView);
				}
			}
			categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
			categoryTypeDataAdapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a left entry resets the child choice and rebuilds the right list from
				// scratch.
				selectPosition = position;
				selectChildPosition = -1;
				categoryTypeDataAdapter._listData.clear();
				categoryTypeAdapter.setSelectPosition(selectPosition);
				categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
				int typeId = Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
				leftTypeName=categoryTypeAdapter._listData.get(position).getValue();
				// Position 0 is the left "全部" entry; any other entry gets a leading child "全部"
				// with key 0, which stands for the whole parent category.
				if(position!=0){
					CodeItemView codeItemView1 = new CodeItemView();
					codeItemView1.setKey("0");
					codeItemView1.setValue("全部");;
					categoryTypeDataAdapter._listData.add(codeItemView1);
				}
				for (int i = 0; i < _listData.size(); i++) {
					if (typeId == _listData.get(i).getParentId()) {
						CodeItemView codeItemView = new CodeItemView();
						codeItemView.setKey(String.valueOf(_listData.get(i).getId()));
						codeItemView.setValue(_listData.get(i).getName());
						categoryTypeDataAdapter._listData.add(codeItemView);
					}
				}
				categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
				categoryTypeDataAdapter.notifyDataSetChanged();
				// If the entry has children, the popup stays open for a child choice. Otherwise
				// the left entry is applied directly; for example, left position 0 ("全部", key 0)
				// has no children, so categroyId becomes 0 and the search runs unfiltered.
				if(categoryTypeDataAdapter._listData.size()>0){
					leftTypeId=Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
				}else{
					sp_category.setText(categoryTypeAdapter._listData.get(position).getValue());
					categroyId = Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
					page=1;
					discoverDataAdapter._listData.clear();
					discoverDataAdapter.notifyDataSetChanged();
					executeAsyncTask(SEARCH);
					popupWindow.dismiss();
				}
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectChildPosition = position;
				categroyId = Integer.valueOf(categoryTypeDataAdapter._listData.get(position).getKey());
				// Key 0 is the "全部" child: the filter falls back to the parent id and the label to
				// the parent name.
				if(categroyId==0){
					categroyId=leftTypeId;
					sp_category.setText(leftTypeName);
				}else{
					sp_category.setText(categoryTypeDataAdapter._listData.get(position).getValue());
				}
				page=1;
				discoverDataAdapter._listData.clear();
				discoverDataAdapter.notifyDataSetChanged();
				executeAsyncTask(SEARCH);
				popupWindow.dismiss();
			}
		});
	}
	/** 年龄。*/
	private void showAgePopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.discover_label_pop, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出框显示位置
		popupWindow.showAsDropDown(sp_age, 0, 0);
		// 设置允许在外点击消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		// A new adapter is built on each opening: entry 0 is "全部" with an empty key, then one
		// entry per R.array.age string.
		final AgeAdapter ageAdapter = new AgeAdapter(this);
		CodeItemView codeItemView1 = new CodeItemView();
		codeItemView1.setKey("");
		codeItemView1.setValue("全部");;
		ageAdapter._listData.add(codeItemView1);
		String[] lableData=this.getResources().getStringArray(R.array.age);
		for (int i = 0; i < lableData.length; i++) {
			CodeItemView codeItemView = new CodeItemView();
			codeItemView.setKey(lableData[i]);
			codeItemView.setValue(lableData[i]);
			ageAdapter._listData.add(codeItemView);
		}
		listView.setAdapter(ageAdapter);
		ageAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sp_age.setText(ageAdapter._listData.get(position).getValue());
				discoverDataAdapter._listData.clear();
				discoverDataAdapter.notifyDataSetChanged();
				page=1;
				// Ranges are chosen by list position, not by the text of R.array.age, and -1 means
				// unbounded. For example, position 5 gives minAge 14 with no maximum, and position
				// 0 clears both bounds.
				if(position==0){
					minAge=-1;
					maxAge=-1;
				}else if(position==1){
					minAge=0;
					maxAge=3;
				}else if(position==2){
					minAge=4;
					maxAge=6;
				}else if(position==3){
					minAge=7;
					maxAge=9;
				}else if(position==4){
					minAge=10;
					maxAge=14;
				}else if(position==5){
					minAge=14;
					maxAge=-1;
				}
				executeAsyncTask(SEARCH);
				popupWindow.dismiss();
			}
		});
	}
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Only SEARCH shows a dialog, and only while isShowPro is still true.
		if (taskName.equals(SEARCH)) {
			if(isShowPro){
				progressDlg = new ProgressDialog(this, R.string.loading);
				progressDlg.show();	
			}
		}
	}
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if (taskName.equals(SEARCH)) {
			Map<String, String> map = new HashMap<String, String>();
			// The request map is built from the shared filter fields at the time the background
			// step runs.
			if(isLocation){
				map.put("sortStr", "dis:asc");
			}else{
				map.put("sortStr", "po:desc");
			}
			// Optional filters are left out when unset: categroyId of 0 or less, and age bounds
			// below 0.
			if (categroyId > 0) {
				map.put("categroyId", String.valueOf(categroyId));
			}
			if (maxAge >= 0) {
				map.put("maxAge", String.valueOf(maxAge));
			}
			if (minAge >= 0) {
				map.put("minAge", String.valueOf(minAge));
			}
			// Coordinates are sent even without a fix, in which case both are 0.
			map.put("lat", String.valueOf(lat));
			map.put("lng", String.valueOf(lng));
			map.put("page", String.valueOf(this.page));
			// Page size is fixed at 30 per request.
			map.put("pageSize", String.valueOf(30));
			result = searchOrgService.orgSearch(this, map);
		} else if (taskName.equals(CATEGORYLIST)) {
			result = searchOrgService.categoryList(this);
		} else {
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(SEARCH)) {
			try {
				ExtJsonForm extJsonForm = (ExtJsonForm) result;
				// Results are appended, not replacing the list, so every caller that wants a fresh
				// list clears it before searching.
				if (extJsonForm.isSuccess()) {
					ExtGridLoad data = ParseJson.parseJsonArray(extJsonForm.getData(), DiscoverView.class);
					// An empty response leaves page unchanged, so the next load-more asks for the
					// same page again.
					if(data.getList().size()>0){
						page++;
					}
					for (int i = 0; i < data.getList().size(); i++) {
						// Takes item i of the parsed list and adds it to the adapter's list.
						DiscoverView discoverView = (DiscoverView) data.getList().toArray()[i];
						discoverDataAdapter._listData.add(discoverView);
					}
					discoverDataAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(this, extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			// Called on every SEARCH end, successful or not, so the pull header never stays in its
			// loading state.
			listView.onRefreshComplete();
		} else if (taskName.equals(CATEGORYLIST)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					CodeItemView codeItemView1 = new CodeItemView();
					codeItemView1.setKey("0");
					codeItemView1.setValue("全部");
					// Inserting "全部" with key 0 at index 0 makes position 0 of the left list the
					// no-filter entry that the category popup relies on.
					categoryTypeAdapter._listData.add(0, codeItemView1);
					for (int i = 0; i < jsonArray.length(); i++) {
						CategoryView categoryView = (CategoryView) ParseJson.parseClass(jsonArray.getString(i),CategoryView.class);
						// parentId 0 marks a top-level category for the left list; all others are
						// kept as children in _listData.
						if (categoryView.getParentId() == 0) {
							CodeItemView codeItemView = new CodeItemView();
							codeItemView.setKey(String.valueOf(categoryView.getId()));
							codeItemView.setValue(categoryView.getName());
							categoryTypeAdapter._listData.add(codeItemView);
						}else{
							_listData.add(categoryView);
						}
						categoryTypeAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On failure the server message is shown with the application context and the
				// category lists stay as they were.
				ToastUtil.showToast(this.getApplicationContext(), extJsonForm.getMsg());
			}
		}

	}
}
