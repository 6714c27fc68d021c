/*
 * Shows the signed-in user's collected posts in a list and opens the tapped post in
 * CircleDetailActivity. onCreate sets up the title bar and the row click listener, then starts the
 * GETUSERCOLLECTION task. The three overridden task callbacks act only for that task name: the
 * start callback shows a progress dialog, the background callback calls the user service, and the
 * end callback turns the JSON array into CollectionDataView rows, installs a new adapter and
 * dismisses the dialog. The activity and its adapter share the same _listData list, and a
 * RESULT_OK return from the detail screen reloads it.
 */
package com.peldetia.muses.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.circle.CircleDetailActivity;
import com.peldetia.muses.model.CollectionDataView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @name 我收藏的帖子
 */
public class PostCollection extends BaseActivity {
	
	/**
	 * Task name matched with equals in every callback; any other name falls through to
	 * BaseActivity.
	 */
	public static final String GETUSERCOLLECTION = "getUserCollection";

	private UserService userService = new UserServiceImpl();
	/**
	 * Null until the first successful load; the adapter is built on this same list reference, so
	 * list positions and row positions line up.
	 */
	private List<CollectionDataView> _listData;
	private ListView listview;//连接到listview上显示
	MyCollectionAdapter adapter;
	
	/**
	 * Request code that onActivityResult matches to decide whether to reload after the detail
	 * screen closes.
	 */
	private static final int COLLECTREQUEST = 205;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_collection);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		getTitleActionBar().setTitle("我收藏的帖子");
		listview=(ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent _intent = new Intent(PostCollection.this,CircleDetailActivity.class);				
				// position indexes _listData directly, which works because the adapter shows
				// exactly this list in the same order.
				_intent.putExtra("shareId", _listData.get(position).getObjectId());//传递帖子的ID
				_intent.putExtra("title", _listData.get(position).getTitle());//传递帖子的标题
				startActivityForResult(_intent,COLLECTREQUEST);
			}
		});
		// First load; later reloads come only from onActivityResult.
		executeAsyncTask(GETUSERCOLLECTION);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETUSERCOLLECTION)) {
			// Stored in the inherited progressDlg field so onAsyncTaskEnd can dismiss it when the
			// task finishes.
			progressDlg = new ProgressDialog(this,R.string.loading);
			progressDlg.show();
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if (taskName.equals(GETUSERCOLLECTION)) {
			Map<String, String> _map = new HashMap<String, String>();
			// The service receives this single fixed entry and nothing else.
			_map.put("type", "2");
			result = userService.getUserCollection(getApplicationContext(), _map);
		} else {
			result = super.onAsyncTaskInBackground(taskName, params);
		}

		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETUSERCOLLECTION)) {
			ExtJsonForm extJsonForm = (ExtJsonForm)result;
			if (extJsonForm.isSuccess()) {
				try {
					// getData must be a JSON array string; each element is read back as a string
					// and parsed on its own into CollectionDataView. An empty array gives an empty
					// list and zero rows, while a non-array throws and leaves the previous list
					// and adapter in place.
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					List<CollectionDataView> listData = new ArrayList<CollectionDataView>();
					for(int i=0;i<jsonArray.length();i++){
						CollectionDataView collectionDataView = (CollectionDataView)ParseJson.parseClass(jsonArray.getString(i), CollectionDataView.class);
						listData.add(collectionDataView);
					 }
					// The new list fully replaces the old one and a fresh adapter is set instead
					// of notifying the old one, so a reload never mixes old and new rows.
					_listData = listData;
					adapter = new MyCollectionAdapter(getApplicationContext(),_listData);
					listview.setAdapter(adapter);
				} catch (Exception e) {
						e.printStackTrace();
					} 
            }else{
            	ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
            }
            // Sits after the success/failure branches, so the dialog closes on success, on a
            // server failure and after a parse exception alike.
            if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; a cancelled or plain back return keeps the current list.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case COLLECTREQUEST:
				executeAsyncTask(GETUSERCOLLECTION);
				break;
			}
		}
	}

	class MyCollectionAdapter extends BaseAdapter{	
		
		private LayoutInflater inflater;				
	    /**
	     * Shadows the activity's field of the same name; the constructor swaps the default empty
	     * list for the caller's reference.
	     */
	    public List<CollectionDataView> _listData = new ArrayList<CollectionDataView>();
		
		public MyCollectionAdapter(Context context,List<CollectionDataView> _listData){
			inflater=LayoutInflater.from(context);
			this._listData=_listData;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView shows nothing instead of failing.
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is simply the position, because the rows carry no separate numeric id here.
			return _listData == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a new row is inflated and its TextView cached in a
			// ViewHolder tag, and a recycled row reuses that cached lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.collection_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.collection_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(_listData.get(position).getTitle());
			return convertView;
		}
		
		public final class ViewHolder {
			private TextView tv_title;
		}
	}
}
