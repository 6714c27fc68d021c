/*
 * Shows organisations around a chosen point either as a pull-to-refresh list or as markers on an
 * AMap map, filtered by sort order, category and age range. The search point comes from the
 * application's cached city, a one-shot AMap location fix, the city picker or the map camera. Each
 * of these sets lat and lng and then either calls listview.refresh(), whose start listener resets
 * page to 1 and runs the SEARCH task, or runs SEARCH directly. The background step builds its
 * query from the shared filter fields. onAsyncTaskEnd fills discoverDataAdapter._listData, which
 * both the list rows and the map markers read, with each marker's title holding its index into
 * that list. The CATEGORYLIST task runs once at creation and splits categories into top-level rows
 * for the left popup list and child rows kept in _listData.
 */
package com.peldetia.muses.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.DiscoverChangeCityActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverSearchActivity;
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

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Implements the map, location, geocode and click listener interfaces so that this single instance
 * can be registered for every callback in setUpMap and onActivityCreated.
 */
public class DiscoverFragment extends BaseFragment implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter, LocationSource,
AMapLocationListener,AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,AMap.OnMapClickListener, View.OnClickListener, AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener {
	//地图发现缓存marker信息
	private List<Marker> mMarkerList;
	//BitmapDescriptor缓存
	private LruCache<String, BitmapDescriptor> mMemoryCache; 
	
	private ImageView iv_map;
	private TextView sp_sort;
	private TextView sp_category;
	private Button mBtnChangeCity;
	private TextView sp_age;
	private ImageView iv_search;
	private View v_line;
	private MapView mapView;
	private ZrcListView listview;
	private LinearLayout mLlForNullOrgTips;
	
	/**
	 * map
	 */
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate, so it is non-null only while the map's location
	 * layer is waiting for a fix; every place that pushes a location to the map checks it first.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate, then destroyed and nulled in deactivate so that the next
	 * activate builds a fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;
	//是否有定位信息
	private boolean mFlagHasLocation;
	//是否选择地图
	private boolean mFlagIsMap;
	//点击地图marker是否显示信息窗口
	private boolean mFlagShowMarkerInfo;
	//是否需要移动地图点到定位点
	private boolean mFlagShouldMoveMapPoint;
	//当前选中的标记
	private Marker markerInfoWindow=null;
	
	/**
	 * Row of the left category list to highlight, kept across popup openings; the -1 default of
	 * selectChildPosition means no child row is highlighted.
	 */
	private int selectPosition = 0;
	private int selectChildPosition = -1;
	private CategoryTypeAdapter categoryTypeAdapter ; 
	private CategoryTypeDataAdapter categoryTypeDataAdapter;
	private DiscoverDataAdapter discoverDataAdapter;
	private GeocodeSearch geocoderSearch;
	// 地图坐标
	private double lat = 0.0;
	/**
	 * lat and lng are the search centre sent with every SEARCH. They are overwritten by the cached
	 * location, a location fix, the city picker and camera moves, and stay 0.0 until one of these
	 * happens.
	 */
	private double lng = 0.0;
	/**
	 * A value of 0 means no category filter, because only values above 0 are added to the query.
	 */
	private int categroyId = 0; // 类型
	/**
	 * Both age bounds use -1 for unbounded; only values of 0 or more are sent.
	 */
	private int maxAge = -1;	
	private int minAge = -1;
	
	/**
	 * Task names used to route work in onAsyncTaskInBackground, onAsyncTaskEnd and
	 * onAsyncTaskError.
	 */
	private static final String CATEGORYLIST = "categoryList";
	private static final String SEARCH = "search";
	
	/**
	 * One-based page. It is reset to 1 by refresh, filter changes and camera moves, and
	 * incremented by load-more. onAsyncTaskEnd uses page == 1 to decide between replacing and
	 * appending results.
	 */
	private int page = 1;
	private int pageSize = 25;
	/**
	 * Set when load-more starts and cleared by a page-1 result or an empty load-more page; it
	 * tells an empty extra page apart from an empty first page.
	 */
	private boolean mFlagLoadMore;
	
	/**
	 * Child categories (non-zero parentId) from CATEGORYLIST, filtered by parent id whenever the
	 * popup's right-hand list is rebuilt.
	 */
	private List<CategoryView> _listData  = new ArrayList<>();
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	/**
	 * true sorts by distance ascending, false by popularity descending.
	 */
	private boolean isLocation = true;
	/**
	 * leftTypeId and leftTypeName remember the top-level category picked on the left when it has
	 * children, so that choosing the child row keyed 0 can apply the parent as the filter.
	 */
	private int leftTypeId = 0;
	private String leftTypeName = "";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		discoverDataAdapter = new DiscoverDataAdapter(getActivity());
		listview.setAdapter(discoverDataAdapter);
		// A city already cached by the application means a fix exists, so its coordinates become
		// the search centre right away; otherwise the button shows a placeholder and the fragment
		// waits for the broadcast.
		if (MusesApplication.getCity().length() > 0) {
			mBtnChangeCity.setText(MusesApplication.getCity());
			lat = MusesApplication.getLat();
			lng = MusesApplication.getLng();
			mFlagHasLocation = true;
		} else {
			mBtnChangeCity.setText("定位中...");
			registerBroadcastReceiver();
		}
		
		// MapView needs its onCreate before getMap() is called in initMapView.
		mapView.onCreate(savedInstanceState);
		initMapView();
		
		iv_map.setOnClickListener(this);
		sp_category.setOnClickListener(this);
		sp_sort.setOnClickListener(this);
		sp_age.setOnClickListener(this);
		mBtnChangeCity.setOnClickListener(this);
	    iv_search.setOnClickListener(this);
	    
	    categoryTypeAdapter = new CategoryTypeAdapter(getActivity());
		categoryTypeDataAdapter = new CategoryTypeDataAdapter(getActivity());
		// Categories are fetched once per view creation; the popups only read what this task
		// stored.
		executeAsyncTask(CATEGORYLIST);

		listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
		@Override
			public void onItemClick(ZrcListView parent, View view,int position, long id) {
				Intent intent = new Intent(getActivity(),DiscoverDetailsActivity.class);
				// The clicked position indexes straight into the adapter's list to read the id and
				// the signed flag passed to the details screen.
				intent.putExtra("discoverId", discoverDataAdapter._listData.get(position).getId());
				intent.putExtra("signed",discoverDataAdapter._listData.get(position).isSigned());
				startActivity(intent);
			}
		});
		listview.setOnRefreshStartListener(new zrc.widget.ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					//下拉刷新
					page = 1;
					// Pull-to-refresh always restarts from the first page, which onAsyncTaskEnd
					// treats as a replacement of the list.
					executeAsyncTask(SEARCH);
				}
			});
		listview.setOnLoadMoreStartListener(new zrc.widget.ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					//上拉加载更多
					mFlagLoadMore = true;
					// Load-more asks for the next page; the flag set just before it makes an empty
					// reply end the paging instead of blanking the list.
					page++;
					executeAsyncTask(SEARCH);
				}
			});
	
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only for the first showing after a location became available while no fix was
		// recorded; setting the flag prevents the camera from being re-centred on later showings.
		if (!hidden && !mFlagHasLocation && MusesApplication.getCity().length() > 0) {
			mFlagHasLocation = true;
			if (aMap != null) {
				// Zoom level 15 on the cached coordinates, and the cached location is also pushed
				// to the blue-dot layer if it is active.
				CameraUpdate _update = CameraUpdateFactory.newLatLngZoom(new LatLng(MusesApplication.getLat(), MusesApplication.getLng()), 15);
				aMap.moveCamera(_update);
				if (mListener != null) {
					mListener.onLocationChanged(MusesApplication.getAMapLocation());
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		iv_map = (ImageView)view.findViewById(R.id.iv_map);
		mBtnChangeCity = (Button)view.findViewById(R.id.btnChangeCity);
		sp_sort = (TextView)view.findViewById(R.id.sp_sort);
		sp_category = (TextView)view.findViewById(R.id.sp_category);
		sp_age = (TextView)view.findViewById(R.id.sp_age);
		mapView = (MapView)view.findViewById(R.id.mapview);
		iv_search = (ImageView)view.findViewById(R.id.iv_search);
		v_line = view.findViewById(R.id.v_line);
		listview = (ZrcListView)view.findViewById(R.id.listview);
		mLlForNullOrgTips = (LinearLayout)view.findViewById(R.id.llForNullOrgTips);
		//联系我们
		TextView _tvEnter = (TextView)view.findViewById(R.id.tvEnter);
		// Adds the underline paint flag so the contact text looks like a link.
		_tvEnter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		_tvEnter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent _intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
				getActivity().startActivity(_intent);
			}
        });
		// The header and footer must be set on the list before it can show the pull and load-more
		// states.
		setPullStyleForListView(listview);
		return view;
	}
	
	private void setPullStyleForListView(ZrcListView lv) {
		SimpleHeader _header = new SimpleHeader(getActivity());
        // The colours are ARGB ints with full alpha.
        _header.setTextColor(0xff0066aa);
        _header.setCircleColor(0xff33bbee);
        lv.setHeadable(_header);
        
        SimpleFooter _footer = new SimpleFooter(getActivity());
        _footer.setCircleColor(0xff33bbee);
        lv.setFootable(_footer);
        lv.setItemAnimForTopIn(R.anim.topitem_in);
        lv.setItemAnimForBottomIn(R.anim.bottomitem_in);

	}

	/**
	 * 注册广播
	 */
	public void  registerBroadcastReceiver(){
		// Only the "locationSuccess" action is delivered to broadcastReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("locationSuccess");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Does not read a location from the intent; it only triggers refresh, so the page-1 search
	 * uses whatever lat and lng currently hold.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("locationSuccess")) {
				listview.refresh();
			}
		}
	};
	/**
	 * 初始化AMap对象
	 */
	private void initMapView() {
		// The guard makes setUpMap run once per fragment instance, even if onActivityCreated is
		// called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		// Registering this as the LocationSource makes the map call activate and deactivate when
		// it needs or releases location updates.
		aMap.setLocationSource(this);// 设置定位监听
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// Turning the location layer on is what causes the map to call activate.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// LOCATION_TYPE_LOCATE locates once and moves the camera to the fix.
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		// The geocoder is created with this fragment as listener; both of its callbacks below are
		// empty.
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MapView must receive each host lifecycle call; this method and the following ones
		// forward them.
		mapView.onResume();
		
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location requests and drops the listener so that no fix arrives while the fragment
		// is paused.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * These four methods are required by the listener interface and do nothing; only the
	 * AMapLocation overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Acts only while activated. The blue dot is updated only for error code 0, but the
		// coordinates, the button text and the refresh are applied for any non-null location.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
			lat = amapLocation.getLatitude();
			lng = amapLocation.getLongitude();
			// Shows the city when a district is present, and the placeholder otherwise.
			mBtnChangeCity.setText(amapLocation.getDistrict() == null ? "定位中..." : amapLocation.getCity());
			// Location is one-shot: updates are removed as soon as the first fix arrives, then
			// refresh runs a page-1 search at the new coordinates.
			deactivate();// 非持续定位，需要做此动作，否则会有报错
			listview.refresh();
		}
		
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			// Reuses an existing manager, so repeated activate calls do not stack requests;
			// updates use the "lbs" provider every 60 seconds or 10 metres.
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			/*
			 * 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10, this);
		}
	}
	/**
	 * 不使用是移除定位事件
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Removes this listener before destroying the proxy, then nulls it so that activate
			// creates a new one.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search://搜索
			// 跳转
			Intent intent = new Intent(getActivity(), DiscoverSearchActivity.class);
			// Passes the current search centre so that the search screen queries around the same
			// point.
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			startActivity(intent);
			break;
		case R.id.sp_sort://排序
			showSortPopupWindow();
			break;
		case R.id.sp_category://类别
    		showCategoryPopupWindow();
			break;
		case R.id.sp_age://年龄
			showAgePopupWindow();
			break;
		case R.id.iv_map://切换地图、列表
			// In map mode the sort control, list and tips are hidden, and markers are rebuilt from
			// the currently loaded results.
			if (!mFlagIsMap) {
				iv_map.setImageResource(R.drawable.discover_title_icon_list);
				mapView.setVisibility(View.VISIBLE);
				sp_sort.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				mLlForNullOrgTips.setVisibility(View.GONE);
				mFlagIsMap = true;
					addMarker();
					// Set after a city change: the camera jumps once to the new lat and lng at
					// zoom 15, then the flag is cleared.
					if (mFlagShouldMoveMapPoint) {
						mFlagShouldMoveMapPoint = false;
						//将个人点移动至定位点
						if (aMap != null) {
							CameraUpdate _update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15);
							aMap.moveCamera(_update);
							if (mListener != null) {
								mListener.onLocationChanged(MusesApplication.getAMapLocation());
							}
						}
					}
			} else {
				iv_map.setImageResource(R.drawable.discover_title_icon_map);
				listview.setVisibility(View.VISIBLE);
				// Returning to an empty list shows the tips panel instead of a blank list.
				if (discoverDataAdapter._listData.size() == 0) {
					mLlForNullOrgTips.setVisibility(View.VISIBLE);
				} else {
					discoverDataAdapter.notifyDataSetChanged();
				}
				mapView.setVisibility(View.GONE);
				sp_sort.setVisibility(View.VISIBLE);
				mFlagIsMap = false;
			} 
			break;
		case R.id.btnChangeCity://定位
			Intent _intent = new Intent(getActivity(), DiscoverChangeCityActivity.class);
			// Request code 201; onActivityResult checks for resultCode 201 from the picker.
			startActivityForResult(_intent, 201);
			// The transition override must follow startActivity to apply to this opening.
			getActivity().overridePendingTransition(R.anim.activity_change_city_open, R.anim.activity_change_city_close);
			break;
		}
	
	}

	@SuppressLint("InflateParams")
	private void showSortPopupWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.discover_sort_pop, null);
		// Width matches the parent and height wraps content; the popup drops down from v_line.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v_line, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		TextView tv_discover_about_class = (TextView)view.findViewById(R.id.tv_discover_about_class);
		TextView tv_discover_distance = (TextView)view.findViewById(R.id.tv_discover_distance);
		// Both sort options set isLocation, return to page 1 and refresh, so the next query uses
		// the new sortStr.
		tv_discover_about_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				isLocation = false;
				listview.refresh();
				popupWindow.dismiss();
				sp_sort.setText("热点");
				popupWindow.dismiss();
			}
		});

			

		tv_discover_distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				isLocation = true;
				listview.refresh();
				popupWindow.dismiss();
				sp_sort.setText("最近");
				popupWindow.dismiss();
				
			}
		});

	}

	private void showCategoryPopupWindow() {
		 View view = LayoutInflater.from(getActivity()).inflate(R.layout.discover_category_pop, null);
		 ListView listView = (ListView)view.findViewById(R.id.list_category);
		 ListView childListView = (ListView)view.findViewById(R.id.category_data);
		 // The popup height is a fixed 600 pixels so that both lists scroll inside it.
		 final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 600);
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.showAsDropDown(v_line, 0, 0);
		 popupWindow.setFocusable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.update();
		 
		 //类别名称
		 listView.setAdapter(categoryTypeAdapter);
		 categoryTypeAdapter.setSelectPosition(selectPosition);
		 childListView.setAdapter(categoryTypeDataAdapter);
		 
		 // The first row is the "all" entry keyed 0 from CATEGORYLIST, and _listData holds only
		 // rows with a non-zero parentId, so this loop adds no children for that row.
		 if(categoryTypeAdapter._listData.size() > 0){
			 int id =Integer.valueOf(categoryTypeAdapter._listData.get(0).getKey());
			 for (int i = 0; i < _listData.size(); i++) {
				  if(id == _listData.get(i).getParentId()){
					  CodeItemView codeItemView = new CodeItemView();
					  codeItemView.setKey(String.valueOf(_listData.get(i).getId()));
					  codeItemView.setValue(_listData.get(i).getName());
	                  categoryTypeDataAdapter._listData.add(codeItemView);
				  }
			}
			categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
			categoryTypeDataAdapter.notifyDataSetChanged();
		 }
		 
		 // Picking a left row clears the child selection and rebuilds the child list. Every row
		 // except the first gets an "all" child keyed 0, followed by its real children, so only
		 // the first row can end up with no children.
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				selectPosition = position;
				selectChildPosition = -1;
				 categoryTypeDataAdapter._listData.clear();
				 categoryTypeAdapter.setSelectPosition(selectPosition);
				 categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
				 int typeId = Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
            	 leftTypeName = categoryTypeAdapter._listData.get(position).getValue();
				 if(position!=0){
					 CodeItemView codeItemView = new CodeItemView();
					  codeItemView.setKey("0");
					  codeItemView.setValue("全部");
					  categoryTypeDataAdapter._listData.add(codeItemView);
				 }
            	 for (int i = 0; i < _listData.size(); i++) {
					  if(typeId == _listData.get(i).getParentId()){
						  CodeItemView codeItemView = new CodeItemView();
						  codeItemView.setKey(String.valueOf(_listData.get(i).getId()));
						  codeItemView.setValue(_listData.get(i).getName());
	                 	  categoryTypeDataAdapter._listData.add(codeItemView);
					  }
				 }
            	 
            	 categoryTypeDataAdapter.setSelectPosition(selectChildPosition);
            	 categoryTypeDataAdapter.notifyDataSetChanged();
            	 
            	 // If children exist, the parent id is kept in leftTypeId and the popup stays open
            	 // for a child pick; otherwise the row is applied as the category at once.
            	 if(categoryTypeDataAdapter._listData.size()>0){
            		 leftTypeId = Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
            	 }else{
            		 sp_category.setText(categoryTypeAdapter._listData.get(position).getValue());
               	     categroyId =Integer.valueOf(categoryTypeAdapter._listData.get(position).getKey());
               	     page = 1;
               	     // Results are cleared before refresh so that stale rows under the old filter
               	     // are not shown while loading.
               	     discoverDataAdapter._listData.clear();
               	     discoverDataAdapter.notifyDataSetChanged();
               	     listview.refresh();
               	     popupWindow.dismiss();
            	 }
			}
		 });
		 
		 // A child row keyed 0 means the whole parent. For example, with parent id 5 and children
		 // all(0) and 12, picking "all" sets categroyId to 5, and picking 12 sets it to 12.
		 childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				selectChildPosition = position;
				sp_category.setText(categoryTypeDataAdapter._listData.get(position).getValue());
                categroyId =Integer.valueOf(categoryTypeDataAdapter._listData.get(position).getKey());
                if(categroyId == 0){
                	categroyId = leftTypeId;
                	sp_category.setText(leftTypeName);
                }else{
               	     sp_category.setText(categoryTypeDataAdapter._listData.get(position).getValue());
                }
                
                page = 1;
                discoverDataAdapter._listData.clear();
                discoverDataAdapter.notifyDataSetChanged();
                listview.refresh();
                popupWindow.dismiss();
			}
			
		});
	}

	private void showAgePopupWindow() {
		 View view = LayoutInflater.from(getActivity()).inflate(R.layout.discover_label_pop, null);
		 ListView listView = (ListView)view.findViewById(R.id.listview);
		 final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.showAsDropDown(v_line, 0, 0);
		 popupWindow.setFocusable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.update();
		 
		 final AgeAdapter ageAdapter = new AgeAdapter(getActivity());
		 // Row 0 is an "all" entry with an empty key, followed by one row per R.array.age string;
		 // only the row position decides the filter below.
		 String[] lableData = getResources().getStringArray(R.array.age);
		 CodeItemView codeItemView1 = new CodeItemView();
		 codeItemView1.setKey("");
		 codeItemView1.setValue("全部");
		 ageAdapter._listData.add(codeItemView1);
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
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				sp_age.setText(ageAdapter._listData.get(position).getValue());
				//清空数据
				discoverDataAdapter._listData.clear();
				discoverDataAdapter.notifyDataSetChanged();
				page = 1;
				// The position mapping is 0 → unbounded, 1 → 0–3, 2 → 4–7, 3 → 8–11, 4 → 12–15, 5
				// → 15 and up. A position above 5 leaves both bounds unchanged.
				if(position == 0){
					minAge = -1;
					maxAge = -1;
				}else if(position == 1){
					minAge = 0;
					maxAge = 3;
				}else if(position == 2){
					minAge = 4;
					maxAge = 7;
				}else if(position == 3){
					minAge = 8;
					maxAge = 11;
				}else if(position == 4){
					minAge = 12;
					maxAge = 15;
				}else if(position == 5){
					minAge = 15;
					maxAge = -1;
				}
				listview.refresh();
				popupWindow.dismiss();
			}
		 });
		 
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only a marker with a non-blank title becomes the current one. Returning false keeps the
		// map's default handling, which shows the info window and moves the camera.
		if(marker.getTitle().trim().length()>0){
			markerInfoWindow = marker;
		}
		return false;
	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void onMarkerDrag(Marker arg0) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
		
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		
	}

	/**
	 * The marker title is the index that addMarker gave it in discoverDataAdapter._listData, and
	 * it picks the organisation to open.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
         //跳转机构详情
		 Intent intent = new Intent(getActivity(),DiscoverDetailsActivity.class);
         intent.putExtra("discoverId", discoverDataAdapter._listData.get(Integer.valueOf(marker.getTitle())).getId());
         startActivity(intent);
         // Hides and forgets the open window so that a map click afterwards has nothing to hide.
         if(markerInfoWindow != null){
			markerInfoWindow.hideInfoWindow();
			markerInfoWindow = null;
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		if(marker.getTitle().trim().length()>0){//判断true,则说明点击的是marker
			// Marks that a marker's window is being shown, so the camera move that follows a
			// marker click does not start a new search in onCameraChangeFinish.
			mFlagShowMarkerInfo = true;
			infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.common_map_pop_window, null);
			TextView tvName = (TextView)infoWindow.findViewById(R.id.tv_name);
			TextView aboutClassNumber = (TextView)infoWindow.findViewById(R.id.tv_about_class_number);
			TextView specialtyCoursesName = (TextView)infoWindow.findViewById(R.id.tv_specialty_courses_name);
			TextView suitableAgeName = (TextView)infoWindow.findViewById(R.id.tv_suitable_age_name);
			int index = Integer.valueOf(marker.getTitle());
			//填充在此
			DiscoverView discoverView = discoverDataAdapter._listData.get(index);
			String name = "";
			if (discoverView.getName() != null) {
				name = discoverView.getName();
			}
			// The campus name is appended in full-width parentheses when present.
			if (discoverView.getCampusNameStr() != null) {
				name += "（"+discoverView.getCampusNameStr()+"）";
			}
			tvName.setText(name);
			aboutClassNumber.setText(discoverView.getPopularity()+"" + "次");
			specialtyCoursesName.setText(discoverView.getHotCourses() == null ? "未知" : discoverView.getHotCourses());
			// Built from the organisation's minimum and maximum ages, e.g. 3 and 6 gives 3~6
			// followed by the years suffix.
			suitableAgeName.setText(discoverView.getAgeMin()  + "~" + discoverView.getAgeMax() + "岁" );
		}
		return infoWindow;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes any open marker window.
		if(markerInfoWindow != null){
			markerInfoWindow.hideInfoWindow();
			markerInfoWindow = null;
		}
		
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
	}
	
	/**
	 * 异步处理类的onAsyncTaskError()处理错误所调用的外部接口
	 */
	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
		// Only the search task drives the list's pull state, so only its failure ends that state.
		if(taskName.equals(SEARCH)){
			listview.setRefreshFail();
		}
	}
	/**
	 * 异步任务，在子线程中处理
	 * 
	 * @param taskName 异步任务名称
	 * @param params 参数
	 * @return 处理结果
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object object = null;
		if(taskName.equals(SEARCH)){
		    //查询
			Map<String,String> _map = new HashMap<String, String>();
			// The sort string is dis:asc when isLocation is true and po:desc otherwise.
			if(isLocation){
				_map.put("sortStr", "dis:asc");
			}else{
				_map.put("sortStr", "po:desc");
			}
			
            // Optional filters are added only when set: a category above 0 and age bounds of 0 or
            // more.
            if(categroyId>0){
            	_map.put("categroyId", String.valueOf(categroyId));
            }
            if(maxAge>=0){
            	_map.put("ageMax",String.valueOf(maxAge));
            }
            if(minAge>=0){
            	_map.put("ageMin",String.valueOf(minAge));
            }
            // Coordinates, page and pageSize are always sent.
            _map.put("lat",String.valueOf(lat));
            _map.put("lng",String.valueOf(lng));
            _map.put("page",String.valueOf(page));
            _map.put("pageSize",String.valueOf(pageSize));
			// Runs on the worker thread; the service's result reaches onAsyncTaskEnd as the result
			// argument.
			object = searchOrgService.orgList(getActivity(),_map);
		}else if(taskName.equals(CATEGORYLIST)){
			object = searchOrgService.categoryList(getActivity());
		}else {
			object = super.onAsyncTaskInBackground(taskName, params);
		}
		return object;	
	}
	/**
	 * 异步任务，完成任务后的处理(主线程)
	 */
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result){
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(SEARCH)){
			try {
				// A failed cast or a null result throws here and is caught below, so the refresh
				// state is still ended.
				ExtJsonForm extJsonForm = (ExtJsonForm)result;
				if(extJsonForm.isSuccess()){
					ExtGridLoad data  = ParseJson.parseJsonArray(extJsonForm.getData(), DiscoverView.class);
					// Page 1 replaces earlier results and is never a load-more; later pages append.
					if(page == 1){
						discoverDataAdapter._listData.clear();
						mFlagLoadMore = false;
					}
					if(data.getList().size()>0){
							for (int i = 0; i < data.getList().size(); i++) {
								DiscoverView discoverView = (DiscoverView)data.getList().toArray()[i];
								discoverDataAdapter._listData.add(discoverView);
							}
							mLlForNullOrgTips.setVisibility(View.GONE);
							// Map mode rebuilds every marker from the whole list, while list mode
							// only notifies the adapter.
							if (mFlagIsMap) {
								mapView.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								addMarker();
							} else {
								listview.setVisibility(View.VISIBLE);
								mapView.setVisibility(View.GONE);
								discoverDataAdapter.notifyDataSetChanged();
							}
							// A non-empty page keeps load-more available for the next page; an
							// empty page stops it.
							listview.startLoadMore();
					}else {
						listview.stopLoadMore();
						if(mFlagLoadMore){
							mFlagLoadMore = false;
						}else{
							// An empty first page replaces the list with a new empty list and, in
							// list mode, shows the tips panel; in map mode it clears the markers. An
							// empty page during load-more only clears mFlagLoadMore and keeps what
							// is already loaded.
							discoverDataAdapter._listData = new ArrayList<>();
							discoverDataAdapter.notifyDataSetChanged();
							if (mFlagIsMap) {
								mapView.setVisibility(View.VISIBLE);
								addMarker();
							} else {
								mLlForNullOrgTips.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
						}
					}
				}else{
					// On a server-side failure the message is shown and the list is left as it
					// was.
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any progress dialog opened through BaseFragment is closed whatever the outcome.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			// Always ends the pull state, even after a failure or an exception.
			listview.setRefreshSuccess("");
		}else if(taskName.equals(CATEGORYLIST)){
			// For example, [{id 5, parentId 0}, {id 12, parentId 5}] gives left rows all(0) and 5,
			// and puts 12 into _listData for the child list.
			ExtJsonForm extJsonForm = (ExtJsonForm)result;
			if(extJsonForm.isSuccess()){
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					 CodeItemView codeItemView = new CodeItemView();
					 codeItemView.setKey("0");
					 codeItemView.setValue("全部");
					 // The "all" row keyed 0 is added before the server rows, so it is always
					 // position 0 in the left list.
					 categoryTypeAdapter._listData.add(codeItemView);
				     for (int i = 0; i < jsonArray.length(); i++) {
						  CategoryView categoryView =(CategoryView)ParseJson.parseClass(jsonArray.getString(i), CategoryView.class);
						  if(categoryView.getParentId() == 0){
							  CodeItemView codeItemView1 = new CodeItemView();
							  codeItemView1.setKey(String.valueOf(categoryView.getId()));
							  codeItemView1.setValue(categoryView.getName());
							  categoryTypeAdapter._listData.add(codeItemView1);
						  }else{
							  _listData.add(categoryView);
						  }
						  categoryTypeAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
		}
	}
	
	public void addMarker() {
		// Posting onto the list view's queue runs the marker rebuild later on the UI thread, after
		// the current callback finishes.
		listview.post(new Runnable() {
			@Override
			public void run() {
				if (mMarkerList == null) {
					mMarkerList = new ArrayList<Marker>();
				}
				try {
					if (aMap != null) {
						// Markers from the previous build are removed from the map before the list
						// is rebuilt, so markers never pile up.
						for (Marker marker : mMarkerList) {
			                marker.remove();
			            }
						mMarkerList.clear();
					}	
					
					if(mMemoryCache == null){
						//拿到系统中能给本APP的总运行内存  
                        int _maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);  
                        // With the default sizeOf each entry counts as 1, so this caps the number
                        // of cached icons. For example, a 256 MB heap gives 262144 KB and a limit
                        // of 32768 entries.
                        int _cacheSize = _maxMemory / 8;  
                        
						//定义缓存大小
                        mMemoryCache = new LruCache<String, BitmapDescriptor>(_cacheSize);  
					}
					
					List<DiscoverView> _datas = discoverDataAdapter._listData;
					int _l = _datas.size();
					
					for (int _i = 0; _i < _l; _i++) {
						DiscoverView _dv = _datas.get(_i);
						
						double _lat = _dv.getLat();
						double _lng = _dv.getLng();
						LatLng _latLng = new LatLng(_lat, _lng);
						Marker _myMarker ;
						// The first tag's id picks the drawable icon_tag_<id>, cached under
						// icon_<id> and re-decoded if missing or recycled.
						if (_dv.getTags().size() > 0) {
							
							int _id = _dv.getTags().get(0).getId();
							BitmapDescriptor _bitmapdesc = mMemoryCache.get("icon_"+_id);
							if (_bitmapdesc == null || _bitmapdesc.getBitmap().isRecycled()) {
								_bitmapdesc = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getResourcesId(_id)));
								mMemoryCache.put("icon_"+_id, _bitmapdesc);
							}
							 // The title is the list index, which ties each marker to its row for
							 // getInfoWindow and onInfoWindowClick.
							 _myMarker = aMap.addMarker(new MarkerOptions().position(_latLng)
									 .title(_i+"").icon(_bitmapdesc).perspective(true).draggable(true));
					
						} else {
							 
							 // Organisations without tags use icon_tag_9, cached under the same
							 // icon_9 key that a tag with id 9 would use.
							 BitmapDescriptor _bitmapdesc ;
							 if (mMemoryCache.get("icon_9") == null || mMemoryCache.get("icon_9").getBitmap().isRecycled()) {
								 _bitmapdesc = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_tag_9));
									mMemoryCache.put("icon_9", _bitmapdesc);
								}  else {
									_bitmapdesc = mMemoryCache.get("icon_9");
								}
							 _myMarker = aMap.addMarker(new MarkerOptions().position(_latLng)
									 .title(_i+"").icon(_bitmapdesc).perspective(true).draggable(true));

						}
						mMarkerList.add(_myMarker);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	private int getResourcesId(int tagId) {
		// getIdentifier returns 0 when no drawable with that name exists.
		return getResources().getIdentifier("drawable/icon_tag_" + tagId , null, getActivity().getPackageName());
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
		
	}
	/**
	 * 解析返回的位置信息
	 */
	@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		
		
	}
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A camera move caused by showing a marker window only consumes the flag and keeps the
		// current results.
		if (mFlagShowMarkerInfo) {
			mFlagShowMarkerInfo = false;
		} else {
			// Any other finished camera move makes the map centre the search point and runs a
			// page-1 search directly, without going through the list's refresh.
			LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
			lat = latLonPoint.getLatitude();
			lng = latLonPoint.getLongitude();
			page = 1;
			pageSize = 25;
			executeAsyncTask(SEARCH);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city picker reports success with resultCode 201 and the extras name, lat and lng.
		if (resultCode == 201) {
			Bundle _bundle = data.getExtras();
			mBtnChangeCity.setText(_bundle.getString("name"));
			lat = _bundle.getDouble("lat");
			lng = _bundle.getDouble("lng");
			mLlForNullOrgTips.setVisibility(View.GONE);
			// reset then refresh runs a page-1 search at the new city, and the flag set next
			// re-centres the map the next time map mode is entered.
			listview.reset();
			listview.refresh();
			//移动图标点
			mFlagShouldMoveMapPoint = true;
		} else {
			// Any other result is passed to the base fragment unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
