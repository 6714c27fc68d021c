package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.widght.DetialGallery;

/**
 * Picture gallery of a circle post, one image per item. The paths are relative and are prefixed
 * with the image host.
 */
public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] imgUrls;
	private DetialGallery mGallery;

	public GalleryAdapter(Context context, String[] imgUrls, DetialGallery gallery) {
		inflater = LayoutInflater.from(context);
		this.imgUrls = imgUrls;
		mGallery = gallery;
	}

	@Override
	public int getCount() {
		return imgUrls == null ? 0 : imgUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imgUrls == null ? null : imgUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the gallery so the row gets the gallery's layout params from the
			// XML.
			convertView = inflater.inflate(R.layout.gallery_item, mGallery, false);
			holder.gallery_image = (ImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(MusesApplication.getImghost() + imgUrls[position], holder.gallery_image);
		return convertView;
	}

	private final class ViewHolder {

		private ImageView gallery_image;
	}
}
