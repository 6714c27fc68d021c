/*
 * Shows a paged, pull-to-refresh list of shared posts for one organization, whose id arrives as
 * the "orgId" intent extra. Each load runs through the base activity's named async task.
 * onAsyncTaskStart may show a progress dialog, onAsyncTaskInBackground calls the share service
 * with orgId, page and a page size of 30, and onAsyncTaskEnd parses the reply, appends rows to the
 * adapter and advances page. A reply with code 410 opens the login screen, and an OK result from
 * it reruns the load. The inner adapter draws each post and tracks which single row has its text
 * expanded.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshBase;
import com.ixbetia.androidlibary.pulltorefrsh.PullToRefreshListView;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.dynamic.DynamicImagesActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.ShareDataView;
import com.peldetia.muses.service.ShareService;
import com.peldetia.muses.service.impl.ShareServiceImpl;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyDetailsActivity extends BaseActivity {

	/**
	 * Task name used both to start the load and to pick it out in each async callback.
	 */
	private static final String AGENCYLIST = "agencylist";
	private PullToRefreshListView listView;
	private DynamicDataAdapter dynamicDataAdapter;
	private LinearLayout line_share;// 分享
	/**
	 * Stays 0 when the extra is absent; then no initial load runs, but a pull-to-refresh still
	 * loads with orgId 0.
	 */
	private int orgId = 0;
	/**
	 * 1-based page sent to the service; it only grows and is never reset, so every load asks for
	 * the next page and appends it.
	 */
	private int page = 1;
	private ShareService shareService = new ShareServiceImpl();
	/**
	 * True only until the first pull-to-refresh, which sets it false for good, so later loads
	 * after login or a new intent also run without the dialog.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agency_details);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getTitleActionBar().setTitle("精彩瞬间");
		line_share = (LinearLayout) findViewById(R.id.line_share);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		dynamicDataAdapter = new DynamicDataAdapter(this);
		// The adapter goes on the inner ListView wrapped by the pull-to-refresh view.
		listView.getRefreshableView().setAdapter(dynamicDataAdapter);

		// The first load starts only when the extra is present.
		if (getIntent().hasExtra("orgId")) {
			orgId = getIntent().getIntExtra("orgId", 0);
			executeAsyncTask(AGENCYLIST);
		}

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pulled loads skip the dialog because the list shows its own indicator, which
				// onAsyncTaskEnd stops with onRefreshComplete.
				isRefresh = false;
				executeAsyncTask(AGENCYLIST);
			}
		});

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(AGENCYLIST)) {
			if (isRefresh) {
				// progressDlg is inherited state; onAsyncTaskEnd dismisses it and sets it back to
				// null.
				progressDlg = new ProgressDialog(this, R.string.loading);
				progressDlg.show();
			}

		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if (taskName.equals(AGENCYLIST)) {
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("orgId", String.valueOf(orgId));
			_map.put("page", String.valueOf(page));
			_map.put("pageSize", "30");
			// The returned object reaches onAsyncTaskEnd as result, where it is cast to
			// ExtJsonForm.
			result = shareService.shareList(getApplicationContext(), _map);
		} else {
			// Task names other than AGENCYLIST are left to the base activity.
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);

		if (taskName.equals(AGENCYLIST)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			ExtGridLoad extGridLoad;
			if (extJsonForm.isSuccess()) {
				try {
					extGridLoad = ParseJson.parseJsonArray(extJsonForm.getData(), ShareDataView.class);
					
					// page moves on only when rows came back, so an empty page is asked for again
					// on the next pull; e.g. page 2 returns 30 rows, so page becomes 3; page 3
					// returns 0 rows, so it stays 3.
					if (extGridLoad.getList().size() > 0) {
						page += 1;
					}

					for (int i = 0; i < extGridLoad.getList().size(); i++) {
						// Rows are appended to the existing list and never replace it, so each
						// load adds to what is already shown.
						ShareDataView dataView = (ShareDataView) extGridLoad.getList().toArray()[i];
						 dynamicDataAdapter._listData.add(dataView);
					}
					dynamicDataAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Code 410 sends the user to log in; request code 10 is the one onActivityResult
				// answers by reloading.
				if (extJsonForm.getCode() == 410) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.setAction("agency");
					startActivityForResult(intent, 10);
				} else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}
			}

			// Runs after success and failure alike, so neither the dialog nor the pull indicator
			// is left showing.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			listView.onRefreshComplete();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				executeAsyncTask(AGENCYLIST);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads with the current orgId and page; extras on the new intent are not read.
		executeAsyncTask(AGENCYLIST);
	}

	/**
	 * Its public _listData is filled directly by onAsyncTaskEnd, which then calls
	 * notifyDataSetChanged.
	 */
	public class DynamicDataAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public List<ShareDataView> _listData;

		/**
		 * Position of the one row whose content shows all lines; -1 means none.
		 */
		private int selectPosition = -1;

		public DynamicDataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			_listData = new ArrayList<ShareDataView>();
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

		/**
		 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		private final class ViewHolder {
			private RoundImageView iv_logo;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_title;
			private ImageView images1;
			private TextView tv_multimap;
			private ImageView btn_share;
			private TextView tv_messages;
			private TextView tv_content;
			private TextView tv_expand;
			private LinearLayout line_message;
		}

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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The logo URL is the image host prefix joined to the post's logo path.
			mImageLoader.displayImage(MusesApplication.getImghost() + _listData.get(position).getSimpleOrg().getLogo() , holder.iv_logo);
			holder.tv_name.setText(_listData.get(position).getSimpleOrg().getName() ==null ? "" : _listData.get(position).getSimpleOrg().getName());
			holder.tv_time.setText(_listData.get(position).getCreateTime() ==null ? "" :_listData.get(position).getCreateTime());
			// Only the first image is shown; with no images the bitmap is cleared so a recycled
			// row does not keep the previous post's picture.
			if (_listData.get(position).getImgList().size() > 0) {
				mImageLoader.displayImage(MusesApplication.getImghost() + _listData.get(position).getImgList().get(0).getImgUrl(), holder.images1);
			} else {
				holder.images1.setImageBitmap(null);
			}
			holder.tv_title.setText(_listData.get(position).getTitle() ==null ? "" :_listData.get(position).getTitle());
			// 分享
			holder.btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share popup is anchored to the activity's line_share view.
					SharePopView.showShareDialoge(AgencyDetailsActivity.this, _listData.get(position).getTitle(),
							_listData.get(position).getContent(), "http://www.share.example", line_share);

				}
			});

			// The comment count is wrapped in parentheses, e.g. 5 becomes "(5)".
			holder.tv_messages.setText("(" + String.valueOf(_listData.get(position).getCommCount()) + ")");

			holder.line_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AgencyDetailsActivity.this, CommentActivity.class);
					// The post id is passed as a String by joining it with "".
					intent.putExtra("shareId", _listData.get(position).getId()+"");
					intent.putExtra("mode", "1");
					startActivity(intent);

				}
			});
			holder.tv_content.setText(_listData.get(position).getContent() ==null ? "" :_listData.get(position).getContent());
			Resources res = getResources();
			final Drawable images_top = res.getDrawable(R.drawable.icon_top);
			final Drawable images_down = res.getDrawable(R.drawable.icon_down);
			// Bounds must be set because setCompoundDrawables draws with the bounds the drawable
			// already has.
			images_top.setBounds(0, 0, images_top.getMinimumWidth(), images_top.getMinimumHeight());

			images_down.setBounds(0, 0, images_down.getMinimumWidth(), images_down.getMinimumHeight());

			// Expanded or collapsed state is rebuilt from selectPosition on every bind, since row
			// views are reused for other positions.
			if (selectPosition == position) {
				holder.tv_content.setSingleLine(false);
				holder.tv_expand.setText("收起");
				holder.tv_expand.setCompoundDrawables(null, null, images_top, null);
			} else {
				holder.tv_content.setSingleLine(true);
				holder.tv_expand.setText("展开");
				holder.tv_expand.setCompoundDrawables(null, null, images_down, null);
			}

			// Final copy of the holder for the click listener below.
			final ViewHolder expandHolder=holder;
			holder.tv_expand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap expands its row unless that row is the expanded one.
					if (selectPosition != position) {
						selectPosition = position;
						expandHolder.tv_content.setSingleLine(false);
						expandHolder.tv_expand.setText("收起");
						expandHolder.tv_expand.setCompoundDrawables(null, null, images_top, null);
					} else {
						selectPosition = -1;
						expandHolder.tv_content.setSingleLine(true);
						expandHolder.tv_expand.setText("展开");
						expandHolder.tv_expand.setCompoundDrawables(null, null, images_down, null);
					}
					// Rebinding all rows collapses any row expanded earlier, since its position no
					// longer equals selectPosition.
					notifyDataSetChanged();
				}
			});

			// 显示图片
			holder.images1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AgencyDetailsActivity.this, DynamicImagesActivity.class);
					Bundle bundle=new Bundle();
					// The whole post goes to the image screen as a Serializable under the key
					// "images".
					bundle.putSerializable("images", _listData.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}
}
