/*
 * Shows DiscoverView entries as discover_item rows with a logo or placeholder, a name with campus,
 * a booking count, a distance label, an age range and featured courses. Callers fill the public
 * _listData, and getView reuses recycled rows through the Viewholder tag. The logo is fetched by
 * the SmartImageView itself from a URL built here, so no image loader is passed in.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.model.DiscoverView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDataAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<DiscoverView> _listData = new ArrayList<DiscoverView>();
	public DiscoverDataAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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
		return _listData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Viewholder holder = null;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = inflater.inflate(R.layout.discover_item, null);
			// The logo view is a SmartImageView, which loads its own image from the URL given to
			// setImageUrl.
			holder.logo = (SmartImageView) convertView.findViewById(R.id.logo);
			holder.tv_left = (TextView)convertView.findViewById(R.id.tv_left);
			holder.tv_right = (TextView)convertView.findViewById(R.id.tv_right);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_about_class_number = (TextView)convertView.findViewById(R.id.tv_about_class_number);
			holder.tv_location = (TextView)convertView.findViewById(R.id.tv_location);
			holder.tv_specialty_courses_name = (TextView)convertView.findViewById(R.id.tv_specialty_courses_name);
			holder.tv_suitable_age_name = (TextView)convertView.findViewById(R.id.tv_suitable_age_name);
			holder.iv_default = (ImageView)convertView.findViewById(R.id.iv_default);
			
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		// Fields are bound only when the list has entries. With an empty list the row keeps
		// whatever it last showed.
		if(_listData.size()!=0){
			// A logo path that is null or only whitespace swaps in the iv_default placeholder.
			// Otherwise the logo URL is the image host, a slash, then the path.
			if(_listData.get(position).getLogo()!=null&&_listData.get(position).getLogo().trim().length()>0){
				holder.logo.setVisibility(View.VISIBLE);
				holder.iv_default.setVisibility(View.GONE);
				holder.logo.setImageUrl(MusesApplication.getImghost()+"/"+_listData.get(position).getLogo());
			}else{
				holder.logo.setVisibility(View.GONE);
				holder.iv_default.setVisibility(View.VISIBLE);
			}
			// Name with campus in full-width brackets: name "A" and campus "B" give "A（B）". A null
			// name with a campus gives "（B）", and a null campus leaves the name alone.
			String  name = "";
			if(_listData.get(position).getName()!=null){
				name = _listData.get(position).getName();
			}
			if(_listData.get(position).getCampusNameStr()!=null){
				name = name+"（"+_listData.get(position).getCampusNameStr()+"）";
			}
			holder.tv_name.setText(name);
			//约课人数
			holder.tv_about_class_number.setText(_listData.get(position).getPopularity()+"次");
			//距离
			if(_listData.get(position).getDistance() >1000){
				// Distances above 1000 are shown in kilometres with two decimals, so 2000 gives
				// "2.00km". Below 0.1 the label is hidden, and values from 0.1 to 1000 are shown
				// as the raw value followed by "m".
				DecimalFormat df = new DecimalFormat("######0.00");
				String num = df.format((_listData.get(position).getDistance())/1000);
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.tv_location.setText(num+"km");
			}else if(_listData.get(position).getDistance()<0.1){
				holder.tv_location.setVisibility(View.GONE);
			}else{
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.tv_location.setText(_listData.get(position).getDistance()+"m");
			}
			//适合年龄
			holder.tv_suitable_age_name.setText(_listData.get(position).getAgeMin()+"~"+_listData.get(position).getAgeMax()+"岁");
			//特色课程
			holder.tv_specialty_courses_name.setText(_listData.get(position).getHotCourses() == null ? "未知" : _listData.get(position).getHotCourses());
		}
		
		return convertView;
	}

	/**
	 * Holds one row's child views so that rebinding skips repeated findViewById lookups.
	 */
	private final class Viewholder {

		private SmartImageView logo;
		private TextView tv_about_class_number;
		private TextView tv_location;
		private TextView tv_name;
		private TextView tv_left;
		private TextView tv_right;
		private TextView tv_specialty_courses_name;
		private TextView tv_suitable_age_name;
		private ImageView iv_default;
	}
	
	

}
