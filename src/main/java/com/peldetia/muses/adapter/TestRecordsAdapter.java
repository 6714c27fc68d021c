/*
 * Shows TestRecordsView entries as common_test_records_item rows. Each row holds the test type's
 * name and description, the record's formatted creation time, and the result's title and getResume
 * text. Callers fill the public listData, and getView reuses recycled rows through the ViewHolder
 * tag. Each bind writes all five of these text views, using an empty string for any missing type,
 * result or field, so a recycled row never shows another record's text.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.TestRecordsView;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TestRecordsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public and filled by callers. The count methods treat a null list as empty.
	 */
	public List<TestRecordsView> listData = new ArrayList<TestRecordsView>();
	public TestRecordsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row caches its child views in the holder stored as its tag, and a recycled row
		// takes the holder back from that tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_test_records_item, null);
			holder.listview = (ListView)convertView.findViewById(R.id.listview);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_again_select = (TextView)convertView.findViewById(R.id.tv_again_select);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
			holder.tv_details_title = (TextView)convertView.findViewById(R.id.tv_details_title);
			holder.tv_details_time = (TextView)convertView.findViewById(R.id.tv_details_time);
			holder.tv_details_content = (TextView)convertView.findViewById(R.id.tv_details_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Name, description and time are bound only under a non-null test type. A null type clears
		// all three, including the time even when createTime is set, and a null createTime alone
		// gives an empty time.
		if(listData.get(position).getTestType()!=null){
			holder.tv_title.setText(listData.get(position).getTestType().getName() == null ? "" : listData.get(position).getTestType().getName()); 
			holder.tv_content.setText(listData.get(position).getTestType().getDescribe() == null ? "" : listData.get(position).getTestType().getDescribe());
			//时间
			holder.tv_details_time.setText(listData.get(position).getCreateTime() == null ? "" : TimeUtils.getyesar(listData.get(position).getCreateTime()));
		}else{
			holder.tv_title.setText("");
			holder.tv_content.setText("");
			holder.tv_details_time.setText("");
		}
		
		// The result's title and getResume text are cleared together when the result is null.
		if(listData.get(position).getResult()!=null){
			holder.tv_details_title.setText(listData.get(position).getResult().getTitle() == null ? "" : listData.get(position).getResult().getTitle());
			holder.tv_details_content.setText(listData.get(position).getResult().getResume() == null ? "" : listData.get(position).getResult().getResume());
		}else{
			holder.tv_details_title.setText("");
			holder.tv_details_content.setText("");
		}
		
		return convertView;
	}

	private final class ViewHolder {

		private ListView listview;
		private TextView tv_title;
		private TextView tv_again_select;
		private TextView tv_content;
		private TextView tv_number;
		private TextView tv_details_title;
 		private TextView tv_details_time;
		private TextView tv_details_content;
	}

}
