/*
 * Application subclass that sets up process-wide services at start-up and keeps static state that
 * other screens read and write. onCreate sets the HTTP root path and the database name and
 * version, creates the database helper, configures the image loader, and then asks the AMap
 * location manager for updates every 2 seconds or 10 metres. The first non-null AMapLocation fills
 * the static latitude, longitude, city and address, stops further updates and sends an ordered
 * broadcast announcing success. Other static fields hold the login flag, the image and video
 * hosts, update flags, and a list of activities that exit() finishes before ending the process.
 */
package com.peldetia.muses;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixbetia.androidlibary.db.DataBaseHelper;
import com.ixbetia.androidlibary.http.HttpHelper;
import com.peldetia.muses.db.DBHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MusesApplication extends Application  implements AMapLocationListener{
	public static final String SETTING_NO_APPLYID = "typeId";
	public static final String SETTING_NO_APPLYNAME = "typeName";
	public static final String BROADCASTCIRCLE = "circle";	//调到圈子tab
	public static final String BROADCASTCOURSETOPINFO = "coursetopinfo";	//调到课程介绍tab
	public static final String BROADCASTSEARCH = "search";	//调到搜索tab
	public static final String BROADCASTUPLOADCIRCLEUSERINFO = "uploadcircleuserinfo";	//调到搜索通讯录好友
	public static final String BROADCASTLOGIN = "login";
	public static final String BROADCASTCOURSELOGIN = "courseLogin";
	public static final String BROADCASTLOGOUT = "logout";	//登出广播
	public static final String BROADCASTSCHEDULE = "schedule";	//登入的时候，如果有多个课表，直接弹出课表选择窗
	
	/** 联网ROOT_PATH**/
	private static final String ROOT_URL = System.getProperty("muses.root_url", "http://app.example:81/");

	/**
	 * DBNAME and DBVERSION are handed to DataBaseHelper.setDBInfo in onCreate before
	 * DBHelper.getHelper runs.
	 */
	public static final String DBNAME = "muses.sqlite";
	public static final int DBVERSION = 2;

	//个人设置基本存储信息
	public static List<Activity> activityList = new LinkedList<Activity>();
	public static ArrayList<Activity> activityS = new ArrayList<Activity>();
	public static final String SETTING_COOKIE = "Cookie";
	public static final String SETTING_PASSWORD = "password";
	public static final String SETTING_UPDATETIME = "updatetime";
	public static final String SETTING_COLLECTION_LATETIME = "collection_latetime";//收藏列表更新时间
	public static final String SETTING_MESSAGES_LATETIME = "messages_latetime";//消息列表更新时间
	public static final String SETTING_DBVERSION = "dbversion";
	public static final String SETTING_USERNAME = "username";
	public static final String SETTING_USERID = "userId";
	public static final String SETTING_MAIDEN = "maiden"; 
	public static final String SETTING_LAT = "lat";
	public static final String SETTING_LNG = "lng";
	public static final String SETTING_ADDRESS = "address";
	public static final String SETTING_ADDRESSID = "addressId";

	//图片云存储
	public static final String BUCKET_NAME = "classimage";
	public static final String OPERATOR_NAME = "YOUR_OPERATOR_NAME";
	public static final String OPERATOR_PWD = "YOUR_OPERATOR_PASSWORD";
	public static final String IMAGE_SIZE_AVATAR = "!avatar";
	public static final String IMAGE_SIZE_LIMIT_WEIGHT = "!limitweight1";

	/**
	 * 视频、图片存储的默认域名
	 */
	public static final String VIDEOPATH = "http://video.example";
	public static final String IMAGESPATH = "http://image.example";

	/**
	 * Both hosts start null. Their getters fall back to IMAGESPATH and VIDEOPATH, and their
	 * setters store the default in place of null, so a null is only seen before the first set.
	 */
	private static String imghost;	//图片根域名
	private static String videohost;//存储视频的域名

	/**
	 * lat, lng, address and sCity are filled by onLocationChanged and cleared by deInit. Unless a
	 * setter has been called, 0 and an empty string mean no fix has arrived since start or since
	 * the last deInit.
	 */
	private static double lat = 0;//纬度
	private static double lng = 0;
	private static String address = "";//地址
	private static String sCity = "";	//城市
	private static int orgcount = 0;//可关注的机构个数
	private static boolean isLogin = false;	//true已登录，false未登录 
	private static DisplayMetrics dm = new DisplayMetrics();  
	
	/**
	 * Written with the same coordinates as lat and lng on each fix, but deInit leaves them
	 * untouched, so they keep the last known position after a reset.
	 */
	private static double all_lat = 0;//纬度
	private static double all_lng = 0;
	
	public static boolean isNeedUpdateAddress = false;
	public static boolean isNeedUpdateUserInfo = false;
	
	public static final String MY_CIRCLE_LOCATION_ADDRESS = "myCircleLocationAddress";	//定位地址
	public static final String MY_CIRCLE_LOCATION_LAT = "myCircleLocationLat";	//纬度
	public static final String MY_CIRCLE_LOCATION_LNG = "myCircleLocationLng";	//经度
	public static final String MY_CIRCLE_LOCATION_CITY = "myCircleLocationCity";	//city
	public static final String BRAOADCAST_LOCATION_SUCCESS = "locationSuccess";	//定位成功消息
	
	public static boolean isNeedUpdateAddress() {
		return isNeedUpdateAddress;
	}

	public static void setNeedUpdateAddress(boolean isNeedUpdateAddress) {
		MusesApplication.isNeedUpdateAddress = isNeedUpdateAddress;
	}

	/**
	 * Returns the shared instance itself, so a caller that fills it changes what every later
	 * caller sees.
	 */
	public static DisplayMetrics getDisplayMetrics(){
		return dm;
	}
	
	public static boolean isNeedUpdateUserInfo() {
		return isNeedUpdateUserInfo;
	}

	public static void setNeedUpdateUserInfo(boolean isNeedUpdateUserInfo) {
		MusesApplication.isNeedUpdateUserInfo = isNeedUpdateUserInfo;
	}

	public static double getAll_lat() {
		return all_lat;
	}

	public static void setAll_lat(double all_lat) {
		MusesApplication.all_lat = all_lat;
	}

	public static double getAll_lng() {
		return all_lng;
	}

	public static void setAll_lng(double all_lng) {
		MusesApplication.all_lng = all_lng;
	}

	/**
	 * Order matters here: the root path and database info are set before DBHelper.getHelper runs,
	 * and the image loader singleton is initialised before the app's activities are created and
	 * start loading images.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		//联网ROOT_PATH
		// 如果没有设置ROOT_PATH，每个联网的URL地址都要完整填写
		HttpHelper.setRootPath(ROOT_URL);
		//dbNAME,存储版本 
		DataBaseHelper.setDBInfo(DBNAME, DBVERSION);
		DBHelper.getHelper(this);
		// 初始化图片下载器
		initImageLoad();
		
		// The manager is kept in a field so stopLocation can remove this listener and destroy it
		// once a fix arrives.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		//第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者
		aMapLocManager.requestLocationUpdates("lbs",2000,10, this);	
		
	}

	/**
	 * 初始化图片下载类
	 */
	private void initImageLoad() {
		//设置显示属性
		MemoryCacheAware<String, Bitmap> memoryCache = null;
		// One fifth of the maximum heap goes to the in-memory bitmap cache; with a 64 MB heap that
		// is 67108864 / 5 = 13421772 bytes. From GINGERBREAD onward LruMemoryCache is used, and
		// older versions get LRULimitedMemoryCache with the same size.
		int mImageCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(mImageCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(mImageCacheSize);
		}
		// RGB_565 uses two bytes per pixel instead of four and drops alpha. Every image shown with
		// these defaults is cached in memory and on disc, cleared from its view before loading,
		// and drawn with corners rounded by 5.
		DisplayImageOptions mNormalImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// Images go to an unlimited disc cache in the app's cache directory, capped at 100 files.
		// Only one size of each image is kept in memory, and with LIFO ordering the most recently
		// requested image is loaded first by three low-priority worker threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(mNormalImageOptions)
				.denyCacheImageMultipleSizesInMemory()
				 	.discCache(new UnlimitedDiscCache(new File(getCacheDir(), File.separator)))// 磁盘缓存
				.memoryCache(memoryCache)// 内存缓存
				.discCacheFileCount(100)// 缓存的文件数量
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
				.threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
				.threadPoolSize(3)// 线程池内加载的数量
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static String getImghost() {
		return imghost == null?IMAGESPATH:imghost;
	}

	public static void setImghost(String imghost) {
		MusesApplication.imghost = imghost == null?IMAGESPATH:imghost;
	}

	public static String getVideohost() {
		return videohost == null?VIDEOPATH:videohost; 
	}

	public static void setVideohost(String videohost) {
		MusesApplication.videohost = videohost == null?VIDEOPATH:videohost;
	}

	public static double getLat() {
		return lat;
	}

	public static void setLat(double lat) {
		MusesApplication.lat = lat;
	}

	public static double getLng() {
		return lng;
	}

	public static void setLng(double lng) {
		MusesApplication.lng = lng;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		MusesApplication.address = address;
	}

	public static String getCity() {
		return sCity;
	}

	public static void setCity(String city) {
		sCity = city;
	}

	public static int getOrgcount() {
		return orgcount;
	}

	public static void setOrgcount(int orgcount) {
		MusesApplication.orgcount = orgcount;
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		MusesApplication.isLogin = isLogin;
	}
	
	/**
	 * 添加Activity
	 * @param activity
	 */
	public static void addActivity(Activity activity) {
		// Only activities added here are finished by exit().
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public static void exit() {
		// Finishes each tracked activity, then System.exit(0) ends the whole process, so code
		// after a call to exit() does not run.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);

	}
	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;
	private static AMapLocation sAMapLocation;	//当前定位 当前显示的地址
	
	public static AMapLocation getAMapLocation() {
		return sAMapLocation;
	}

	public static void setAMapLocation(AMapLocation aMapLocation) {
		sAMapLocation = aMapLocation;
	}

	/**
	 * Removes this listener before destroying the manager, then nulls the field so later calls,
	 * such as the one in onTerminate after a fix, do nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * The plain Location callback and the provider callbacks are left empty; only the AMapLocation
	 * overload below acts on updates.
	 */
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
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Only a non-null location is handled, and the first one ends updates through stopLocation, so
	 * the stored position is a single fix rather than a live track.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			all_lat = location.getLatitude();
			all_lng = location.getLongitude();
			sCity = location.getCity();
			// desc is split on single spaces, the first piece is dropped, and the rest are joined
			// with no separator: "A B C" gives "BC". An empty or missing desc splits to one empty
			// piece, so address becomes empty.
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc", "");
			}
			// 去掉描述的第一段，其余各段拼接为地址
			String addressText = "";
			for(int i=0; i<desc.split(" ").length; i++) {
				if(i > 0) {
					addressText += desc.split(" ")[i];
				}
			}
			address = addressText;
			sAMapLocation = location;	//当前定位，在发微圈用
			stopLocation();// 获取到定位信息就停止定位
			// Sent as an ordered broadcast with no required permission, after the static fields
			// are set, so receivers already see the new position.
			Intent mIntent = new Intent(BRAOADCAST_LOCATION_SUCCESS);	//定位成功
			sendOrderedBroadcast(mIntent, null);
		}
	}
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops updates if the app ends before any fix has arrived.
		stopLocation();
	}
	/**
	 * 初始化。支持切空间重新计算定位
	 */
	public static void deInit() {
		// Clears only the current position fields: all_lat, all_lng and the stored AMapLocation
		// keep their values, and no new location request is made here.
		lng = 0;
		lat = 0;
		sCity = "";
		address = "";
	}
}
