/*
 * Adapter that lists test types from ChildTestView items, each row showing a name and a
 * description. Each row's click listener opens TestCategorizationActivity with that row's item
 * serialized into the intent, so the whole item is passed to the next screen.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.test.TestCategorizationActivity;
import com.peldetia.muses.model.ChildTestView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test type rows: the type's name and description. Tapping a row opens TestCategorizationActivity
 * with the type in the "childTestView" extra. Callers fill the public _listData directly.
 */
public class ChildTestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept to build the intent and to start the next activity when a row is clicked.
	 */
	private Context mContext;
	public List<ChildTestView> _listData = new ArrayList<ChildTestView>();

	public ChildTestAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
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
			// Inflated with a null parent, so the layout params on the row XML's root are ignored.
			convertView = inflater.inflate(R.layout.common_childtest_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture the item at this position.
		final ChildTestView childTestView = _listData.get(position);
		holder.tv_title.setText(childTestView.getName() == null ? "" : childTestView.getName());
		holder.tv_content.setText(childTestView.getDescribe() == null ? "" : childTestView.getDescribe());
		// The listener is set again on every call so a recycled row opens its current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TestCategorizationActivity.class);
				Bundle bundle = new Bundle();
				// The item is stored under "childTestView"; the opened screen must read it back
				// under the same key.
				bundle.putSerializable("childTestView", childTestView);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_title;
		private TextView tv_content;
	}
}
