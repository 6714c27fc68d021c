/*
 * Lets the user pick a city from a list read out of the bundled cities.json asset and hands the
 * choice back to the screen that opened it. onCreate wires the views and listeners, then calls
 * readJsonFromAssets, which fills mCityList, tags each city with a letter in filledData, sorts the
 * list and binds it to a SortAdapter. Tapping the located-city shortcut or a list row sets result
 * 201 with "name", "lat" and "lng" extras and finishes. The side bar scrolls the list to the first
 * city under the touched letter. The close button and the back key finish without setting a
 * result, and every exit goes through the overridden finish.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.City;
import com.peldetia.muses.widght.SortListView.CharacterParser;
import com.peldetia.muses.widght.SortListView.PinyinComparator;
import com.peldetia.muses.widght.SortListView.SideBar;
import com.peldetia.muses.widght.SortListView.SortAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverChangeCityActivity extends BaseActivity {
	private TextView mTvCityName;
	private TextView mTvCurrentCity;

	/**
	 * 字符, 拼音转换
	 */
	private CharacterParser mCharacterParser;

	private List<City> mCityList;

	/**
	 * 根据拼音首字母排序
	 */
	private PinyinComparator mPinyinComparator;

	private ListView mLvCities;
	private SortAdapter mSortAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_change_city);
		
		mCharacterParser = new CharacterParser();
		mPinyinComparator = new PinyinComparator();
		mTvCityName = (TextView) findViewById(R.id.tvCityName);
		mTvCurrentCity = (TextView) findViewById(R.id.tvCurrentCity);
		
		// The located-city shortcut is only filled and made clickable when the application holds a
		// non-empty city name; otherwise the views keep their layout defaults.
		if(MusesApplication.getCity().length() > 0){
			mTvCityName.setText(MusesApplication.getCity());
			mTvCurrentCity.setText("定位城市:" + MusesApplication.getCity());
			mTvCurrentCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent _intent = new Intent();
					// Uses the same extra keys as the list click below, so the caller reads both
					// paths the same way.
					_intent.putExtra("name", MusesApplication.getCity());
					_intent.putExtra("lat", MusesApplication.getLat());
					_intent.putExtra("lng", MusesApplication.getLng());
					setResult(201, _intent);
					finish();
				}
			});
		}
		
		mLvCities = (ListView) findViewById(R.id.lvCities);

		mLvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 通过item的ViewHolder获取对应的城市
				SortAdapter.ViewHolder _vh = (SortAdapter.ViewHolder) view.getTag();
				// A row without a ViewHolder tag is ignored and the screen stays open.
				if(_vh != null){
					City _city = _vh.city;
					Intent _intent = new Intent();
					_intent.putExtra("name", _city.getName());
					_intent.putExtra("lat", _city.getAmapLat());
					_intent.putExtra("lng", _city.getAmapLng());
					setResult(201, _intent);
					finish();
				}
			}
		});
		
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		SideBar _sideBar = (SideBar) findViewById(R.id.sidebar);
		// 设置右侧触摸监听
		_sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int _pos = mSortAdapter.getPositionForSection(s.charAt(0));
				if (_pos != -1) {
					mLvCities.setSelection(_pos);
				}
			}
		});

		// The list must exist before readJsonFromAssets runs, because parsing appends to it.
		mCityList = new ArrayList<City>();

		readJsonFromAssets();
	}

	/** 为ListView填充数据 */
	private void filledData() {
		// Each city gets the upper-cased first letter of its pinyin: a name whose pinyin starts
		// with "b" gets "B", and anything not in A–Z gets "#".
		for (City _city : mCityList) {
			// 汉字转换成拼音
			String _sortStr = mCharacterParser.getSelling(_city.getName()).substring(0, 1)
					.toUpperCase();
			// 正则表达式, 判断首字母是否是英文字母
			if (_sortStr.matches("[A-Z]")) {
				_city.setSortLetters(_sortStr.toUpperCase());
			} else {
				_city.setSortLetters("#");
			}
		}
	}

	/**
	 * 读取城市Json数据.
	 */
	private void readJsonFromAssets() {
		AssetManager _am;
		try {
			_am = createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY).getAssets();
			try {
				InputStream is = _am.open("cities.json");
				// Reads the whole asset into one buffer and decodes it as UTF-8 before parsing.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				String json = new String(buffer, "utf-8");
				is.close();

				try {
					JSONObject jo = new JSONObject(json);
					JSONArray ja = jo.getJSONArray("data");
					// Each element must have "name", "provinceId" and "code". A missing one throws
					// JSONException, which stops the loop before the adapter is set, so the list
					// shows nothing.
					for (int i = 0, l = ja.length(); i < l; i++) {
						JSONObject _jo = ja.getJSONObject(i);
						City _city = new City();
						_city.setName(_jo.getString("name"));
						_city.setProvinceId(_jo.getInt("provinceId"));
						_city.setCode(_jo.getString("code"));
						// Coordinates are optional and are only set when the JSON has them.
						if (_jo.has("amapLat")) {
							_city.setAmapLat(_jo.getDouble("amapLat"));
						}
						if (_jo.has("amapLng")) {
							_city.setAmapLng(_jo.getDouble("amapLng"));
						}
						mCityList.add(_city);
					}
					// The letters are assigned before the sort, and the adapter is built on the
					// sorted list, so the adapter's positions follow the sorted order.
					filledData();
					Collections.sort(mCityList, mPinyinComparator);
					mSortAdapter = new SortAdapter(DiscoverChangeCityActivity.this, mCityList);
					mLvCities.setAdapter(mSortAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Overriding finish makes every exit (close, back, selection) play the close animation;
		// the 0 gives the other side no animation.
		overridePendingTransition(R.anim.activity_change_city_close, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _return = false;
		// Back goes through finish so the animation plays, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			_return = true;
		} else {
			_return = super.onKeyDown(keyCode, event);
		}
		return _return;
	}
	
}
