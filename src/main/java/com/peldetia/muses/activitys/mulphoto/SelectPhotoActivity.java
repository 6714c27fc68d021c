/*
 * Lets the user pick several images from the device's media store. onCreate builds the grid and
 * starts a background task that reads every image path, newest first. When that task ends, the
 * adapter's list is replaced and redrawn. A tap toggles a path in mSelected, which the adapter
 * reads to draw each check box, and the count label is refreshed after each change. Done returns
 * the selected paths in tap order under result code 5.
 */
package com.peldetia.muses.activitys.mulphoto;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选多张图片. 列出设备上的图片, 点一下选中或取消; 完成后以结果码 5 返回,
 * "pic" 里是选中图片的本地路径 (ArrayList<String>).
 */
public class SelectPhotoActivity extends BaseActivity {
	/** 返回给调用者的结果码 */
	public static final int RESULT_SELECT_PHOTO = 5;
	/**
	 * Task name that links the media query to its completion handler.
	 */
	private static final String LOADIMAGES = "loadImages";

	private GridView mGridView;
	private TextView mTvTotalCount;
	private PhotoAdapter mAdapter;
	/**
	 * Selected paths in the order they were tapped; a path appears at most once, because a second
	 * tap removes it.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("选择图片");
		getTitleActionBar().setTextRight("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list itself is passed, so with nothing selected the caller gets an empty
				// list rather than null.
				intent.putStringArrayListExtra("pic", mSelected);
				setResult(RESULT_SELECT_PHOTO, intent);
				finish();
			}
		});
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mTvTotalCount = (TextView) findViewById(R.id.id_total_count);
		mAdapter = new PhotoAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the same image twice adds its path and then removes it, leaving the
				// count where it started.
				String path = mAdapter._listData.get(position);
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else {
					mSelected.add(path);
				}
				// Redraws the visible rows so the tapped one shows its new check box state.
				mAdapter.notifyDataSetChanged();
				showCount();
			}
		});
		// Shows 0 selected out of 0 until the query ends, because the adapter is still empty at
		// this point.
		showCount();
		executeAsyncTask(LOADIMAGES);
	}

	private void showCount() {
		mTvTotalCount.setText("已选" + mSelected.size() + "张 / 共" + mAdapter.getCount() + "张");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(LOADIMAGES)) {
			// 设备上的全部图片, 新的在前
			List<String> paths = new ArrayList<String>();
			// Only the DATA column, the file path, is read; sorting by DATE_MODIFIED in descending
			// order puts the newest images first.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor gives an empty list instead of an error.
			if (cursor != null) {
				try {
					int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					while (cursor.moveToNext()) {
						String path = cursor.getString(dataColumn);
						// Rows without a path are skipped, so getView never builds a URI from
						// null.
						if (path != null) {
							paths.add(path);
						}
					}
				} finally {
					// finally closes the cursor even if getColumnIndexOrThrow or a read throws.
					cursor.close();
				}
			}
			return paths;
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(LOADIMAGES)) {
			// The list is cleared before adding, so a task that ends more than once does not
			// duplicate paths.
			mAdapter._listData.clear();
			mAdapter._listData.addAll((List<String>) result);
			mAdapter.notifyDataSetChanged();
			showCount();
		}
	}

	/**
	 * Grid adapter over the image paths. It reads the outer mSelected to choose each row's check
	 * box icon, so it has to be redrawn after any change to the selection.
	 */
	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public List<String> _listData = new ArrayList<String>();

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated with the grid as parent but not attached, so the row XML's layout params
			// apply. The holder caches both image views for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_selectphoto, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
				holder.select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = _listData.get(position);
			UniversalImageLoadTool.disPlay("file://" + path, holder.image, R.drawable.common_image_default);
			// Set on every call, because a recycled row still shows the previous path's state.
			holder.select.setImageResource(mSelected.contains(path) ? R.drawable.chechbox_press
					: R.drawable.checkbox_nomarl);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView select;
		}
	}
}
