/*
 * Shows CourseView entries as common_course_item rows with a title, age range, introduction,
 * booking count and an optional image. Callers fill the public _listData, and getView reuses
 * recycled rows through the ViewHoloder tag, rewriting each shown field on every bind. The image
 * loads through the ImageLoader supplied to the constructor.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.model.CourseView;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<CourseView> _listData = new ArrayList<CourseView>();
	//声明异步图片加载类
	private ImageLoader mImageLoader;
	public CourseAdapter(Context context,ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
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
		
		// A new row caches its child views in the holder stored as its tag, and a recycled row
		// takes the holder back from that tag.
		ViewHoloder holoder = null;
		if (convertView == null) {
			holoder = new ViewHoloder();
			convertView = inflater.inflate(R.layout.common_course_item, null);
			holoder.iv_course = (ImageView)convertView.findViewById(R.id.iv_course);
			holoder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holoder.tvAge = (TextView)convertView.findViewById(R.id.tv_age);
			holoder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			holoder.tv_about_class = (TextView)convertView.findViewById(R.id.tv_about_class);
			holoder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);

			convertView.setTag(holoder);
		} else {
			holoder = (ViewHoloder)convertView.getTag();
		}
		
		holoder.tvName.setText(_listData.get(position).getTitle());
		// The age range reads min~max followed by 岁, so 3 and 6 give "3~6岁".
		holoder.tvAge.setText(_listData.get(position).getAgeMin()+"~"+_listData.get(position).getAgeMax()+"岁");
		holoder.tvContent.setText(_listData.get(position).getIntroduce());
		// Booking count label: a popularity of 12 gives "约课：12次".
		holoder.tv_about_class.setText("约课："+_listData.get(position).getPopularity()+"次");
		// The image view is hidden when there is no image path and shown again otherwise, because
		// a recycled row may arrive in either state. The URL is the image host with the path
		// appended directly.
		if(_listData.get(position).getImg()!=null){
			holoder.iv_course.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(MusesApplication.getImghost()+_listData.get(position).getImg(), holoder.iv_course);
		}else{
			holoder.iv_course.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHoloder {

		private ImageView iv_course;
		private TextView tvName;
		private TextView tvAge;
		private TextView tvContent;
		private TextView tv_about_class;
		private TextView tv_type;
	}
}
