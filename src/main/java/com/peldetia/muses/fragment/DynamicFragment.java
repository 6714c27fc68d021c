/*
 * Shows a paged, pull-to-refresh list of shared posts fetched through ShareService 30 rows at a
 * time, and a placeholder layout when there is nothing to show. The page counter and the adapter's
 * row list are the shared state. onActivityCreated, the login/logout receiver and the refresh
 * listener each set or keep page and then start the LOADINGDATA task. onAsyncTaskInBackground
 * reads page, and onAsyncTaskEnd appends the parsed rows, advances page and chooses between the
 * list and the placeholder. A load starts only when a non-blank Cookie preference is stored; the
 * receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.peldetia.muses.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshBase;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.dynamic.DynamicImagesActivity;
import com.peldetia.muses.model.ShareDataView;
import com.peldetia.muses.service.ShareService;
import com.peldetia.muses.service.impl.ShareServiceImpl;
import com.peldetia.muses.widght.ProgressDialog;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFragment extends BaseFragment{
	
	
	
	/**
	 * Static, so it holds the title view of whichever instance ran onCreateView last;
	 * onActivityCreated sets its text.
	 */
	public static TextView common_title_location;
	private PullToRefreshListView listView;
	private LinearLayout line_null;
	
	
	/**
	 * Task name that routes the three async callbacks below to the share-list request.
	 */
	private static final String LOADINGDATA = "loadingData";
	
	/**
	 * 1-based page number sent to the server. onAsyncTaskEnd advances it only when a page returns
	 * rows, so an empty reply makes the next load ask for the same page again.
	 */
	private int page = 1;
	/**
	 * Stays true only until the first pull refresh sets it false; after that, every load,
	 * including those started by the receiver, runs without the progress dialog.
	 */
	private boolean isRefresh=true;
	
	private DynamicDataAdapter dynamicDataAdapter;
	
	private ShareService shareService = new ShareServiceImpl();
	//广播接受者
	private BroadcastReceiver  broadcastReceiver  = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Both actions run the same cookie check, so the view follows the stored
					// cookie, not the action name. A reload starts again from page 1 with no rows.
					page = 1;
					// Clearing and notifying before the new request makes the list redraw empty,
					// so rows from the earlier load are not left beside the fresh page 1.
					dynamicDataAdapter._listData.clear();
					dynamicDataAdapter.notifyDataSetChanged();
					if(action.equals("login")){//接受登录消息
						//判断是否登录成功
						if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){//判断是否为空
							executeAsyncTask(LOADINGDATA);
						}else{
							line_null.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}else if(action.equals("logout")){//接受登出消息
						if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){//判断是否为空
							executeAsyncTask(LOADINGDATA);
						}else{
							line_null.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				}
			};
			
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built here, before the receiver is registered at the end of this method,
		// so onReceive always finds it non-null.
		dynamicDataAdapter = new DynamicDataAdapter(getActivity());
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_main_top, null);
		
		// ListView on older Android releases accepts a header only before setAdapter, so this
		// order must stay. The header also takes list position 0, shifting adapter rows by one in
		// click positions.
		listView.getRefreshableView().addHeaderView(view);
		listView.getRefreshableView().setAdapter(dynamicDataAdapter);
		dynamicDataAdapter.notifyDataSetChanged();
		
		
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		
		listView.setOnRefreshListener(new MyOnRefreshListener());
		
		// Sets the shared static title view found in onCreateView, which runs before this
		// callback.
		common_title_location.setText("动态");
		
		//判断是否登录成功
		if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){//判断是否为空
			executeAsyncTask(LOADINGDATA);
		}else{
			line_null.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		//注册广播
		registerBroadcastReceiver();
		
	}
	
	//刷新
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener{
		@Override
		public void onRefresh() {
			// Pull-down mode restarts from page 1 with an empty list. Any other mode keeps page, so
			// the next page is fetched and appended after the existing rows.
			if(listView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
				page = 1;
				dynamicDataAdapter._listData.clear();
				dynamicDataAdapter.notifyDataSetChanged();
			}
			// From here on onAsyncTaskStart skips the progress dialog, since the pull header
			// already shows progress.
			isRefresh = false;
			executeAsyncTask(LOADINGDATA);
		}
	}
	
	/**
	 * The same receiver is registered twice, once per action filter; Android keeps both filters
	 * for the one receiver, and the single unregisterReceiver in onDestroy removes them together.
	 * Senders must broadcast the exact action strings "login" and "logout".
	 */
	public void registerBroadcastReceiver(){
		//注册广播
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("login");
		getActivity().registerReceiver(broadcastReceiver, loginFilter);
		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction("logout");
		getActivity().registerReceiver(broadcastReceiver, logoutFilter);
	}
	/**
	 * 类说明：适配器
	 */
	public class DynamicDataAdapter extends BaseAdapter {
		/**
		 * At most one row is expanded. -1 means none. A tap expands its row unless that row is the
		 * expanded one.
		 */
		private int selectPosition = -1;
		private LayoutInflater inflater;
		/**
		 * Public and mutated directly by the fragment; whoever adds or clears rows must call
		 * notifyDataSetChanged afterwards, as every caller here does.
		 */
		public List<ShareDataView> _listData;
		
		public DynamicDataAdapter(Context context){
			inflater = LayoutInflater.from(context);
			_listData = new ArrayList<ShareDataView>();
		}
		@Override
		public int getCount() {
			// Returns 0 rather than failing when the list is null, so an empty adapter draws no
			// rows.
			return _listData==null?0:_listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData==null?null:_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return _listData==null?0:position;
		}

		/**
		 * Row views are recycled through the ViewHolder stored in the tag. A reused row may have
		 * shown another post, so every field and every listener is set again on each call; the
		 * listeners capture this call's position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.main_dynamic_list_item, null);
				holder.iv_logo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.images1 = (ImageView) convertView.findViewById(R.id.images1);
				holder.tv_multimap = (TextView) convertView.findViewById(R.id.tv_multimap);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.btn_share = (ImageView) convertView.findViewById(R.id.btn_share);
				holder.tv_messages = (TextView) convertView.findViewById(R.id.tv_messages);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
				holder.line_message = (LinearLayout) convertView.findViewById(R.id.line_message);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A null logo falls back to the default background. Otherwise the background is
			// cleared and the relative logo path is prefixed with the image host that HomeFragment
			// stores in MusesApplication after its init request.
			if(_listData.get(position).getSimpleOrg().getLogo() != null){
				holder.iv_logo.setBackgroundResource(0);
				displayImage(MusesApplication.getImghost()+_listData.get(position).getSimpleOrg().getLogo(), holder.iv_logo);
			}else{
				holder.iv_logo.setBackgroundResource(R.drawable.common_image_default);
			}
			holder.tv_name.setText(_listData.get(position).getSimpleOrg().getName()==null?"":_listData.get(position).getSimpleOrg().getName());
			holder.tv_time.setText(_listData.get(position).getCreateTime()==null?"":_listData.get(position).getCreateTime());
			// Only the first image is shown. Clearing the bitmap when there are none keeps a
			// recycled row from showing the previous post's picture.
			if(_listData.get(position).getImgList().size()>0){
				displayImage(MusesApplication.getImghost()+_listData.get(position).getImgList().get(0).getImgUrl(), holder.images1);
			}else{
				holder.images1.setImageBitmap(null);
			}
			holder.tv_title.setText(_listData.get(position).getTitle()==null?"":_listData.get(position).getTitle());
			
			holder.btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePopView.showShareDialoge(getActivity(), _listData.get(position).getTitle(), 
							_listData.get(position).getContent(), "", MainActivity.line_share);
				}
			});
			// Wraps the comment count in parentheses, e.g. 5 becomes "(5)".
			holder.tv_messages.setText("("+String.valueOf(_listData.get(position).getCommCount())+")");
			holder.line_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					// Opens the comment screen for this post by its id.
					intent.putExtra("shareId", _listData.get(position).getId());
					intent.putExtra("mode", "1");
					startActivity(intent);
				}
			});
			holder.tv_content.setText(_listData.get(position).getContent()==null?"":_listData.get(position).getContent());
			Resources res = getResources();   
			// Both arrow drawables are loaded on every bind. setCompoundDrawables draws a drawable
			// at its current bounds, which is why the bounds are set to the minimum size below.
			final Drawable images_top = res.getDrawable(R.drawable.icon_top);//获取资源图片 
			final Drawable images_down = res.getDrawable(R.drawable.icon_down);  
			images_top.setBounds(0, 0, images_top.getMinimumWidth(), images_top.getMinimumHeight());//必须设置图片大小，否则不显示 
			images_down.setBounds(0, 0, images_down.getMinimumWidth(), images_down.getMinimumHeight());
			// Binding follows selectPosition, so after a notify, rows that are no longer selected
			// collapse back to one line.
			if (selectPosition == position) {
				holder.tv_content.setSingleLine(false);
				holder.tv_expand.setText("收起");
				holder.tv_expand.setCompoundDrawables(null, null, images_top, null);
			} else {
				holder.tv_content.setSingleLine(true);
				holder.tv_expand.setText("展开");
				holder.tv_expand.setCompoundDrawables(null, null, images_down, null);
			}
			holder.tv_expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row is updated at once through its holder. notifyDataSetChanged
					// then rebinds all rows, so if row 3 was expanded and row 5 is tapped,
					// selectPosition becomes 5 and row 3 collapses; tapping row 5 again sets -1
					// and collapses it.
					if(selectPosition != position){
						selectPosition = position;
						holder.tv_content.setSingleLine(false);
						holder.tv_expand.setText("收起");
						holder.tv_expand.setCompoundDrawables(null, null, images_top, null);
					} else {
						selectPosition = -1;
						holder.tv_content.setSingleLine(true);
						holder.tv_expand.setText("展开");
						holder.tv_expand.setCompoundDrawables(null, null, images_down, null);
					}
					notifyDataSetChanged();
				}
			});
			holder.images1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing opens when the post has no images. The whole post is passed as a
					// Serializable extra under "images".
					if(_listData.get(position).getImgList().size()>0){
						Intent intent = new Intent(getActivity(), DynamicImagesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("images", _listData.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		private final class ViewHolder {
			private RoundImageView iv_logo;
			private TextView tv_name;
			private TextView tv_time;
			private ImageView images1;
			private TextView tv_multimap;
			private TextView tv_title;
			private ImageView btn_share;
			private TextView tv_messages;
			private TextView tv_content;
			private TextView tv_expand;
			private LinearLayout line_message;
		}
	}
	
	/**
	 * Runs before onActivityCreated, so listView, the title and the placeholder are set by the
	 * time that method uses them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		common_title_location = (TextView) view.findViewById(R.id.common_title_location);
		line_null = (LinearLayout) view.findViewById(R.id.line_null);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated; it removes both action filters.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Shows the dialog only while isRefresh is still true. It is kept in the inherited
		// progressDlg field so onAsyncTaskEnd can dismiss it.
		if(taskName.equals(LOADINGDATA)){
			if(isRefresh){
				progressDlg = new ProgressDialog(getActivity(), R.string.loading);
				progressDlg.show();
			}
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if(taskName.equals(LOADINGDATA)){
			Map<String , String> _map = new HashMap<String, String>();
			// Page size is fixed at 30; page is read from the field at request time, so any reset
			// made before executeAsyncTask is what gets sent.
			_map.put("page", String.valueOf(page));
			_map.put("pageSize", "30");
			result = shareService.shareList(getActivity(),_map);
		}else{
			result= super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(LOADINGDATA)){
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					ExtGridLoad extGridLoad = ParseJson.parseJsonArray(extJsonForm.getData(), ShareDataView.class);
					// Example: page 1 returns 30 rows, so page becomes 2 and the next pull-up
					// requests page 2; if that returns 0 rows, page stays 2.
					if(extGridLoad.getList().size()>0){
						page++;
					}
					for (int i = 0; i < extGridLoad.getList().size(); i++) {
						ShareDataView dataView = (ShareDataView) extGridLoad.getList().toArray()[i];
						dynamicDataAdapter._listData.add(dataView);
					}
					dynamicDataAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), R.string.loading);
			}
			// Visibility follows the total row count, not this reply, so a pull-up that returns
			// nothing keeps existing rows visible.
			if(dynamicDataAdapter._listData.size()>0){
				listView.setVisibility(View.VISIBLE);
				line_null.setVisibility(View.GONE);
			}else{
				listView.setVisibility(View.GONE);
				line_null.setVisibility(View.VISIBLE);
			}
			if(progressDlg != null){
				progressDlg.dismiss();
				// Clearing the field lets the next start create a fresh dialog.
				progressDlg = null;
			}
			// Called on every LOADINGDATA end, success or not, so the pull header never stays in
			// its refreshing state.
			listView.onRefreshComplete();
		}
	}
}
