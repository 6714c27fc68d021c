/*
 * Binds each CollectionDataView in the caller's list to a row of picture, title and formatted
 * date, inflating a row only when no recycled view is given and keeping its views in a ViewHolder
 * tag. The date text comes from TimeUtils.getyesar. The picture is loaded through the ImageLoader
 * handed to the constructor from the application image host joined to the item's head path. The
 * adapter holds the caller's list object itself, so later edits to it show after
 * notifyDataSetChanged.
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
import com.peldetia.muses.model.CollectionDataView;
import com.peldetia.muses.utils.TimeUtils;

import java.util.List;

/**
 * Collected course rows: picture, title and the date it was collected. Shows the list it is given.
 */
public class MyCollectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The same list object the constructor received; a null list gives zero rows through the null
	 * checks below.
	 */
	public List<CollectionDataView> _listData;
	//声明异步图片加载类
	private ImageLoader mImageLoader;

	public MyCollectionAdapter(Context context, ImageLoader imageLoader, List<CollectionDataView> _listData) {
		inflater = LayoutInflater.from(context);
		// Kept from the caller rather than taken from ImageLoader.getInstance, so the caller
		// chooses which loader serves these rows.
		mImageLoader = imageLoader;
		this._listData = _listData;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_my_collection_item, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read once per call and reused for every field of the row.
		CollectionDataView collectionDataView = _listData.get(position);
		holder.tv_title.setText(collectionDataView.getTitle() == null ? "" : collectionDataView.getTitle());
		// A null create time gives empty text instead of reaching the formatter.
		holder.tv_time.setText(collectionDataView.getCreateTime() == null ? "" : TimeUtils.getyesar(collectionDataView.getCreateTime()));
		// Without a picture path the default image shows, so a recycled row keeps no old picture.
		if (collectionDataView.getHeadUrl() != null && collectionDataView.getHeadUrl().trim().length() > 0) {
			// Host and path are joined by plain concatenation with no separator added, so any
			// slash between them must already be in one of the two strings.
			mImageLoader.displayImage(MusesApplication.getImghost() + collectionDataView.getHeadUrl(), holder.iv_logo);
		} else {
			// Cancelling first stops a still-running load for the row's earlier item from
			// replacing the default picture after it is set.
			mImageLoader.cancelDisplayTask(holder.iv_logo);
			holder.iv_logo.setImageResource(R.drawable.common_image_default);
		}
		return convertView;
	}

	private final class ViewHolder {

		private ImageView iv_logo;
		private TextView tv_title;
		private TextView tv_time;
	}
}
