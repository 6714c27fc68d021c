/*
 * Shows one circle post fetched by its share id, fills in the author, content, type-specific
 * sections, contact rows and image gallery, and lets the user like, collect, comment on, share,
 * locate, dial or copy from it. onCreate binds the views through initView, reads the intent extras
 * and starts the detail load. The base class's async hooks then dispatch on the task name:
 * onAsyncTaskStart shows a loading dialog, onAsyncTaskInBackground calls CircleService, and
 * onAsyncTaskEnd parses the ExtJsonForm result and updates the views. The fields circleView,
 * clicked, imgs and the two update flags carry state between these hooks and the click handlers.
 */
package com.peldetia.muses.activitys.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.dynamic.CommentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.GalleryAdapter;
import com.peldetia.muses.model.CircleView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.widght.DetialGallery;
import com.peldetia.muses.widght.FlowIndicator;
import com.peldetia.muses.widght.SharePopView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one circle share loaded by the "shareId" extra and handles liking, collecting, commenting
 * and sharing it. Leaving through the back view or key sets RESULT_OK only if a like, collect or
 * comment changed something; otherwise the result stays RESULT_CANCELED.
 */
public class CircleDetailActivity extends BaseActivity {

	/**
	 * The gallery pages through imgs, and the indicator follows the selected position modulo
	 * imgs.length.
	 */
	DetialGallery			mGallery;
	FlowIndicator			mFlowIndicator;
	private LinearLayout	ll_preise;
	private ImageView		iv_preise;
	private ImageView		mIvFavorate;//收藏
	private LinearLayout	qq_layout;
	private LinearLayout	wexin_layout;
	private LinearLayout	phone_layout;
	GalleryAdapter			mGalleryAdapter;
	private TextView		tv_username;
	private TextView		tv_time;
	private TextView		tv_address;
	private TextView		tv_content;
	private TextView		tv_preise_number;
	private TextView		tv_messages_number;
	private TextView		detail_title;
	private RoundImageView	iv_logo;
	private RelativeLayout	detail_layout;

	private TextView		org_address;
	private TextView		activities_address;
	private TextView		activity_time;
	private TextView		activity_peopleCount;
	private TextView		activity_fee;
	private TextView		exchange_field;
	private TextView		connect_qq;
	private TextView		connect_wechat;
	private TextView		connect_phone;

	private LinearLayout	org_layout;
	private LinearLayout	activity_address_layout;

	private LinearLayout	exchange_layout;
	private LinearLayout	activities_layout;
	private LinearLayout	connect_layout;

	/**
	 * Created with the activity; every background branch sends its request through this one
	 * instance.
	 */
	private CircleService	circleService	= new CircleServiceImpl();

	/**
	 * Null until the first successful detail load and replaced on every reload; the collect task
	 * reads its collected flag to choose the request value and flips it after success.
	 */
	CircleView				circleView;
	String					shareId			= "";
	private String[]		imgs;
	/**
	 * Copied from the loaded post; values 1, 2, 3 and 5 decide which of the org, activity,
	 * exchange and contact sections are made visible.
	 */
	int						_type;
	/**
	 * Whether the current user has liked the post; overwritten from the server's isClicked on each
	 * load, and the like request always asks for the opposite state.
	 */
	boolean					clicked			= true;
	//是否需要回调更新上一页
	private boolean			isNeedUpdate	= false;//点赞后回调更新数据
	/**
	 * Set only after a successful collect toggle.
	 */
	private boolean			isCollectUpdate	= false;//收藏状态已改变

	/**
	 * Task names are compared with equals in all four async hooks, so a new task needs a branch in
	 * each of them.
	 */
	private static final String	GETCIRCLEDETAIL		= "getCircleDetail";
	private static final String	LIKETHISCIRCLESHARE	= "likeThisCircleShare";
	private static final String	COllECTPOST			= "collectPost";//收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNeedUpdate||isCollectUpdate) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		// The title comes straight from the launching intent, so it shows before the detail has
		// loaded.
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setText(getIntent().getStringExtra("title"));
		// initView must run before the listeners below are attached, because tv_messages_number
		// and mIvFavorate are assigned there.
		initView();
		// Read before the load starts because the background branch uses this field; a missing
		// extra replaces the empty default with null.
		shareId = getIntent().getStringExtra("shareId");
		executeAsyncTask(GETCIRCLEDETAIL);
		// 分享
		findViewById(R.id.tv_share_number).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is shared until the detail has loaded.
				if(circleView == null) {
					return;
				}
				SharePopView.showShareDialoge(CircleDetailActivity.this, circleView.getTitle(), circleView.getContent(), circleView.getShareUrl(), detail_layout);
			}
		});

		// 评论
		tv_messages_number.setOnClickListener(new View.OnClickListener() {// 评论
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
						intent.putExtra("shareId", shareId);

						// Request code 12 is never checked; onActivityResult reacts to result code
						// 5 whatever the request code.
						startActivityForResult(intent, 12);
					}
				});
		//	收藏
		mIvFavorate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users send a collect request; otherwise the login screen opens
				// and no state changes.
				if(MusesApplication.isLogin()) {
					executeAsyncTask(COllECTPOST);
				}else{
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});

	}
	@Override
	public void onBackPressed() {
		// The system back key leaves with the same result as the back view.
		findViewById(R.id.iv_back).performClick();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==5) {//评论后回调更新回复信息
			// A returning comment screen triggers a full reload so the comment count and other
			// fields reflect the new comment.
			executeAsyncTask(GETCIRCLEDETAIL);
			isNeedUpdate = true;
		}
	}
	private void initView() {
		ll_preise = (LinearLayout) findViewById(R.id.ll_preise);
		iv_preise = (ImageView) findViewById(R.id.iv_preise);
		mIvFavorate = (ImageView) findViewById(R.id.iv_favourate);
		qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
		wexin_layout = (LinearLayout) findViewById(R.id.wexin_layout);
		phone_layout = (LinearLayout) findViewById(R.id.ll_phone_layout);
		tv_messages_number = (TextView) findViewById(R.id.tv_messages_number);
		tv_preise_number = (TextView) findViewById(R.id.tv_preise_number);
		iv_logo = (RoundImageView) findViewById(R.id.iv_logo);
		detail_layout = (RelativeLayout) findViewById(R.id.detail_layout);
		mGallery = (DetialGallery) findViewById(R.id.circle_detail_gallery);
		mFlowIndicator = (FlowIndicator) findViewById(R.id.myView);

		exchange_field = (TextView) findViewById(R.id.exchange_field);
		tv_username = (TextView) findViewById(R.id.detail_username);
		tv_address = (TextView) findViewById(R.id.detail_address);
		tv_time = (TextView) findViewById(R.id.detail_time);
		tv_content = (TextView) findViewById(R.id.detail_content);

		// 组织
		org_address = (TextView) findViewById(R.id.org_address);
		// 活动
		activities_address = (TextView) findViewById(R.id.activities_address);
		activity_time = (TextView) findViewById(R.id.activity_time);
		activity_peopleCount = (TextView) findViewById(R.id.activity_peopleCount);
		activity_fee = (TextView) findViewById(R.id.activity_fee);

		// 联系信息
		connect_qq = (TextView) findViewById(R.id.connect_qq);
		connect_wechat = (TextView) findViewById(R.id.connect_wechat);
		connect_phone = (TextView) findViewById(R.id.connect_phone);

		org_layout = (LinearLayout) findViewById(R.id.org_layout);
		exchange_layout = (LinearLayout) findViewById(R.id.exchange_layout);
		activities_layout = (LinearLayout) findViewById(R.id.activities_layout);
		connect_layout = (LinearLayout) findViewById(R.id.connect_layout);
		org_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DiscoverLocationActivity.class);
				// Both location handlers pass loc[1] as latitude and loc[0] as longitude, so the
				// location array is ordered longitude first.
				intent.putExtra("lat", circleView.getLoc()[1]);
				intent.putExtra("lng", circleView.getLoc()[0]);
				intent.putExtra("discoverName", circleView.getTitle());
				intent.putExtra("discoverAddress", circleView.getAddress());
				startActivity(intent);
			}
		});
		activity_address_layout = (LinearLayout) findViewById(R.id.activity_address_layout);
		activity_address_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), DiscoverLocationActivity.class);
				intent.putExtra("lat", circleView.getLoc()[1]);
				intent.putExtra("lng", circleView.getLoc()[0]);
				intent.putExtra("discoverName", circleView.getTitle());
				intent.putExtra("discoverAddress", circleView.getAddress());
				startActivity(intent);

			}
		});

		// 点赞
		ll_preise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeAsyncTask(LIKETHISCIRCLESHARE);
			}
		});

		connect_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; the number is whatever text the contact binding put in connect_phone.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + connect_phone.getText().toString()));
				startActivity(phoneIntent);
			}
		});
		qq_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog has a single copy item; choosing it copies the QQ text shown in the
				// row.
				new AlertDialog.Builder(CircleDetailActivity.this).setItems(new String[] { getResources().getString(R.string.copy) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "已复制", Toast.LENGTH_SHORT).show();
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(connect_qq.getText().toString());
					}
				}).show();
				// Returning false leaves the long press unconsumed, so the view can still go on to
				// deliver a click.
				return false;
			}
		});
		wexin_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Same copy dialog as the QQ row, but it copies the WeChat text.
				new AlertDialog.Builder(CircleDetailActivity.this).setItems(new String[] { getResources().getString(R.string.copy) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "已复制", Toast.LENGTH_SHORT).show();
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(connect_wechat.getText().toString());
					}
				}).show();
				return false;
			}
		});

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// The load and collect tasks show a loading dialog kept in progressDlg; the like task
		// starts without one, and each end branch dismisses and clears whatever dialog is there.
		if(taskName.equals(GETCIRCLEDETAIL)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if(taskName.equals(LIKETHISCIRCLESHARE)) {

		} else if(taskName.equals(COllECTPOST)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if(taskName.equals(GETCIRCLEDETAIL)) {
			return circleService.getCircleDetail(getApplicationContext(), shareId);
		} else if(taskName.equals(LIKETHISCIRCLESHARE)) {
			Map<String, String> map = new HashMap<String, String>();
			// The request asks for the opposite of the current state: clicked true sends praise
			// "false" to unlike, and clicked false sends "true".
			boolean isPraise = clicked ? false : true;
			map.put("praise", isPraise + "");
			return circleService.like(getApplicationContext(), shareId, map);
		} else if(taskName.equals(COllECTPOST)) {
			Map<String, String> map = new HashMap<String, String>();
			// As with likes, the request value is the inverse of the current collected flag.
			if(circleView.isCollected()) {
				map.put("isCollect", "false");
			} else {
				map.put("isCollect", "true");
			}
			return circleService.collectPost(getApplicationContext(), shareId, map);
		}
		// Names that match no branch fall through to the base class.
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(GETCIRCLEDETAIL)) {
			// The cast assumes every service call here returns an ExtJsonForm.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			// Any exception while binding is printed and stops the rest of the binding, but the
			// dialog is still dismissed below, after the try.
			try {
				// A failed response or empty data leaves every view unchanged and shows no
				// message.
				if(extJsonForm.isSuccess() && extJsonForm.getData() != null) {
					circleView = (CircleView) ParseJson.parseClass(extJsonForm.getData(), CircleView.class);
					tv_username.setText(circleView.getAuthor().getNickName());
					tv_time.setText(TimeUtils.getFormerlyTime(circleView.getCreateTime()));
					tv_address.setText(circleView.getAddress());
					tv_content.setText(circleView.getContent());
					_type = circleView.getType();
					if(circleView.isClicked()) {
						iv_preise.setImageResource(R.drawable.circle_preise_press);
					} else {
						iv_preise.setImageResource(R.drawable.circle_preise);
					}
					if(_type == 1) {
						org_address.setText(circleView.getCirclePostExt().getOrgAddress());

					} else if(_type == 2) {
						activities_address.setText(circleView.getCirclePostExt().getActivityAddress());
						activity_time.setText(circleView.getCirclePostExt().getActivityTime());
						// The fee is cast to int before the suffix is added, so 25.9 is shown as
						// "25元/人".
						activity_peopleCount.setText(circleView.getCirclePostExt().getCount() + "人");
						activity_fee.setText((int) circleView.getCirclePostExt().getFee() + "元/人");

					}
					if(circleView.isCollected()) {
						mIvFavorate.setImageResource(R.drawable.common_cb_collect_select);
					} else {
						mIvFavorate.setImageResource(R.drawable.common_cb_collect_nomal);
					}

					// Syncing clicked from the server after each reload keeps the next like
					// request pointing the right way.
					clicked = circleView.isClicked();
					if(_type == 5) {
						// Goods type 1 shows a fixed label; any other type shows the price
						// truncated to an int, so 99.5 becomes "99元出售".
						if(circleView.getCirclePostExt().getGoodsType() == 1) {// 物换物
							exchange_field.setText("物换物");
						} else {
							exchange_field.setText((int) circleView.getCirclePostExt().getGoodsPrice() + "元出售");
						}

					}
					tv_messages_number.setText(circleView.getCommCount() + "");
					// The like count shown is the size of the liked-users list; the like handler
					// later adjusts this text locally instead of reloading.
					tv_preise_number.setText(circleView.getLikeUsers().size() + "");

					if(circleView.getAuthor().getHeadUrl() != null) {
						iv_logo.setBackgroundColor(Color.TRANSPARENT);
						// The avatar URL is the image host, then the head path, then the "!avatar"
						// suffix.
						ImageLoader.getInstance().displayImage(MusesApplication.getImghost() + circleView.getAuthor().getHeadUrl() + "!avatar", iv_logo);
					} else {
						iv_logo.setBackgroundResource(R.drawable.common_image_default);
					}

					if(circleView.getCirclePostExt() != null) {
						if(circleView.getCirclePostExt().getContactWays() != null) {
							// Type 1 fills the QQ row, type 2 the WeChat row and any other type
							// the phone row; a later entry of the same type overwrites an earlier
							// one.
							for (int i = 0; i < circleView.getCirclePostExt().getContactWays().size(); i++) {
								int connectType = circleView.getCirclePostExt().getContactWays().get(i).getType();
								String connectContent = circleView.getCirclePostExt().getContactWays().get(i).getContent();
								if(connectType == 1) {
									connect_qq.setText(connectContent);
								} else if(connectType == 2) {
									connect_wechat.setText(connectContent);
								} else {
									connect_phone.setText(connectContent);
								}
							}
						}

					}
					imgs = circleView.getImgUrls();

					// With no images the gallery and indicator are not made visible, but an
					// adapter over the empty array is still set and the indicator count becomes 0.
					if(imgs.length != 0) {
						mGallery.setVisibility(View.VISIBLE);
						mFlowIndicator.setVisibility(View.VISIBLE);

					}
					mGalleryAdapter = new GalleryAdapter(getApplicationContext(), imgs, mGallery);

					mGallery.setAdapter(mGalleryAdapter);

					mFlowIndicator.setCount(imgs.length);
					mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// 图片浏览
							mFlowIndicator.setSeletion(position % imgs.length);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 观看图片大图
							String images = "";
							for (int i = 0; i < imgs.length; i++) {
								images += imgs[i] + "#";
							}
							if(images.trim().length() > 0) {
								images = images.subSequence(0, images.length() - 1).toString();
							}

							Intent intent = new Intent(getApplicationContext(), ImagesCircleActivity.class);
							intent.putExtra("images", images);
							startActivity(intent);
						}
					});
					// Sections are only ever made visible here and never hidden again, so a reload
					// keeps anything shown earlier.
					if(_type == 1) {
						org_layout.setVisibility(View.VISIBLE);
						connect_layout.setVisibility(View.VISIBLE);
					} else if(_type == 2) {
						activities_layout.setVisibility(View.VISIBLE);
						connect_layout.setVisibility(View.VISIBLE);
					} else if(_type == 3) {
						connect_layout.setVisibility(View.VISIBLE);
					} else if(_type == 5) {
						exchange_layout.setVisibility(View.VISIBLE);
						connect_layout.setVisibility(View.VISIBLE);
					}
					// Contact rows whose text stayed empty after binding are hidden; a later
					// reload does not show them again.
					if(connect_qq.getText().toString().equals("")) {
						qq_layout.setVisibility(View.GONE);
					}
					if(connect_wechat.getText().toString().equals("")) {
						wexin_layout.setVisibility(View.GONE);
					}
					if(connect_phone.getText().toString().equals("")) {
						phone_layout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		} else if(taskName.equals(LIKETHISCIRCLESHARE)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()) {// 点赞
				// The flag is flipped first and the count adjusted to match: with "4" shown and no
				// like, a success shows "5" plus the animation, and unliking from "4" shows "3".
				if(clicked) {
					clicked = false;
				} else {
					clicked = true;
				}
				// The count is parsed from the displayed text, so it depends on the number set
				// during the detail load.
				int likecount = Integer.valueOf(tv_preise_number.getText().toString());
				if(clicked) {
					tv_preise_number.setText(likecount + 1 + "");
					iv_preise.setImageResource(R.drawable.circle_preise_press);
					iv_preise.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dianzan_anim));
				} else {
					tv_preise_number.setText(likecount - 1 + "");
					iv_preise.setImageResource(R.drawable.circle_preise);
				}

				isNeedUpdate = true;
			} else if(extJsonForm.getCode() == 410) {// 请登录
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if(progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		} else if(taskName.equals(COllECTPOST)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()) {//收藏动态
				// After success the local collected flag and icon are flipped to match the request
				// just sent, without reloading the post.
				if(circleView.isCollected()) {
					circleView.setCollected(false);
					mIvFavorate.setImageResource(R.drawable.common_cb_collect_nomal);
				} else {
					circleView.setCollected(true);
					mIvFavorate.setImageResource(R.drawable.common_cb_collect_select);
				}
				// Marks the caller for refresh on exit even if the collect was toggled on and then
				// off again.
				isCollectUpdate = true;
			} else if(extJsonForm.getCode() == 410) {// 请登录
				// Same login redirect as for likes when the server answers 410.
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if(progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

}
