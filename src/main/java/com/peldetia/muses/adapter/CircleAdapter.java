/*
 * Binds CircleShareView posts to rows inflated from common_circle_item for the friend-circle feed.
 * Callers fill or replace the public _listData list. The count, item and id methods read that
 * list, and getView either inflates a new row and caches its child views in a ViewHolder tag or
 * reuses a recycled row's holder. Each bind writes the title, the quoted agencies, an optional
 * recommendation badge, the relative time, the content, up to three post images and the counts.
 * The badge icon loads through the ImageLoader passed in, while post images go through a
 * BitmapUtils set up in the constructor with a fallback drawable.
 */
package com.peldetia.muses.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.model.CircleShareView;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *发现 朋友圈界面适配器
 */
public class CircleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public and written by callers, and every adapter method reads it on each call, so callers
	 * must call notifyDataSetChanged after changing it. The null checks in the count methods make
	 * a null list show as empty.
	 */
	public List<CircleShareView> _listData ;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	//声明异步图片加载类
	private ImageLoader mImageLoader;
	public CircleAdapter(Context context,ImageLoader loader) {
		inflater = LayoutInflater.from(context);
		_listData = new ArrayList<CircleShareView>();
		mContext = context;	
		mImageLoader = loader;
		bitmapUtils = new BitmapUtils(context);
		// Post images that fail to load show common_image_default instead.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.common_image_default);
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row looks up each child once and stores the holder as the view's tag, and a
		// recycled row gets it back from the tag. Every field below must therefore be rewritten on
		// each bind, or it keeps the previous post's value.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, which is the case the InflateParams lint suppression on
			// this method covers.
			convertView = inflater.inflate(R.layout.common_circle_item, null);

			holder.iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_agency_quoted = (TextView)convertView.findViewById(R.id.tv_agency_quoted);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_recommended = (TextView)convertView.findViewById(R.id.tv_recommended);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.images = (ImageView)convertView.findViewById(R.id.images);
			holder.tv_messages_number = (TextView)convertView.findViewById(R.id.tv_messages_number);
			holder.tv_preise_number = (TextView)convertView.findViewById(R.id.tv_preise_number);
			holder.tv_share_number = (TextView)convertView.findViewById(R.id.tv_share_number);
			holder.iv_recommended = (ImageView)convertView.findViewById(R.id.iv_recommended);
			holder.rl_recommended = (RelativeLayout)convertView.findViewById(R.id.rl_recommended);
			holder.images1 = (ImageView)convertView.findViewById(R.id.images1);
			holder.line_images = (LinearLayout)convertView.findViewById(R.id.line_images);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//标题
		holder.tv_title.setText(_listData.get(position).getTitle() == null ? "" : _listData.get(position).getTitle());
		// Appends orgName/categoryName for each circle user in list order with no separator
		// between pairs: users (A, X) and (B, Y) give "A/XB/Y", and an empty user list gives an
		// empty string inside the agency_quoted format.
		String  agencies = "";
		for(int i = 0;i<_listData.get(position).getCircleUserInfos().size();i++){
			agencies = agencies+_listData.get(position).getCircleUserInfos().get(i).getOrgName()+"/"+_listData.get(position).getCircleUserInfos().get(i).getCategoryName();
		}
		//引用机构
		holder.tv_agency_quoted.setText(mContext.getResources().getString(R.string.agency_quoted,agencies));
		
		//推荐
		if(_listData.get(position).getCirclePostType()!=null&&_listData.get(position).getCirclePostType().getPicUrl()!=null){
			// The badge is shown only when both the post type and its picture path are non-null.
			// Its URL is the image host followed directly by that path.
			holder.rl_recommended.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(MusesApplication.getImghost()+_listData.get(position).getCirclePostType().getPicUrl(), holder.iv_recommended);
			holder.tv_recommended.setText(_listData.get(position).getCirclePostType().getName());
		}else{
			// Hidden explicitly so a recycled row does not keep a previous post's badge.
			holder.rl_recommended.setVisibility(View.GONE);
		}
		
		//时间
		holder.tv_time.setText(TimeUtils.getFormerlyTime(_listData.get(position).getCreateTime()));
		//内容
		holder.tv_content.setText(_listData.get(position).getContent() == null ? "" : _listData.get(position).getContent());
		// With zero images the strip is hidden. Otherwise the first one, two or three images fill
		// images, images1 and images2 in that order, slots past the count are hidden, and longer
		// lists still show only their first three.
		if(_listData.get(position).getImgList().size()<=0){
			holder.line_images.setVisibility(View.GONE);
		}else{
			holder.line_images.setVisibility(View.VISIBLE);
			if(_listData.get(position).getImgList().size()<=1){
				bitmapUtils.display(holder.images, MusesApplication.getImghost()+_listData.get(position).getImgList().get(0).getImgUrl());
				holder.images.setVisibility(View.VISIBLE);
				holder.images1.setVisibility(View.GONE);
				holder.images2.setVisibility(View.GONE);
			}else if(_listData.get(position).getImgList().size()<=2){
				bitmapUtils.display(holder.images, MusesApplication.getImghost()+_listData.get(position).getImgList().get(0).getImgUrl());
				bitmapUtils.display(holder.images1,MusesApplication.getImghost()+ _listData.get(position).getImgList().get(1).getImgUrl());
				holder.images.setVisibility(View.VISIBLE);
				holder.images1.setVisibility(View.VISIBLE);
				holder.images2.setVisibility(View.GONE);
			}else if(_listData.get(position).getImgList().size()>2){
				bitmapUtils.display(holder.images, MusesApplication.getImghost()+_listData.get(position).getImgList().get(0).getImgUrl());
				bitmapUtils.display(holder.images1, MusesApplication.getImghost()+_listData.get(position).getImgList().get(1).getImgUrl());
				bitmapUtils.display(holder.images2,MusesApplication.getImghost()+ _listData.get(position).getImgList().get(2).getImgUrl());
				holder.images.setVisibility(View.VISIBLE);
				holder.images1.setVisibility(View.VISIBLE);
				holder.images2.setVisibility(View.VISIBLE);
			}
			
		}
		
		holder.tv_messages_number.setText(_listData.get(position).getCommCount());
		holder.tv_preise_number.setText(_listData.get(position).getPicCount());
		holder.tv_share_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	

	/**
	 * Holds one row's child views so that rebinding a recycled row skips repeated findViewById
	 * lookups.
	 */
	private final class ViewHolder {

		private ImageView iv_logo;
		private TextView tv_title;
		private TextView tv_agency_quoted;
		private TextView tv_time;
		private TextView tv_recommended;
		private TextView tv_content;
		private ImageView images,images1,images2;
		private TextView tv_messages_number;
		private TextView tv_preise_number;
		private TextView tv_share_number;
		private ImageView iv_recommended;
		private RelativeLayout rl_recommended;
		private LinearLayout line_images;
	}

}
