/*
 * Shows a pull-to-refresh, paged list of circle posts near the device's location, optionally
 * filtered by category, and lets the user open a post, view its images, share it, comment on it or
 * like it. Pull-to-refresh, load-more, category changes and activity results set the page and then
 * call executeAsyncTask(GETCIRCLESHAREBYPAGE). onAsyncTaskInBackground builds the query and calls
 * the service, and onAsyncTaskEnd parses the reply and clears or extends the adapter's rows. The
 * like button stores its row, post id and current state in fragment fields that the like task
 * reads later. onCreateView must run before onActivityCreated, because onActivityCreated uses the
 * list view found there.
 */
package com.peldetia.muses.fragment.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.circle.CircleDetailActivity;
import com.peldetia.muses.activitys.circle.ImagesCircleActivity;
import com.peldetia.muses.activitys.circle.PublishContentActivity;
import com.peldetia.muses.activitys.circle.UseInfoActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.CircleView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.SharePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AllFragment extends BaseFragment {
	/**
	 * Task names given to executeAsyncTask; the background and end callbacks compare against them
	 * to choose a branch.
	 */
	private static final String GETCIRCLESHAREBYPAGE = "getCircleShareByPage";
	// 发表
	private static final int RESULT_PUBLIST = 100;
	private static final int RESULT_CHOOSE_POSITION = 205;
	private static final String LIKETHISCIRCLESHARE = "likeThisCircleShare";

	private ZrcListView listview;
	/**
	 * Holds the rows in its public _listData, which the fragment clears, fills and edits directly.
	 */
	private CircleAdapter mCircleAdapter;
	/**
	 * Ensures the automatic first refresh runs once, whether onActivityCreated starts it (city
	 * already known) or receiveLocationBroadcast does.
	 */
	private boolean mFlagAutoRefreshed;
	/**
	 * When set, the next successful page load clears the rows before appending, then resets the
	 * flag.
	 */
	private boolean mFlagForceRefresh;
	/**
	 * 1-based page number. Load-more increments it; refresh, refreshData, a category change and a
	 * publish result reset it to 1.
	 */
	private int page = 1;

	/**
	 * Category filter; only values above 0 add a "type" parameter, so 0 requests every category.
	 */
	private int typeId = 0;
	private CircleService circleService = new CircleServiceImpl();
	private LinearLayout llForNullPostTips;
	private TextView _tvSendPost;
	/**
	 * Post id of the last like tap, read by the like task in the background.
	 */
	private String shareId = "";
	/**
	 * Liked state of the tapped post before the tap; the request sends its negation, e.g. false
	 * gives praise=true.
	 */
	private boolean isClick = true;
	/**
	 * Index of the row whose like was last tapped, or -1 when none or when the rows were reloaded
	 * since.
	 */
	private int selectPosition = -1;

	/**
	 * Paging values copied from the server's pageinfo on each successful list load.
	 */
	int pageNo = 1;
	int nextPage = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners that follow reset or advance page before starting the load task, because the
		// background step reads page when it builds the query.
		setPullStyleForListView(listview);
		mFlagForceRefresh = true;
		mCircleAdapter = new CircleAdapter(getActivity());
		listview.setAdapter(mCircleAdapter);
		listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A pull refresh forgets the tapped row and forces the reply to replace the list
				// from page 1.
				selectPosition = -1;
				mFlagForceRefresh = true;
				page = 1;
				executeAsyncTask(GETCIRCLESHAREBYPAGE);
			}
		});
		listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more asks for the next page; the result is appended because page is no
				// longer 1.
				page++;
				executeAsyncTask(GETCIRCLESHAREBYPAGE);
			}
		});

		listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// position indexes _listData directly; the detail screen gets that post's title,
				// id and type.
				Intent _intent = new Intent(getActivity(), CircleDetailActivity.class);
				_intent.putExtra("title", mCircleAdapter._listData.get(position).getTitle());
				_intent.putExtra("shareId", mCircleAdapter._listData.get(position).getId());
				_intent.putExtra("type", mCircleAdapter._listData.get(position).getType());
				startActivity(_intent);
			}
		});
		// Refreshes at once only if a city is already known; otherwise receiveLocationBroadcast
		// starts the first refresh later.
		if (!mFlagAutoRefreshed && MusesApplication.getCity().length() > 0) {
			mFlagAutoRefreshed = true;
			listview.refresh();
		}
	}

	private void setPullStyleForListView(ZrcListView lv) {
		// Pull header and load-more footer styling plus item animations for rows entering from the
		// top or bottom.
		SimpleHeader _header = new SimpleHeader(getActivity());
		_header.setTextColor(0xff0066aa);
		_header.setCircleColor(0xff33bbee);
		lv.setHeadable(_header);

		SimpleFooter _footer = new SimpleFooter(getActivity());
		_footer.setCircleColor(0xff33bbee);
		lv.setFootable(_footer);
		lv.setItemAnimForTopIn(R.anim.topitem_in);
		lv.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	/**
	 * 接收定位信息地址
	 */
	public void receiveLocationBroadcast() {
		// Ignored after the first automatic refresh, so repeated location broadcasts do not reload
		// the list.
		if (!mFlagAutoRefreshed) {
			mFlagAutoRefreshed = true;
			listview.refresh();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Clears the rows now so old posts disappear before the reply arrives.
		page = 1;
		selectPosition = -1;
		mCircleAdapter._listData.clear();
		mCircleAdapter.notifyDataSetChanged();
		executeAsyncTask(GETCIRCLESHAREBYPAGE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置分类id并重新加载列表
	 * 
	 * @param categroyId
	 *            分类id
	 */
	public void setCategroyId(int categroyId) {
		this.typeId = categroyId;
		this.page = 1;
		this.selectPosition = -1;
		// The adapter is created in onActivityCreated. Before then the fragment is not attached,
		// and its own first refresh loads the list with this category.
		if (mCircleAdapter != null) {
			mCircleAdapter._listData.clear();
			mCircleAdapter.notifyDataSetChanged();
			executeAsyncTask(GETCIRCLESHAREBYPAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before onActivityCreated and assigns the views that it and the task callbacks use.
		View view = inflater.inflate(R.layout.fragment_all, container, false);
		listview = (ZrcListView) view.findViewById(R.id.listView);
		llForNullPostTips = (LinearLayout) view.findViewById(R.id.llForNullPostTips);
		_tvSendPost = (TextView) view.findViewById(R.id.tvSendPost);
		_tvSendPost.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下滑线
		_tvSendPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs a login; the login screen is started without a result, so
				// nothing reloads when it closes.
				if (MusesApplication.isLogin()) {
					Intent intent = new Intent(getActivity(), PublishContentActivity.class);
					startActivityForResult(intent, RESULT_PUBLIST);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(LIKETHISCIRCLESHARE)) {
		}

	}

	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
		if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
			// Example: typeId 3, page 2 sends lat, lng, type=3, page=2 and pageSize=20; with
			// typeId 0 the type key is left out.
			Map<String, String> _map = new HashMap<String, String>();
			_map.put("lat", String.valueOf(MusesApplication.getAll_lat()));
			_map.put("lng", String.valueOf(MusesApplication.getAll_lng()));
			if (typeId > 0) {
				_map.put("type", String.valueOf(typeId));
			}
			_map.put("page", String.valueOf(page));
			_map.put("pageSize", String.valueOf(20));
			return circleService.getCircleNear(getActivity(), _map);
		} else if (taskName.equals(LIKETHISCIRCLESHARE)) {
			Map<String, String> _map = new HashMap<String, String>();
			// Sends the opposite of the pre-tap state: "true" to like, "false" to unlike.
			_map.put("praise", new StringBuilder().append(isClick ? false : true).toString());
			return circleService.like(getActivity(), shareId, _map);
		}
		// Any other task name goes to the base fragment.
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETCIRCLESHAREBYPAGE)) {
			// The list service result is read as an ExtJsonForm whose data holds a JSON object
			// with a "pageinfo" entry.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(extJsonForm.getData());
					pageNo = jsonObject.getJSONObject("pageinfo").getInt("pageNo");
					nextPage = jsonObject.getJSONObject("pageinfo").getInt("nextPage");
					if (jsonObject.has("pageinfo") && !jsonObject.isNull("pageinfo")) {
						// Parses the pageinfo JSON into a list of CircleView rows.
						ExtGridLoad data = ParseJson.parseJsonArray(jsonObject.getString("pageinfo"), CircleView.class);
						// A forced refresh or a request for page 1 replaces the rows; any later
						// page is appended to them.
						if (mFlagForceRefresh) {
							mCircleAdapter._listData.clear();
							mFlagForceRefresh = false;
						}
						if (page == 1) {
							mCircleAdapter._listData.clear();
						}
						// A non-empty page appends rows, hides the empty-list tip and keeps
						// load-more active; an empty page stops load-more, and on page 1 it shows
						// the tip.
						if (data.getList().size() > 0) {
							for (int i = 0; i < data.getList().size(); i++) {
								CircleView circleView = (CircleView) data.getList().toArray()[i];
								mCircleAdapter._listData.add(circleView);
							}
							llForNullPostTips.setVisibility(View.GONE);
							mCircleAdapter.notifyDataSetChanged();
							listview.startLoadMore();
						} else {
							listview.stopLoadMore();
							if (page == 1) {
								llForNullPostTips.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed is treated like an empty list and shows the
					// tip.
					llForNullPostTips.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			// Called after success and failure alike, so the pull-refresh indicator always ends.
			listview.setRefreshSuccess();
		} else if (taskName.equals(LIKETHISCIRCLESHARE)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// A refresh or a new category since the tap clears selectPosition to -1 and reloads
			// the rows from the server, so there is no row left to update.
			if (extJsonForm.isSuccess() && selectPosition != -1) {
				// The new state is the opposite of the pre-tap state held in isClick.
				mCircleAdapter._listData.get(selectPosition).setClicked((!isClick));
				int likeCount;
				// A stored count of -1 means the count is the number of liking users; e.g. 4 users
				// and a new like store 5, so later renders use 5 instead of recounting.
				if (mCircleAdapter._listData.get(selectPosition).getLikeCount() == -1) { // 为-1时按点赞用户数计算
					likeCount = mCircleAdapter._listData.get(selectPosition).getLikeUsers().size();
				} else {
					likeCount = mCircleAdapter._listData.get(selectPosition).getLikeCount();
				}

				if (mCircleAdapter._listData.get(selectPosition).isClicked()) {// 表示点赞成功
					// isClick now matches the row's new state, so a second tap sends the opposite
					// request.
					isClick = true;
					mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount + 1);
				} else {
					isClick = false;
					mCircleAdapter._listData.get(selectPosition).setLikeCount(likeCount - 1);
				}
				mCircleAdapter.notifyDataSetChanged();
			} else if (!extJsonForm.isSuccess()) {
				// Code 410 opens the login screen instead of showing the server message.
				if (extJsonForm.getCode() == 410) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					this.startActivity(intent);
				} else {
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			}
			// Dismisses and clears the base fragment's progress dialog if one is set.
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK reload the list.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_PUBLIST:
				// Reloads the current category from page 1 after a post was published.
				page = 1;
				executeAsyncTask(GETCIRCLESHAREBYPAGE);
				break;
			// Request 12 comes from the comment and user screens opened from a row; setCategroyId
			// reloads the current category from page 1 and clears the tapped row.
			case 12:
				setCategroyId(typeId);
				break;
			}
		}
	}

	/**
	 * 圈子列表 adapter
	 */
	public class CircleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public List<CircleView> _listData;
		private Context mContext;
		/**
		 * Created with a default image to show when a load fails.
		 */
		private BitmapUtils bitmapUtils;

		public CircleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			_listData = new ArrayList<CircleView>();
			this.mContext = context;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.common_image_default);
		}

		@Override
		public int getCount() {
			// Returns 0 and null when _listData is null, so the list never indexes a null list.
			return (_listData == null) ? 0 : _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return (_listData == null) ? null : _listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the row position.
			return (_listData == null) ? 0 : position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated once and its child views are cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.common_circle_item, null);

				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_agency_quoted = (TextView) convertView.findViewById(R.id.tv_agency_quoted);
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
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.iv_preise = (ImageView) convertView.findViewById(R.id.iv_preise);
				holder.ll_preise = (LinearLayout) convertView.findViewById(R.id.ll_preise);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CircleView mCircleShareView = _listData.get(position);
			// A missing author or title shows an empty string.
			holder.tv_username.setText((mCircleShareView.getAuthor() == null) ? "" : mCircleShareView.getAuthor().getNickName());
			holder.tv_title.setText((mCircleShareView.getTitle() == null) ? "" : mCircleShareView.getTitle());

			holder.tv_address.setText((mCircleShareView.getAddress() == null) ? "" : mCircleShareView.getAddress());
			// Types 1 to 4 have their own label and icon; any other value, including 0, gets the
			// last label.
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
			// The avatar URL is the image host, then the head path, then "!avatar"; without an
			// author or head path the default picture is shown.
			if ((mCircleShareView.getAuthor() == null) || (mCircleShareView.getAuthor().getHeadUrl() == null)) {
				holder.iv_logo.setImageResource(R.drawable.common_default);
			} else {
				final String _url = new StringBuilder().append(MusesApplication.getImghost()).append(mCircleShareView.getAuthor().getHeadUrl()).append("!avatar").toString();
				displayImage(_url, holder.iv_logo);
			}

			holder.tv_time.setText(TimeUtils.getFormerlyTime(mCircleShareView.getCreateTime()));
			String title;
			if (mCircleShareView.getTitle() == null) {
				title = "";
			} else {
				title = "【" + mCircleShareView.getTitle() + "】";
			}
			String content;
			if (mCircleShareView.getContent() == null) {
				content = "";
			} else {
				content = mCircleShareView.getContent();
			}
			holder.tv_content.setText(content);

			// A null or empty image list hides the strip; otherwise the thumbnails are rebuilt on
			// every bind.
			if (mCircleShareView.getImgs() != null) {
				if (mCircleShareView.getImgs().size() <= 0) {
					holder.hs_scrollview.setVisibility(View.GONE);
				} else {
					holder.hs_scrollview.setVisibility(View.VISIBLE);

					// Recycled rows still hold the previous post's thumbnails, so they are removed
					// before adding new ones.
					holder.ll_images.removeAllViews();

					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {

						ImageView _iv = new ImageView(mContext);
						String _url = new StringBuilder().append(MusesApplication.getImghost()).append(mCircleShareView.getImgs().get(i).getImgUrl()).append("!limitweight1").toString();
						displayImage(_url, _iv);

						// Each thumbnail is 120 dp wide converted to pixels, fills the strip's
						// height and has a 10-pixel left margin.
						int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.setMargins(10, 0, 0, 0);
						_iv.setLayoutParams(lp);
						_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.ll_images.addView(_iv);
					}
				}
			} else {
				holder.hs_scrollview.setVisibility(View.GONE);
			}
			holder.tv_messages_number.setText(String.valueOf(mCircleShareView.getCommCount()));
			// The filled icon shows a liked post; the animation plays only on the row whose like
			// was last tapped.
			if (mCircleShareView.isClicked()) {
				holder.iv_preise.setImageResource(R.drawable.circle_preise_press);
				if (selectPosition == position) {
					holder.iv_preise.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dianzan_anim));
				}
			} else {
				holder.iv_preise.setImageResource(R.drawable.circle_preise);
			}

			int likeCount;
			// Same -1 rule as in onAsyncTaskEnd: count the liking users instead.
			if (mCircleShareView.getLikeCount() == -1) { // 为-1时按点赞用户数计算
				likeCount = mCircleShareView.getLikeUsers().size();
			} else {
				likeCount = mCircleShareView.getLikeCount();
			}
			holder.tv_preise_number.setText(String.valueOf(likeCount));
			// Shares the post's title, content and share URL through SharePopView.
			holder.tv_share_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePopView.showShareDialoge(getActivity(), mCircleShareView.getTitle(), _listData.get(position).getContent(), mCircleShareView.getShareUrl(),
							MainActivity.line_share);
				}
			});

			holder.ll_images.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Joins the raw image paths with "#": a.jpg and b.jpg give "a.jpg#b.jpg#", and
					// the last "#" is dropped below.
					String imagesPath = "";
					for (int i = 0; i < mCircleShareView.getImgs().size(); i++) {
						imagesPath += mCircleShareView.getImgs().get(i).getImgUrl() + "#";
					}
					// 去掉末尾的 "#"
					if (imagesPath.trim().length() > 0) {
						imagesPath = imagesPath.substring(0, imagesPath.length() - 1);
					}
					Intent intent = new Intent(getActivity(), ImagesCircleActivity.class);
					intent.putExtra("images", imagesPath);
					startActivity(intent);
				}
			});

			holder.ll_preise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the row, post id and current state in fragment fields before the like
					// task starts, since the task and its end handler read them there.
					selectPosition = position;
					shareId = mCircleShareView.getId();
					isClick = mCircleShareView.isClicked();
					executeAsyncTask(LIKETHISCIRCLESHARE);
				}
			});

			holder.tv_messages_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					intent.putExtra("shareId", mCircleShareView.getId());
					// Request code 12 makes onActivityResult reload the list when this screen
					// returns RESULT_OK.
					startActivityForResult(intent, 12);
				}
			});
			holder.iv_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A post without an author has no user page to open.
					if (mCircleShareView.getAuthor() == null) {
						return;
					}
					Intent intent = new Intent(getActivity(), UseInfoActivity.class);
					intent.putExtra("userId", mCircleShareView.getAuthor().getId());
					startActivityForResult(intent, 12);
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views so a recycled row is not searched again with findViewById.
		 */
		private final class ViewHolder {
			private ImageView iv_logo;
			private TextView tv_title;
			private TextView tv_agency_quoted;
			private TextView tv_time;
			private TextView tv_recommended;
			private TextView tv_content;
			private TextView tv_messages_number;
			private TextView tv_preise_number;
			private TextView tv_share_number;
			private ImageView iv_recommended;
			private RelativeLayout rl_recommended;
			private LinearLayout ll_images;
			private HorizontalScrollView hs_scrollview;
			private TextView tv_address;
			private TextView tv_username;
			private ImageView iv_preise;
			private LinearLayout ll_preise;

		}
	}
}
