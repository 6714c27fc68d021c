/*
 * Shows the user's own posts in a pull-to-refresh list, twenty per page, and lets them open, like,
 * share, comment on and delete each post. Work runs as three named tasks through the BaseActivity
 * task hooks: onAsyncTaskInBackground calls the circle service for the named task, and
 * onAsyncTaskEnd applies its result to the adapter's row list and redraws. Row listeners pass
 * their input to a task through activity fields (shareId, isClick, postId, selectPosition) set
 * just before executeAsyncTask, so a task reads whatever those fields hold when it runs. page and
 * circleAdapter are static, so they belong to the class rather than to one screen, and onCreate
 * replaces the adapter each time.
 */
package com.peldetia.muses.activitys.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.CircleView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.ProgressDialog;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyPostsActivity extends BaseActivity {
	/**
	 * Task names are matched with equals in onAsyncTaskInBackground and onAsyncTaskEnd, so the
	 * string passed to executeAsyncTask must be one of these for the task to reach its branch.
	 */
	private static final String GETCIRCLESHAREBYPAGE = "getUserSelfCircleShareByPage";
	private static final String LIKETHISCIRCLESHARE = "likeThisCircleShare";
	private static final String DELETEMYPOST = "deleteMyPost";

	/**
	 * Its _listData is the one row list that page loads fill, and like and delete results change
	 * in place.
	 */
	public static CircleAdapter circleAdapter;
	private ZrcListView listview;// 下拉刷新控件
	/**
	 * Set only by the pull-down listener; the next successful page result clears it and empties
	 * the rows before adding, while a load-more leaves it false so rows are appended.
	 */
	private boolean mFlagRefresh;// 刷新与加载更多的标示
	/**
	 * 1-based page sent to the server: pull-down resets it to 1 and load-more adds 1 before the
	 * request, so after two load-mores the next request asks for page 3.
	 */
	public static int page = 1;
	private int typeId = 0;
	private ProgressDialog progressDlg;

	private CircleService circleService = new CircleServiceImpl();
	/**
	 * Input of the like task, set by a row's like tap.
	 */
	private String shareId = "";// 某个贴子ID
	/**
	 * Liked state of the tapped row before the tap; the like request sends its opposite and a
	 * successful result stores that opposite back.
	 */
	private boolean isClick = true;// 某个贴子是否点赞
	/**
	 * -1 means no row is selected, so no row plays the like animation; a refresh since a like tap
	 * leaves the like result no row to update.
	 */
	private int selectPosition = -1;// 选中的position
	/**
	 * Edit mode; while true, getView shows a delete button on every row.
	 */
	private boolean isVisiable = false;// 是否显示

	private LinearLayout mLlForNullPostTips;// 无发帖提示
	private TextView mTvEditMyPosts;//编辑我的帖子
	private AlertDialog mDlgExit;
	/**
	 * Input of the delete task, set by a row's delete button before the confirm dialog; the delete
	 * result also uses it to find the row to drop.
	 */
	String postId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_my_posts);
		listview = (ZrcListView) findViewById(R.id.listView);
		// Header, footer and item animations are set before the adapter and listeners.
		setPullStyleForListView(listview);
		circleAdapter = new CircleAdapter(MyPostsActivity.this, mImageLoader);

		listview.setAdapter(circleAdapter);// 加载适配器
		// 设置下拉刷新监听
		listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Rows are about to be rebuilt, so no row keeps the like selection or replays its
				// animation.
				selectPosition = -1;
				mFlagRefresh = true;
				page = 1;
				executeAsyncTask(MyPostsActivity.GETCIRCLESHAREBYPAGE);
			}
		});
		// 设置上滑加载更多监听
		listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The counter moves on before the task starts, so the background step reads the
				// next page number.
				page++;
				executeAsyncTask(MyPostsActivity.GETCIRCLESHAREBYPAGE);
			}
		});
		// Called after the refresh listener is set, so the first load goes through it with page 1
		// and mFlagRefresh true.
		listview.refresh(); // 主动下拉刷新
		// 绑定点击条目监听
		listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent _intent = new Intent(getApplicationContext(),
						CircleDetailActivity.class);
				// The tapped row's title, id and type go to the detail screen under these extra
				// keys.
				_intent.putExtra("title", circleAdapter._listData.get(position)
						.getTitle());
				_intent.putExtra("shareId", circleAdapter._listData
						.get(position).getId());
				_intent.putExtra("type", circleAdapter._listData.get(position)
						.getType());
				startActivity(_intent);
			}
		});
		
		//去发帖子界面
		mLlForNullPostTips = (LinearLayout) findViewById(R.id.llForNullPostTips);
		TextView _tvSendPost = (TextView)findViewById(R.id.tvSendPost);
		// setFlags replaces the paint flags with the underline flag alone.
		_tvSendPost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		_tvSendPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MyPostsActivity.this,PublishContentActivity.class));
			}
		});

		findViewById(R.id.ivBack)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		//编辑我的帖子
		this.mTvEditMyPosts = (TextView)findViewById(R.id.EditMyPosts);
		this.mTvEditMyPosts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips edit mode and its label; notifyDataSetChanged makes getView redraw the
				// rows so every delete button shows or hides.
				if (isVisiable) {
					isVisiable = false;
					mTvEditMyPosts.setText("编辑");
				} else {
					isVisiable = true;
					mTvEditMyPosts.setText("完成");
				}
				circleAdapter.notifyDataSetChanged();
			}
		});
		
	}

	// 设置下拉刷新列表的样式
	private void setPullStyleForListView(ZrcListView lv) {
		SimpleHeader header = new SimpleHeader(this);
		// Colors are ARGB ints with full alpha.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lv.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		lv.setFootable(footer);
		lv.setItemAnimForTopIn(R.anim.topitem_in);
		lv.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		taskName.equals(LIKETHISCIRCLESHARE);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object _rtn = null;
		if (taskName.equals(GETCIRCLESHAREBYPAGE)) {

			// 异步获取论坛数据
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("page", String.valueOf(page));
			// Page size is fixed at 20 per request.
			_map.put("pageSize", String.valueOf(20));
			_rtn = circleService.getMyPost(this, _map);
		} else if (taskName.equals(LIKETHISCIRCLESHARE)) {
			// 异步点赞
			Map<String, String> _map = new HashMap<String, String>();
			// Sends the opposite of the current state, so tapping a liked post (isClick true)
			// sends praise=false to undo the like.
			_map.put("praise", String.valueOf(isClick ? false : true));
			_rtn = circleService.like(this, shareId, _map);
		} else if (taskName.equals(DELETEMYPOST)) {
			// 删除我的帖子
			_rtn = circleService.deletePost(this, postId);
		} else
			_rtn = super.onAsyncTaskInBackground(taskName, params);
		return _rtn;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);

		if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
			ExtJsonForm _fr = (ExtJsonForm) result;
			if (_fr.isSuccess()) {
				try {
					ExtGridLoad data = ParseJson.parseJsonArray(_fr.getData(),
							CircleView.class);
					// Only the first successful result after a pull-down empties the list; a
					// failed result leaves the old rows and the flag set.
					if (mFlagRefresh) {
						mFlagRefresh = false;
						circleAdapter._listData.clear();
					}
					// A non-empty page is appended, hides the empty tip and turns load-more back
					// on; an empty page stops load-more and shows the tip only on page 1, so an
					// empty later page keeps the rows already shown.
					if (data.getList().size() > 0) {
						for (int i = 0; i < data.getList().size(); i++) {
							CircleView circleView = (CircleView) data
									.getList().toArray()[i];
							circleAdapter._listData.add(circleView);

						}
						mLlForNullPostTips.setVisibility(View.GONE);
						listview.startLoadMore(); // 开启LoadingMore功能
					} else {
						listview.stopLoadMore();
						if (page == 1) {
							mLlForNullPostTips.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// If parsing throws, the empty tip is shown and the rows stay as they were.
					mLlForNullPostTips.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(this, _fr.getMsg());
			}
			// Runs on success and failure alike, so the list redraws and the refresh header always
			// ends.
			circleAdapter.notifyDataSetChanged();
			listview.setRefreshSuccess(""); // 通知加载成功
		} else if (taskName.equals(LIKETHISCIRCLESHARE)) { // 点赞回调
			ExtJsonForm _fr = (ExtJsonForm) result;
			// A refresh since the tap clears selectPosition to -1 and reloads the rows from the
			// server, so there is no row left to update.
			if (_fr.isSuccess() && selectPosition != -1) {
				// Flips the selected row's liked state and moves its count by one. Example: a row
				// not liked with count 5 is tapped, so isClick is false and praise=true is sent;
				// on success the row becomes liked, isClick becomes true and the count becomes 6.
				circleAdapter._listData.get(selectPosition).setClicked(
						isClick ? false : true);
				int likeCount = circleAdapter._listData.get(selectPosition)
						.getLikeCount();
				// -1 marks a count the server did not give, so the size of the like-user list
				// stands in for it.
				if (likeCount == -1) {
					likeCount = circleAdapter._listData.get(selectPosition)
							.getLikeUsers().size();
				}

				if (circleAdapter._listData.get(selectPosition).isClicked()) {
					isClick = true;
					circleAdapter._listData.get(selectPosition).setLikeCount(
							likeCount + 1);
				} else {
					isClick = false;
					circleAdapter._listData.get(selectPosition).setLikeCount(
							likeCount - 1);
				}
				circleAdapter.notifyDataSetChanged();
			} else if (!_fr.isSuccess()) {
				// Code 410 opens the login screen in place of a toast, for both like and delete
				// results.
				if (_fr.getCode() == 410) {// session 失效
					this.startActivity(new Intent(this, LoginActivity.class));
				} else {
					ToastUtil.showToast(this, _fr.getMsg());
				}
			}

			// The progress dialog is dismissed and dropped after a like result.
			if (this.progressDlg != null) {
				this.progressDlg.dismiss();
				progressDlg = null;
			}
		} else if (taskName.equals(DELETEMYPOST)) { // 删除我的帖子
			ExtJsonForm _fr = (ExtJsonForm) result;
			if (_fr.isSuccess()) {
				// Removes the row of the deleted post by its id, since a refresh or a like may have
				// changed the rows or selectPosition since the tap.
				for (int i = circleAdapter._listData.size() - 1; i >= 0; i--) {
					if (postId.equals(circleAdapter._listData.get(i).getId())) {
						circleAdapter._listData.remove(i);
					}
				}
				circleAdapter.notifyDataSetChanged();
			} else {
				if (_fr.getCode() == 410) {// session 失效
					this.startActivity(new Intent(this, LoginActivity.class));
				} else {
					ToastUtil.showToast(this, _fr.getMsg());
				}
			}

			if (this.progressDlg != null) {
				this.progressDlg.dismiss();
				progressDlg = null;
			}
		}

	}

	/**
	 * Binds each CircleView of _listData to a recycled row view and wires the row's like, share,
	 * comment, image, avatar and delete taps back to the activity's fields and tasks.
	 */
	public class CircleAdapter extends BaseAdapter {

		public List<CircleView> _listData;
		private LayoutInflater inflater;
		private Context mContext;
		private BitmapUtils bitmapUtils;

		public CircleAdapter(Context context, ImageLoader imageLoader) {
			inflater = LayoutInflater.from(context);
			_listData = new ArrayList<CircleView>();
			mContext = context;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.common_image_default);

		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return _listData == null ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return _listData == null ? 0 : position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new view gets its child lookups cached in a ViewHolder in its tag; a recycled view
			// reuses that holder and still shows the last row's state, so every view below is set
			// again for the current row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.common_circle_item, null);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_recommended = (TextView) convertView
						.findViewById(R.id.tv_recommended);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_messages_number = (TextView) convertView
						.findViewById(R.id.tv_messages_number);
				holder.tv_preise_number = (TextView) convertView
						.findViewById(R.id.tv_preise_number);
				holder.tv_share_number = (TextView) convertView
						.findViewById(R.id.tv_share_number);
				holder.iv_recommended = (ImageView) convertView
						.findViewById(R.id.iv_recommended);
				holder.rl_recommended = (RelativeLayout) convertView
						.findViewById(R.id.rl_recommended);
				holder.ll_images = (LinearLayout) convertView
						.findViewById(R.id.ll_images);
				holder.hs_scrollview = (HorizontalScrollView) convertView
						.findViewById(R.id.hs_scrollview);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.fl_del_post = (FrameLayout) convertView
						.findViewById(R.id.fl_del_post);
				holder.iv_preise = (ImageView) convertView
						.findViewById(R.id.iv_preise);
				holder.ll_preise = (LinearLayout) convertView
						.findViewById(R.id.ll_preise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CircleView mCircleShareView = _listData.get(position);

			holder.tv_username
					.setText(mCircleShareView.getAuthor() == null ? ""
							: mCircleShareView.getAuthor().getNickName());
			holder.tv_title.setText(mCircleShareView.getTitle() == null ? ""
					: mCircleShareView.getTitle());
			holder.tv_address.setText(mCircleShareView.getAddress() == null ? ""
					: mCircleShareView.getAddress());

			// 设置分类标签
			if (mCircleShareView.getType() == 1) {
				holder.tv_recommended.setText("机构推荐");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish1);
			} else if (mCircleShareView.getType() == 2) {
				holder.tv_recommended.setText("活动发起");
				holder.iv_recommended.setImageResource(R.drawable.circle_pulish2);
			} else if (mCircleShareView.getType() == 3) {
				holder.tv_recommended.setText("互帮互助");
				holder.iv_recommended
						.setImageResource(R.drawable.circle_pushlish3);
			} else if (mCircleShareView.getType() == 4) {
				holder.tv_recommended.setText("成长交流");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish4);
			} else {
				holder.tv_recommended.setText("物品置换");
				holder.iv_recommended.setImageResource(R.drawable.circle_publish5);
			}

			// 设置头像
			if (mCircleShareView.getAuthor() != null
					&& mCircleShareView.getAuthor().getHeadUrl() != null) {
				// The avatar URL is the image host, then the author's head path, then the
				// "!avatar" suffix.
				ImageLoader.getInstance().displayImage(
						MusesApplication.getImghost()
								+ mCircleShareView.getAuthor().getHeadUrl()
								+ "!avatar", holder.iv_logo);
			} else {
				holder.iv_logo.setImageResource(R.drawable.common_default);
			}

			holder.tv_time.setText(TimeUtils
					.getFormerlyTime(mCircleShareView.getCreateTime()));

			// 设置文章标题
			String title = "";
			if (mCircleShareView.getTitle() != null)
				title = "【" + mCircleShareView.getTitle() + "】";

			// 设置帖子内容
			String content = "";
			if (mCircleShareView.getContent() == null) {
				content = "";
			} else {
				content = mCircleShareView.getContent();
			}
			holder.tv_content.setText(content);

			// 加载图片
			if (mCircleShareView.getImgs() != null) {
				if (mCircleShareView.getImgs().size() <= 0) {
					holder.hs_scrollview.setVisibility(View.GONE);
				} else {
					holder.hs_scrollview.setVisibility(View.VISIBLE);
					holder.ll_images.removeAllViews();
					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
						ImageView mImageView = new ImageView(mContext);

						// Each image URL is the image host, the image path and the "!limitweight1"
						// suffix.
						mImageLoader.displayImage(MusesApplication.getImghost()
								+ mCircleShareView.getImgs().get(i)
										.getImgUrl() + "!limitweight1",
								mImageView);

						// Converts 120 dp to pixels for the current screen, e.g. 240 px at density
						// 2.0.
						int px = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 120,
								getResources().getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								px, LinearLayout.LayoutParams.MATCH_PARENT);
						// The left margin is 10 raw pixels, not dp.
						lp.setMargins(10, 0, 0, 0);

						mImageView.setLayoutParams(lp);
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 剧中截取
						holder.ll_images.addView(mImageView);
					}
				}
			} else {
				holder.hs_scrollview.setVisibility(View.GONE);
			}

			holder.tv_messages_number.setText(String
					.valueOf(mCircleShareView.getCommCount()));

			// The liked icon shows on every liked row, but the animation plays only on the row at
			// selectPosition. That field stays set after a like, so any redraw of that row, such
			// as an edit toggle, plays it again until a refresh clears it.
			if (mCircleShareView.isClicked()) {
				holder.iv_preise
						.setImageResource(R.drawable.circle_preise_press);
				// 添加动画
				if (selectPosition == position) {
					holder.iv_preise.startAnimation(AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.dianzan_anim));
				}
			} else {
				holder.iv_preise.setImageResource(R.drawable.circle_preise);
			}
			// Same -1 fallback as the like result, so both show the same number.
			int likeCount = mCircleShareView.getLikeCount();
			if (likeCount == -1) {
				likeCount = mCircleShareView.getLikeUsers().size();
			}
			holder.tv_preise_number.setText(String.valueOf(likeCount));

			// Listeners are set again on each getView call, so a recycled view acts on its current
			// row and not on the row it last showed.
			holder.tv_share_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePopView.showShareDialoge(MyPostsActivity.this, mCircleShareView.getTitle(),
							mCircleShareView.getContent(),mCircleShareView.getShareUrl(), MainActivity.line_share);
				}
			});

			holder.ll_images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Joins the image URLs, each followed by '#', into one extra for the image
					// viewer.
					String imagesPath = "";
					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
						imagesPath = imagesPath
								+ mCircleShareView.getImgs().get(i)
										.getImgUrl() + "#";
					}
					if (imagesPath.trim().length() > 0) {
						imagesPath.subSequence(0, imagesPath.length() - 1);
					}
					Intent intent = new Intent(MyPostsActivity.this,
							ImagesCircleActivity.class);
					intent.putExtra("images", imagesPath);
					startActivity(intent);
				}
			});

			holder.ll_preise.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves the row's position, id and liked state in the activity fields the like
					// task reads; a second tap before the first result replaces them.
					selectPosition = position;
					shareId = mCircleShareView.getId();
					isClick = mCircleShareView.isClicked();
					// 发起点赞请求
					executeAsyncTask(MyPostsActivity.LIKETHISCIRCLESHARE);
				}
			});

			// 点击评论事件监听
			holder.tv_messages_number
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyPostsActivity.this,
									CommentActivity.class);
							intent.putExtra("shareId", mCircleShareView.getId());
							// Request code 12 makes onActivityResult reload the list when the
							// comment screen ends with RESULT_OK.
							MyPostsActivity.this.startActivityForResult(intent,
									12);
						}
					});

			holder.iv_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A post without an author has no user page to open.
					if (mCircleShareView.getAuthor() == null) {
						return;
					}
					Intent intent = new Intent(getApplicationContext(),
							UseInfoActivity.class);
					intent.putExtra("userId", mCircleShareView.getAuthor()
							.getId());
					MyPostsActivity.this.startActivityForResult(intent,
							12);
				}
			});

			// 删除自己的帖子
			if (isVisiable) {
				holder.fl_del_post.setVisibility(View.VISIBLE);
				holder.fl_del_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row is chosen here, before the dialog, because the dialog is built
						// once and reused for every row; its confirm button just starts the delete
						// task, which reads postId when it runs.
						postId = mCircleShareView.getId();
						selectPosition = position;
						if (mDlgExit == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MyPostsActivity.this);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											executeAsyncTask(MyPostsActivity.DELETEMYPOST);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
							builder.setTitle("提示");
							builder.setMessage("确定要删除该帖子么？(删除以后不可恢复)");
							mDlgExit = builder.create();
						}
						mDlgExit.show();
					}
				});
			} else {
				holder.fl_del_post.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so a recycled view skips the findViewById lookups.
		 */
		private final class ViewHolder {
			private ImageView iv_logo, iv_recommended, iv_preise;
			private TextView tv_title, tv_time, tv_recommended, tv_content,
					tv_messages_number, tv_preise_number, tv_share_number,
					tv_address, tv_username;
			private RelativeLayout rl_recommended;
			private LinearLayout ll_images, ll_preise;
			private HorizontalScrollView hs_scrollview;
			private FrameLayout fl_del_post;// 删除我的帖子
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request code 12 reloads; any other request or result does
		// nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12:
				setCategroyId(typeId);
				break;
			}
		}
	}

	/**
	 * Only when logged in: resets to page 1, empties the rows and calls refresh, whose listener
	 * sets mFlagRefresh and loads page 1 again; typeId is stored but not sent with the page
	 * request.
	 */
	public void setCategroyId(int categroyId) {
		if (MusesApplication.isLogin()) {
			page = 1;
			circleAdapter._listData.clear();
			typeId = categroyId;
			listview.refresh();
		}
	}

}
