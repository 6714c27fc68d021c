package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the publish screen. Each entry is a local file path; an entry that trims to empty
 * is the add-photo cell. Callers fill the public _listData directly.
 */
public class ImagesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<String> _listData = new ArrayList<String>();

	public ImagesAdapter(Context context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_images_item, null);
			holder.images = (ImageView) convertView.findViewById(R.id.images);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = _listData.get(position);
		if (path == null || path.trim().length() == 0) {
			// A pending load for the photo this cell showed before would overwrite the add image.
			ImageLoader.getInstance().cancelDisplayTask(holder.images);
			holder.images.setImageResource(R.drawable.common_images_add);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, holder.images);
		}
		return convertView;
	}

	private final class ViewHolder {

		private ImageView images;
	}
}
