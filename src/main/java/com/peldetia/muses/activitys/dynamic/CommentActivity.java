/*
 * Shows the comments of one share in a pull-to-refresh list, loaded 30 at a time, and opens the
 * write-comment screen. Each load runs as the LOADINGDATA task: a refresh or load-more listener
 * sets page, onAsyncTaskInBackground asks ShareService for that page, and onAsyncTaskEnd parses
 * the result into CommonentView items and either replaces or extends the adapter's list. The
 * "mode" intent extra chooses which service overload is called and whether a row reads name and
 * avatar from the comment itself or from its nested user. A comment posted on the write screen
 * comes back through onActivityResult under request code 1 and is put at the top of the list
 * without reloading.
 */
package com.peldetia.muses.activitys.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.CommonentView;
import com.peldetia.muses.service.ShareService;
import com.peldetia.muses.service.impl.ShareServiceImpl;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@SuppressLint("InflateParams") 
public class CommentActivity extends BaseActivity {
	
	/**
	 * Task name, compared in the background and end callbacks.
	 */
	private static final String LOADINGDATA = "loadingdata";
	/**
	 * Owns the rows shown; its _listData is changed directly by onActivityResult and
	 * onAsyncTaskEnd, each followed by notifyDataSetChanged.
	 */
	private CommentAdapter commentAdapter;
	private ZrcListView mLvComments;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Stays empty when the intent has no "shareId" extra; it is sent with every load and forwarded
	 * to the write screen.
	 */
	private String shareId = "";
	private TextView ed_messages;
	/**
	 * Page number sent with each load. Pull-to-refresh resets it to 1, load-more advances it.
	 */
	private int page = 1;
	private ShareService shareService = new ShareServiceImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mLvComments = (ZrcListView)  findViewById(R.id.listView);
		setPullStyleForListView(mLvComments);
		ed_messages = (TextView) findViewById(R.id.ed_messages);
		// Avatars are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// with no alpha.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (getIntent().hasExtra("shareId")) {
			shareId = getIntent().getStringExtra("shareId");
		}
		
			
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The up button hands result code 5 and an empty intent to the caller before
				// closing.
				setResult(5, data);
				finish();
			}
		});
		getTitleActionBar().setTitle("评论");
		
		//设置适配器
		commentAdapter = new CommentAdapter(this);
		mLvComments.setAdapter(commentAdapter);
		// Asks the list to start a refresh; loading is driven by the refresh start listener
		// registered below, which resets page to 1.
		mLvComments.refresh();
		
		//跳转写评论
		ed_messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users open the write screen under request code 1, the code
				// onActivityResult checks; others are sent to login with action "newsrelease".
				if (MusesApplication.isLogin()) {
					Intent intent = new Intent(CommentActivity.this, NewsReleaseActivity.class);
					intent.putExtra("shareId", shareId);
					// Passing "mode" on makes the write screen post through the same service
					// variant this list loads from.
					if(getIntent().hasExtra("mode")){
						intent.putExtra("mode", "1");
					}
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.activity_open, 0);
				}else{
					Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
	    			intent.setAction("newsrelease");
	    			startActivity(intent);
				}
			}
		});
		//监听下拉获取数据
		mLvComments.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				page = 1;
				executeAsyncTask(LOADINGDATA);
			}
		});
		mLvComments.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				page ++;
				executeAsyncTask(LOADINGDATA);
			}
		});
		
	}

	private void setPullStyleForListView(ZrcListView lv) {
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader _header = new SimpleHeader(this);
        _header.setTextColor(0xff0066aa);
        _header.setCircleColor(0xff33bbee);
        lv.setHeadable(_header);

        // 设置加载更多的样式（可选）
        SimpleFooter _footer = new SimpleFooter(this);
        _footer.setCircleColor(0xff33bbee);
        lv.setFootable(_footer);

        // 设置列表项出现动画（可选）
        lv.setItemAnimForTopIn(R.anim.topitem_in);
        lv.setItemAnimForBottomIn(R.anim.bottomitem_in);
        
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is used; setResult(RESULT_OK) then tells this screen's own caller
		// that a comment was added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				
				setResult(RESULT_OK);
				if (data.hasExtra("commonentView")) {
					CommonentView commonentView = (CommonentView) data.getExtras().getSerializable("commonentView");
					// Index 0 puts the new comment first; page is not changed, so a later
					// load-more still counts pages from the server's order.
					commentAdapter._listData.add(0, commonentView);
					commentAdapter.notifyDataSetChanged();
				}break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void displayImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, mDisplayImageOptions);
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)throws Exception {
		// The page size of 30 sent here must match the 30 that onAsyncTaskEnd compares against to
		// decide whether more pages exist.
		if(taskName.equals(LOADINGDATA)){
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("page", String.valueOf(page));
			_map.put("pageSize", String.valueOf(30));
			// Without "mode" the shareId goes as its own argument; with "mode" it travels inside
			// the parameter map to the other overload.
			if(!getIntent().hasExtra("mode")){
				return shareService.getCommentList(getApplicationContext(), shareId, _map);
			}
			else{
				_map.put("shareId", shareId);
				return shareService.getCommentList(getApplicationContext(), _map);
			}
			
		}
		// Task names other than LOADINGDATA are left to the base class.
		return super.onAsyncTaskInBackground(taskName, params);
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(LOADINGDATA)){
			// The background result is cast to ExtJsonForm; when it reports failure, its message
			// is shown as a toast and the list is left unchanged.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					ExtGridLoad extGridLoad = ParseJson.parseJsonArray(extJsonForm.getData(), CommonentView.class);
					// A full page of 30 lets the list load the next one; a shorter page is the last.
					if(extGridLoad.getList().size() < 30){
						mLvComments.stopLoadMore();
					}else{
						mLvComments.startLoadMore();
					}
					//实例化list对象
					List<CommonentView> _datas = new ArrayList<CommonentView>();
					for (int i = 0; i < extGridLoad.getList().size(); i++) {
						CommonentView commonentView = (CommonentView) extGridLoad.getList().toArray()[i];
						_datas.add(commonentView);
					}
					// Page 1 replaces the list; a later page is appended to it.
					if(page == 1){
						commentAdapter.setDatas(_datas);
					}else{
						commentAdapter._listData.addAll(_datas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				commentAdapter.notifyDataSetChanged();
			}else{
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			// Runs after both success and failure so the refresh indicator always ends once the
			// task finishes.
			mLvComments.setRefreshSuccess();
		}
	}
	
	/**
	 * Reads rows from _listData; setDatas swaps in a new list reference rather than copying, and
	 * the count, item and id methods treat a null list as empty.
	 */
	public class CommentAdapter extends BaseAdapter {
		//数据容器
		public List<CommonentView> _listData = new ArrayList<CommonentView>();
		private LayoutInflater inflater;
		
		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public void setDatas(List<CommonentView> datas) {
			_listData = datas;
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
			// A new row is inflated once and its child views cached in the tag; recycled rows take
			// them back from the tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.comment_item, null);
				holder.userImages = (RoundImageView) convertView.findViewById(R.id.user_images);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.ivPraise = (CheckBox) convertView.findViewById(R.id.iv_praise);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_landlord = (ImageView) convertView.findViewById(R.id.iv_landlord);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				// With "mode" the name comes from the comment's own nickName, otherwise from its
				// user; a null name is shown as an empty string.
				if(!getIntent().hasExtra("mode")){
					holder.tvName.setText(_listData.get(position).getUser().getNickName() == null ? "" : _listData.get(position).getUser().getNickName());
				}else{
					holder.tvName.setText(_listData.get(position).getNickName() == null ? "" : _listData.get(position).getNickName());
				}
				holder.tvContent.setText(_listData.get(position).getContent() == null ? "" : _listData.get(position).getContent());
				holder.tvTime.setText(TimeUtils.getFormerlyTime(_listData.get(position).getCreateTime()));
				// Visibility is set in both branches so a recycled row does not keep the landlord
				// icon of the comment it showed before.
				if (_listData.get(position).isLandlord()) {
					holder.iv_landlord.setVisibility(View.VISIBLE);
				}else{
					holder.iv_landlord.setVisibility(View.GONE);
				}
				if(!getIntent().hasExtra("mode")){
					// The avatar URL is image host + headUrl + "!avatar"; a null headUrl shows the
					// default drawable, which also clears a recycled row's old picture.
					if (_listData.get(position).getUser().getHeadUrl() != null) {
						displayImage(MusesApplication.getImghost()+_listData.get(position).getUser().getHeadUrl()+"!avatar", holder.userImages);
					}else{
						holder.userImages.setImageResource(R.drawable.common_default);
					}
				}else{
					if (_listData.get(position).getHeadUrl() != null) {
						displayImage(MusesApplication.getImghost()+_listData.get(position).getHeadUrl()+"!avatar", holder.userImages);
					}else{
						holder.userImages.setImageResource(R.drawable.common_default);
					}
				}
				holder.ivPraise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			return convertView;
		}
		
		private final class ViewHolder {
			private RoundImageView userImages;
			private TextView tvName;
			private TextView tvTime;
			private CheckBox ivPraise;
			private TextView tvContent;
			private ImageView iv_landlord;
		}
	}
	
}
