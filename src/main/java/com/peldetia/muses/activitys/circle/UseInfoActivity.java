/*
 * Shows one user's profile header (nickname, address, avatar) above a paged, pull-to-refresh list
 * of that user's posts, and lets the viewer open, like, share or comment on a post. onCreate reads
 * the userId extra, wires the list listeners and runs the GETUSERINFO task. The background step
 * calls the circle service with the current page, and the end handler parses a UserInfo, fills the
 * header, and clears or appends rows in CircleAdapter._listData. A tap on a row's like area stores
 * selectPosition, shareId and isClick in activity fields before the LIKETHISCIRCLESHARE task runs.
 * The background step and the end handler then read those fields, so they must be set before
 * executeAsyncTask is called.
 */
package com.peldetia.muses.activitys.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.CircleView;
import com.peldetia.muses.model.ImageUrlView;
import com.peldetia.muses.model.UserInfo;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

public class UseInfoActivity extends BaseActivity {

	/**
	 * Task name that routes the profile-and-posts load through the shared async callbacks.
	 */
	private static final String GETUSERINFO = "getUserinfo";

	private ZrcListView listview;
	private LinearLayout ll_share;
	private ImageView iv_logo;
	private TextView mTvnickName;
	private TextView mTvAddress;

	private UserInfo userInfo;
	/**
	 * Stays 0 when the starting intent has no userId extra, and that 0 is still sent to the
	 * service.
	 */
	private int userId;
	private CircleService circleService = new CircleServiceImpl();
	private static final String LIKETHISCIRCLESHARE = "likeThisCircleShare";
	/**
	 * Id of the post whose like is being toggled, written by the row's like listener just before
	 * the task starts.
	 */
	private String shareId = "";
	/**
	 * Liked state of the tapped row at tap time; the request sends its opposite, and the end
	 * handler flips the row from it.
	 */
	private boolean isClick = true;

	/**
	 * Index into _listData of the row awaiting a like result; -1 means no row, so the like end
	 * handler updates nothing.
	 */
	private int selectPosition = -1;
	/**
	 * 1-based page of posts. Page 1 replaces the list, and any higher page is appended to it.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activitity_circle_useinfo);

		getTitleActionBar().setUpListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("用户信息");
		initView();
		if (getIntent().hasExtra("userId")) {
			userId = getIntent().getIntExtra("userId", 0);
		}

		// The adapter must exist before the item-click listener runs, because that listener reads
		// _listData directly.
		mCircleAdapter = new CircleAdapter(getApplicationContext());
		listview.setAdapter(mCircleAdapter);
		listview.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				// Resetting selectPosition stops a like result that arrives after the reload from
				// changing a reloaded row. page = 1 makes the end handler clear the list.
				selectPosition = -1;
				page = 1;
				executeAsyncTask(GETUSERINFO);
			}
		});
		listview.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// The page is raised before the task starts because the background step reads it;
				// after the first load this requests page 2.
				page++;
				executeAsyncTask(GETUSERINFO);
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent _intent = new Intent(getApplicationContext(), CircleDetailActivity.class);
				_intent.putExtra("title", mCircleAdapter._listData.get(position).getTitle());
				_intent.putExtra("shareId", mCircleAdapter._listData.get(position).getId());
				_intent.putExtra("type", mCircleAdapter._listData.get(position).getType());
				// Uses RESULT_UPDATE_DETAIL as the request code, so a RESULT_OK return from the
				// detail screen reloads page 1.
				startActivityForResult(_intent, RESULT_UPDATE_DETAIL);
			}
		});
		// First load, with page still 1.
		executeAsyncTask(GETUSERINFO);

	}

	private void initView() {
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		mTvnickName = (TextView) findViewById(R.id.tv_nickName);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		listview = (ZrcListView) findViewById(R.id.listView);
		setPullStyleForListView(listview);
	}

	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETUSERINFO)) {

		}
	}

	private void setPullStyleForListView(ZrcListView lv) {
		// 设置下拉刷新样式
		SimpleHeader header = new SimpleHeader(getApplicationContext());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lv.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getApplicationContext());
		footer.setCircleColor(0xff33bbee);
		lv.setFootable(footer);

		// 设置列表项出现动画
		lv.setItemAnimForTopIn(R.anim.topitem_in);
		lv.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
		if (taskName.equals(GETUSERINFO)) {

		}
	}

	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(GETUSERINFO)) {
			// The page is sent as a string, for example "2".
			Map<String, String> _map = new HashMap<String, String>();
			_map .put("page", page + "");
			return circleService.getUserInfo(getApplicationContext(), userId, _map);
		}
		if (taskName.equals(LIKETHISCIRCLESHARE)) {
			Map<String, String> _map = new HashMap<String, String>();
			// isClick true (already liked) sends "false", and isClick false sends "true", so each
			// tap asks for the opposite state.
			_map.put("praise", isClick ? false + "" : true + "");
			return circleService.like(getApplicationContext(), shareId, _map);
		}
		// Any other task name goes to the base activity.
		return super.onAsyncTaskInBackground(taskName, params);
	}

	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETUSERINFO)) {
			// The result is cast to ExtJsonForm without a check, so this task's background step
			// must return one.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					if (extJsonForm.isSuccess() && extJsonForm.getData() != null) {
						// The header and the list are changed only when the response succeeds and
						// carries data.
						userInfo = (UserInfo) ParseJson.parseClass(extJsonForm.getData(), UserInfo.class);

						// A null nickname or address shows as empty. Null user, address or basic
						// objects throw and end in the catch below.
						mTvnickName.setText(userInfo.getUser().getNickName() == null ? "" : userInfo.getUser().getNickName());
						mTvAddress.setText(userInfo.getUser().getUserAddress().getAddress() == null ? "" : userInfo.getUser()
								.getUserAddress().getAddress());
						if (userInfo.getUser().getUserBasic().getHeadUrl() != null) {
							iv_logo.setBackgroundColor(Color.TRANSPARENT);
							// The avatar URL is the image host, the head path and the "!avatar"
							// suffix.
							displayImage(MusesApplication.getImghost() + userInfo.getUser().getUserBasic().getHeadUrl() + "!avatar",
									iv_logo);
						} else {
							iv_logo.setBackgroundResource(R.drawable.common_default);
						}

						// Only a page-1 response clears old rows, so a refresh replaces the list
						// while load-more appends to it.
						if (page == 1) {
							mCircleAdapter._listData.clear();
						}
						// A non-empty page appends its posts and re-arms load-more. An empty page
						// calls stopLoadMore, which ends paging.
						if (userInfo.getPosts().getList().size() > 0) {
							for (int i = 0; i < userInfo.getPosts().getList().size(); i++) {
								CircleView circleView = userInfo.getPosts().getList().get(i);
								mCircleAdapter._listData.add(circleView);
							}
							mCircleAdapter.notifyDataSetChanged();
							listview.startLoadMore();
						} else {
							listview.stopLoadMore();
						}
						// Ends the pull-to-refresh indicator after a successful parse.
						listview.setRefreshSuccess("");
					}

				} catch (Exception e) {
					// If parsing or a nested field fails, the error is only printed and the list is
					// not updated; the refresh is still ended.
					e.printStackTrace();
					listview.setRefreshSuccess("");
				}
			} else {
				// On failure the server's message is shown and the rows are left as they were.
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			// The dialog is dismissed and cleared in every GETUSERINFO outcome.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		} else if (taskName.equals(LIKETHISCIRCLESHARE)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// A refresh since the tap clears selectPosition to -1 and reloads the rows from the
			// server, so there is no row left to update.
			if (extJsonForm.isSuccess() && selectPosition != -1) {

				// isClick holds the state before the request, so success flips it: a row that was
				// not liked (isClick false) becomes liked.
				mCircleAdapter._listData.get(selectPosition).setClicked(!isClick);

				int likeCount;
				// A like count of -1 means no count was given, so the size of the liker list is
				// used instead. For example, -1 with 3 likers becomes 4 after a like.
				if (mCircleAdapter._listData.get(selectPosition).getLikeCount() == -1) {
					likeCount = mCircleAdapter._listData.get(selectPosition).getLikeUsers().size();
				} else {
					likeCount = mCircleAdapter._listData.get(selectPosition).getLikeCount();
				}

				if (mCircleAdapter._listData.get(selectPosition).isClicked()) {
					// isClick is kept in step with the row's new state.
					isClick = true;
					mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount + 1);
				} else {
					isClick = false;
					mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount - 1);
				}

				// The redraw plays the like animation, because the row at selectPosition is the
				// one just changed.
				mCircleAdapter.notifyDataSetChanged();
			} else if (!extJsonForm.isSuccess()) {
				// Code 410 opens the login screen; any other failure shows the server message.
				if (extJsonForm.getCode() == 410) {

					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);

				} else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}

			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}

		}

	}

	private static final int RESULT_UPDATE_DETAIL = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

				case RESULT_UPDATE_DETAIL:
					// Reloads the profile and posts from page 1 after a detail screen finishes with
					// RESULT_OK.
					page = 1;
					executeAsyncTask(GETUSERINFO);
					break;
			}
		}
	}

	/**
	 * 圈子列表适配器
	 * 
	 */
	CircleAdapter mCircleAdapter;

	/**
	 * Adapter for the post rows. The activity fills _listData directly and then calls
	 * notifyDataSetChanged.
	 */
	public class CircleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public List<CircleView> _listData;
		private Context mContext;
		private BitmapUtils bitmapUtils;

		public CircleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			_listData = new ArrayList<CircleView>();
			mContext = context;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.common_image_default);
		}

		@Override
		public int getCount() {
			// A null list counts as empty; the item id is simply the position.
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses those cached views.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.user_info_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_recommended = (TextView) convertView.findViewById(R.id.tv_recommended);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_messages_number = (TextView) convertView.findViewById(R.id.tv_messages_number);
				holder.tv_preise_number = (TextView) convertView.findViewById(R.id.tv_preise_number);
				holder.tv_share_number = (TextView) convertView.findViewById(R.id.tv_share_number);
				holder.iv_recommended = (ImageView) convertView.findViewById(R.id.iv_recommended);

				holder.rl_recommended = (RelativeLayout) convertView.findViewById(R.id.rl_recommended);
				holder.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
				holder.hs_scrollview = (HorizontalScrollView) convertView.findViewById(R.id.hs_scrollview);

				holder.iv_preise = (ImageView) convertView.findViewById(R.id.iv_preise);

				holder.ll_preise = (LinearLayout) convertView.findViewById(R.id.ll_preise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listeners below capture this row object and its position, so each click acts on
			// the data bound here.
			final CircleView mCircleShareView = _listData.get(position);
			holder.tv_title.setText(mCircleShareView.getTitle() == null ? "" : mCircleShareView.getTitle());

			// Types 1 to 4 each get a label and icon; any other value, including 0, shows the last
			// branch.
			if (mCircleShareView.getType() == 1) {
				holder.tv_recommended.setText("机构推荐");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish1);
			} else if (mCircleShareView.getType() == 2) {
				holder.tv_recommended.setText("活动发起");
				holder.iv_recommended.setImageResource(R.drawable.circle_pulish2);
			} else if (mCircleShareView.getType() == 3) {
				holder.tv_recommended.setText("互帮互助");
				holder.iv_recommended.setImageResource(R.drawable.circle_pushlish3);
			} else if (mCircleShareView.getType() == 4) {
				holder.tv_recommended.setText("成长交流");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish4);
			} else {
				holder.tv_recommended.setText("物品置换");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish5);
			}
			// Shows the creation time as a relative time string.
			holder.tv_time.setText(TimeUtils.getFormerlyTime(mCircleShareView.getCreateTime()));

			if (mCircleShareView.getTitle() != null) {
				String title = "【" + mCircleShareView.getTitle() + "】";
			}

			String content = mCircleShareView.getContent() == null ? "" : mCircleShareView.getContent();

			holder.tv_content.setText(content);
			// A null or empty image list hides the scroller.
			if (mCircleShareView.getImgs() != null) {
				if (mCircleShareView.getImgs().size() <= 0) {
					holder.hs_scrollview.setVisibility(View.GONE);
				} else {
					holder.hs_scrollview.setVisibility(View.VISIBLE);
					// Recycled rows still hold the previous row's thumbnails, so they are removed
					// before new ones are added.
					holder.ll_images.removeAllViews();
					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
						ImageView _iv = new ImageView(mContext);
						// Thumbnail URL: image host, image path and the "!limitweight1" suffix.
						String _url = MusesApplication.getImghost() + mCircleShareView.getImgs().get(i).getImgUrl() + "!limitweight1";
						ImageLoader.getInstance().displayImage(_url, _iv);
						// 120 dp converted to pixels, for example 240 px at density 2.0; the left
						// margin of 10 is in raw pixels.
						int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
								getResources().getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.setMargins(10, 0, 0, 0);
						_iv.setLayoutParams(lp);
						_iv.setScaleType(ScaleType.CENTER_CROP);
						holder.ll_images.addView(_iv);
					}
				}
			} else {
				holder.hs_scrollview.setVisibility(View.GONE);
			}

			holder.tv_messages_number.setText(String.valueOf(mCircleShareView.getCommCount()));// 评论数
			int likeCount;
			// Same -1 fallback to the liker list size as in the like end handler.
			if (mCircleShareView.getLikeCount() == -1) {
				likeCount = mCircleShareView.getLikeUsers().size();
			} else {
				likeCount = mCircleShareView.getLikeCount();
			}
			holder.tv_preise_number.setText(String.valueOf(likeCount));// 赞数
			holder.tv_share_number.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share dialog takes the title, content and share URL and is anchored to
					// ll_share.
					SharePopView.showShareDialoge(UseInfoActivity.this, mCircleShareView.getTitle(), _listData.get(position)
							.getContent(), mCircleShareView.getShareUrl(), ll_share);
				}
			});

			// Liked rows show the pressed icon, but the animation runs only for the row at
			// selectPosition.
			if (mCircleShareView.isClicked()) {
				holder.iv_preise.setImageResource(R.drawable.circle_preise_press);
				if (selectPosition == position) {
					holder.iv_preise.startAnimation(AnimationUtils.loadAnimation(UseInfoActivity.this, R.anim.dianzan_anim));
				}
			} else {
				holder.iv_preise.setImageResource(R.drawable.circle_preise);
			}

			// 查看图片大图
			holder.ll_images.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Image paths are joined with "#" and the trailing "#" is removed, so paths a
					// and b become "a#b". With no images the string stays empty.
					String imagesPath = "";
					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
						imagesPath += mCircleShareView.getImgs().get(i).getImgUrl() + "#";
					}
					if (imagesPath.trim().length() > 0) {
						imagesPath = imagesPath.subSequence(0, imagesPath.length() - 1).toString();
					}
					Intent intent = new Intent(getApplicationContext(), ImagesCircleActivity.class);
					intent.putExtra("images", imagesPath);
					startActivity(intent);
				}
			});

			// 点赞
			holder.ll_preise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The state goes into activity fields because the async task reads fields, not
					// arguments.
					selectPosition = position;
					shareId = mCircleShareView.getId();
					isClick = mCircleShareView.isClicked();
					executeAsyncTask(LIKETHISCIRCLESHARE);
				}
			});
			// 评论
			holder.tv_messages_number.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
					intent.putExtra("shareId", mCircleShareView.getId());
					// onActivityResult handles only RESULT_UPDATE_DETAIL, so a return from the
					// comment screen (request 12) does not reload.
					startActivityForResult(intent, 12);
				}
			});

			return convertView;
		}

		/**
		 * Caches a row's child views so a recycled row skips findViewById.
		 */
		private final class ViewHolder {

			private TextView tv_title;// 标题
			private TextView tv_content;// 内容
			private TextView tv_time;// 发布时间
			private TextView tv_recommended;// 推荐名称
			private TextView tv_messages_number;// 评论数数
			private TextView tv_preise_number;// 赞次数
			private TextView tv_share_number;// 分享数
			private ImageView iv_recommended;
			private RelativeLayout rl_recommended;

			private HorizontalScrollView hs_scrollview;
			private LinearLayout ll_images;

			private ImageView iv_preise;
			private LinearLayout ll_preise;
		}
	}

}
