/*
 * Organisation search screen: it shows saved search history until there is a query, then runs a
 * paged search in the background and lists the results. Every way of starting a search (typing,
 * the search button, a history tap or intent extras) sets orgName, resets page to 1, clears the
 * result adapter and swaps the history panel for the result list before queueing the SEARCHORG
 * task. onAsyncTaskInBackground builds the request from the shared fields lat, lng, page, orgName
 * and categroyId. onAsyncTaskEnd appends the returned rows and advances page, so pull-to-refresh
 * continues from there.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshBase;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.DiscoverDataAdapter;
import com.peldetia.muses.adapter.HistoryListAdapter;
import com.peldetia.muses.db.HistoryTableHelper;
import com.peldetia.muses.model.DiscoverView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索栏
 * 
 */
public class DiscoverSearchActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Task name passed to every executeAsyncTask call and compared in all three async callbacks to
	 * pick the search branch.
	 */
	private static final String SEARCHORG = "searchorg";
	/** 搜索输入栏 */
	private EditText ed_search;
	/** 取消 **/
	private TextView tv_cancel;
	
	/** 首次进入，浏览历史记录列表 */
	private ListView listview_history;
	/** 历史记录列表适配器 */
	private HistoryListAdapter historyListAdapter;
	/** 浏览历史，清除按钮 */
	private TextView tv_clear_history;
	
	/** 搜索 */
	private ImageView iv_search;
	/** 没有搜索到数据图片 */
	private LinearLayout search_null_data;
	/** 历史记录 */
	private LinearLayout history_list;
	/** 搜索所用名称 */
	private String orgName = "";
	/** 搜索结果列表 */
	private PullToRefreshListView search_data;
	
	/**
	 * 搜到的数据列表
	 */
	private DiscoverDataAdapter discoverDataAdapter;
	/** 纬度 */
	private double lat = 0;
	/** 经度 */
	private double lng = 0;
	/** 页数 */
	private int page = 1;
	/** 是否表示刷新 */
	private boolean isRefresh = true;
	/** 机构接口实现层 */
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	/** 课程类别Id */
	private int categroyId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_search);
		
		//界面控件初始化
		initView();
		// History can only load after initView, because that is where the adapter and the footer's
		// clear button are created; the clear button is hidden when there are no entries.
		historyListAdapter._listData.addAll(HistoryTableHelper.findHistory(getApplicationContext()));
		historyListAdapter.notifyDataSetChanged();
		if(historyListAdapter._listData.size()<=0){
	        	tv_clear_history.setVisibility(View.GONE);
	    }
	    else{
	       	tv_clear_history.setVisibility(View.VISIBLE);
	    }
		// Caller coordinates are kept only when present, otherwise lat and lng stay 0; the
		// searchName and categroyId branches below replace them with the application's stored
		// location.
		if (getIntent().hasExtra("lat")) {
			lat = getIntent().getDoubleExtra("lat", 0);
		}
		if (getIntent().hasExtra("lng")) {
			lng = getIntent().getDoubleExtra("lng", 0);
		}
		
		search_data.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Opens the detail screen for the tapped row, passing that row's id under
				// discoverId.
				Intent intent = new Intent(DiscoverSearchActivity.this, DiscoverDetailsActivity.class);
				intent.putExtra("discoverId", discoverDataAdapter._listData.get(position).getId());
				
				//最后一步，存储查询条件
				String tappedName = discoverDataAdapter._listData.get(position).getName();
				// The tapped item's name goes into history; orgName keeps the query, so a later
				// pull-to-refresh loads that query's next page.
				HistoryTableHelper.saveHistory(getApplicationContext(), tappedName);
				startActivity(intent);
			}
			
		});
		
		 // 上拉/下拉刷新事件侦听器
		search_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = false;
				// A pull leaves page and orgName as they are, so the search fetches the page after
				// the last non-empty one and appends it.
				executeAsyncTask(SEARCHORG);
			}
		});
		// A passed search name is saved to history and searched at once from page 1, with the
		// result list shown instead of history. Setting the text runs that search through the
		// text watcher, so it is set last.
		if (getIntent().hasExtra("searchName")) {
			orgName = getIntent().getStringExtra("searchName");
			
			HistoryTableHelper.saveHistory(getApplicationContext(), orgName);
			// The application's stored coordinates override any lat and lng extras for this
			// search.
			lat = MusesApplication.getLat();
			lng = MusesApplication.getLng();
			page = 1;
			discoverDataAdapter._listData.clear();
			
			history_list.setVisibility(View.GONE);
			search_data.setVisibility(View.VISIBLE);
			
			ed_search.setText(orgName);
		}
		// Starts a search from page 1 in that category, by whatever orgName holds, which is empty
		// unless searchName was also passed.
		if (getIntent().hasExtra("categroyId")) {
			categroyId = getIntent().getIntExtra("categroyId", 0);
			lat = MusesApplication.getLat();
			lng = MusesApplication.getLng();
			page = 1;
			discoverDataAdapter._listData.clear();
			
			history_list.setVisibility(View.GONE);
			search_data.setVisibility(View.VISIBLE);
			
			executeAsyncTask(SEARCHORG);
		}
	}
	

	/**
	 * 控件初始化
	 */
	private void initView() {
		
		ed_search = (EditText)findViewById(R.id.ed_search);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		listview_history = (ListView)findViewById(R.id.listview_history);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		
		// Both adapters are created here, so onCreate must call initView before it fills history
		// or adds result-list listeners.
		historyListAdapter = new HistoryListAdapter(getApplicationContext());
		listview_history.setAdapter(historyListAdapter);
		historyListAdapter.notifyDataSetChanged();
		// The clear-history button sits in a footer inflated without a parent and attached to the
		// history list, so it scrolls with the entries and is hidden on its own when the list is
		// empty.
		View footerView = LayoutInflater.from( this ).inflate(R.layout.common_clear_history,  null );
		tv_clear_history = (TextView) footerView.findViewById(R.id.tv_clear_history);
		tv_clear_history.setOnClickListener(this);
		listview_history.addFooterView(footerView);
		
		search_null_data = (LinearLayout)findViewById(R.id.search_null_data);
		history_list = (LinearLayout)findViewById(R.id.history_list);
		search_data = (PullToRefreshListView)findViewById(R.id.listView);
		
		// 为适配器赋值
		discoverDataAdapter = new DiscoverDataAdapter(
				getApplicationContext());
		search_data.getRefreshableView().setAdapter(discoverDataAdapter);
		// Starts with history shown and results hidden; each search path swaps the two, and an
		// empty query swaps them back.
		history_list.setVisibility(View.VISIBLE);
		search_data.setVisibility(View.GONE);
		tv_cancel.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					
				// A history tap searches that saved name without putting it into the edit box and
				// without saving it again.
				orgName = historyListAdapter._listData.get(position);
				page = 1;
				discoverDataAdapter._listData.clear();
				
				history_list.setVisibility(View.GONE);
				search_data.setVisibility(View.VISIBLE);
				
				// Any search still pending is cancelled before the new one is queued, as in the
				// other search paths.
				cancelAsyncTask();
				executeAsyncTask(SEARCHORG);
			}
			
		});
		ed_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty. Every edit restarts the search at page 1,
				// dropping any search still on its way, but only the search button or a result tap
				// records history.
				if (ed_search.getText().toString().trim().length() > 0) {
					// orgName keeps the raw text, including leading and trailing spaces; only the
					// emptiness check trims it.
					orgName = ed_search.getText().toString();
					page = 1;
					discoverDataAdapter._listData.clear();
					
					history_list.setVisibility(View.GONE);
					search_data.setVisibility(View.VISIBLE);
					
					cancelAsyncTask();
					executeAsyncTask(SEARCHORG);
				}
				else {
					// Emptying the box, including by deleting text, reloads history from storage,
					// so names saved since onCreate appear.
					ToastUtil.showToast(getApplicationContext(), "请输入查询条件");
					
					history_list.setVisibility(View.VISIBLE);
					search_data.setVisibility(View.GONE);
					
					historyListAdapter._listData.clear();
					historyListAdapter._listData.addAll(HistoryTableHelper.findHistory(getApplicationContext()));
					if(historyListAdapter._listData.size()<=0){
			        	tv_clear_history.setVisibility(View.GONE);
			        }
			        else{
			        	tv_clear_history.setVisibility(View.VISIBLE);
			        }
					historyListAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_clear_history://清空搜索历史
			// After the delete, history is read back from storage instead of just clearing the
			// adapter, so the list and footer show what storage still holds.
			HistoryTableHelper.deleteHistory(getApplicationContext());
			historyListAdapter._listData.clear();
			historyListAdapter._listData.addAll(HistoryTableHelper.findHistory(getApplicationContext()));
			historyListAdapter.notifyDataSetChanged();
	        if(historyListAdapter._listData.size()<=0){
	        	tv_clear_history.setVisibility(View.GONE);
	        }
	        else
	        	tv_clear_history.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_search:
			// Uses the same check as the text watcher, but the button also saves the query to
			// history before searching.
			if (ed_search.getText().toString().trim().length() > 0)
			{
				orgName = ed_search.getText().toString();
				HistoryTableHelper.saveHistory(getApplicationContext(), orgName);
				page = 1;
				discoverDataAdapter._listData.clear();
				
				history_list.setVisibility(View.GONE);
				search_data.setVisibility(View.VISIBLE);
				
				cancelAsyncTask();
				executeAsyncTask(SEARCHORG);
			}
			else
			{
				ToastUtil.showToast(getApplicationContext(), "请输入查询条件");
				
				history_list.setVisibility(View.VISIBLE);
				search_data.setVisibility(View.GONE);
				
				historyListAdapter._listData.clear();
				historyListAdapter._listData.addAll(HistoryTableHelper.findHistory(getApplicationContext()));
				if(historyListAdapter._listData.size()<=0){
		        	tv_clear_history.setVisibility(View.GONE);
		        }
		        else{
		        	tv_clear_history.setVisibility(View.VISIBLE);
		        }
				historyListAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(SEARCHORG)) {
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if (taskName.equals(SEARCHORG))
		{
			// Page size is fixed at 30. When orgName is blank no orgName key is sent, and a
			// categroyId of 0 means no category.
			Map<String, String> paramMap = new HashMap<String, String>();
			// Coordinates are sent as their String.valueOf forms, so unset ones go out as 0.0.
			paramMap.put("lat", String.valueOf(lat));
			paramMap.put("lng", String.valueOf(lng));
			// page is read when the task runs, so it is the value left by the last finished
			// search: 1 after any new query, then 2 once page 1 has returned rows.
			paramMap.put("page", String.valueOf(page));
			paramMap.put("pageSize", String.valueOf(30));
			if (orgName.trim().length() > 0) {
				paramMap.put("orgName", orgName);
			}
			if (categroyId > 0) {
				paramMap.put("categroyId", String.valueOf(categroyId));
			}
			// The value orgSearch returns reaches onAsyncTaskEnd as result, which casts it to
			// ExtJsonForm.
			result = searchOrgService.orgSearch(getApplicationContext(), paramMap);
		} else
		{
			// Any other task name is handed to BaseActivity unchanged.
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(SEARCHORG)) {
			try {
				ExtJsonForm extJsonForm = (ExtJsonForm) result;
				// On a failed reply the server message is shown as a toast, and the list and page
				// stay as they were.
				if (extJsonForm.isSuccess()) {
					ExtGridLoad data = ParseJson.parseJsonArray(
							extJsonForm.getData(), DiscoverView.class);
					// page advances only when rows came back. For example, page 1 with 30 rows
					// moves page to 2, and page 2 with 0 rows leaves it at 2, so the next pull
					// asks for page 2 again.
					if (data.getList().size() > 0) {
						page += 1;
					}
					// Rows are appended and never replace earlier ones; clearing happens only
					// where a new search starts, so each pull extends the list.
					for (int i = 0; i < data.getList().size(); i++) {
						DiscoverView discoverView = (DiscoverView) data
								.getList().toArray()[i];
						discoverDataAdapter._listData.add(discoverView);
					}
					discoverDataAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The pull indicator is ended on success, failure and exception alike.
			search_data.onRefreshComplete();
		}
	}
}
