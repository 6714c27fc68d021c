/*
 * Builds the "mine" tab: a header for the signed-in user, one row per child followed by an
 * add-child row, and entries for collections, messages, schedule, feedback, a dial action and an
 * about page. Views are bound in onCreateView and wired in onActivityCreated, which then loads the
 * profile through the base class's named async tasks. The background step calls UserService, and
 * the end callback parses the ExtJsonForm result and rebuilds the child list. Login state comes
 * from the stored Cookie preference and MusesApplication flags. It is refreshed on resume, on
 * results from started activities and on a "logout" broadcast.
 */
package com.peldetia.muses.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.mine.AboutMueseActivity;
import com.peldetia.muses.activitys.mine.BabyInfoActivity;
import com.peldetia.muses.activitys.mine.CollectionTypeActivity;
import com.peldetia.muses.activitys.mine.FeedbackActivity;
import com.peldetia.muses.activitys.mine.MyMessagesActivity;
import com.peldetia.muses.activitys.mine.MyScheduleActivity;
import com.peldetia.muses.activitys.mine.PersonalHomeActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.db.CollectionTableHellper;
import com.peldetia.muses.model.ChildrenView;
import com.peldetia.muses.model.UserInfoView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements OnClickListener {

	/**
	 * Task names passed to executeAsyncTask; the background and end callbacks branch on these
	 * exact strings, so each name must match in all three places.
	 */
	private static final String GETUSERINFO = "getUserInfo";
	private static final String REMOVECHILDINFO = "removeChildInfo";
	/**
	 * Last profile parsed from a successful fetch; while it is null the profile screen opens
	 * without a "userInfo" extra.
	 */
	private UserInfoView userInfoView;
	/**
	 * Child picked by the latest long-press, read by the removal task; it stays 0 until some row
	 * has been long-pressed.
	 */
	private int childId = 0;
	/**
	 * Request code shared by login, child add or edit and the profile screen; on RESULT_OK it
	 * re-checks login before refetching.
	 */
	private static final int ADDBABYREQUESTCODE = 1;
	/**
	 * Request code for collections and messages; on RESULT_OK the profile is refetched so the
	 * badges are recomputed.
	 */
	private static final int RESHDATA = 2;
	private UserService userService = new UserServiceImpl();
	/**
	 * Login prompt, built on first need and then reused.
	 */
	private AlertDialog mDlgExit;
	private AlertDialog mDlgDel;
	private TextView tv_title;
	private LinearLayout line_baby;
	private RoundImageView iv_logo;
	private TextView tv_addbaby;
	private RelativeLayout rl_collect;
	private TextView tv_collect_number;
	private RelativeLayout rl_message;
	private TextView tv_messages_number;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_business_cooperation;
	private LinearLayout line_about_school_record;
	private RelativeLayout rl_userinfo;
	private LinearLayout line_nologin;
	private TextView my_schedule;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView, so the bound views are non-null here; the
		// add-child row is placed before the first fetch, and a successful fetch clears line_baby
		// and appends it again.
		super.onActivityCreated(savedInstanceState);
		tv_title.setText("我的求学记");
		rl_collect.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_business_cooperation.setOnClickListener(this);
		line_about_school_record.setOnClickListener(this);
		rl_userinfo.setOnClickListener(this);
		line_nologin.setOnClickListener(this);
		my_schedule.setOnClickListener(this);
		initBabyInfo();
		// 登出广播
		registerBroadcastReceiver();
		getUserInfo();
	}

	private void getUserInfo() {
		// A non-blank stored Cookie counts as signed in: the child area and profile header show
		// and the fetch starts; otherwise the sign-in row shows and both badges are hidden.
		if (PreferencesUtils.getStringValues(getActivity(), "Cookie").trim()
				.length() > 0) {
			line_baby.setVisibility(View.VISIBLE);
			this.executeAsyncTask(GETUSERINFO);
			rl_userinfo.setVisibility(View.VISIBLE);
			line_nologin.setVisibility(View.GONE);
		} else {
			line_baby.setVisibility(View.GONE);
			line_nologin.setVisibility(View.VISIBLE);
			rl_userinfo.setVisibility(View.GONE);
			tv_collect_number.setVisibility(View.GONE);
			tv_messages_number.setVisibility(View.GONE);
		}
	}

	private void initBabyInfo() {
		// Inflated without a parent and appended at the end of line_baby, so it sits after any
		// child rows; each call adds a new copy, which is why the fetch clears line_baby before
		// calling this again.
		View addBabyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_addbabyinfo_item, null);
		tv_addbaby = (TextView) addBabyView.findViewById(R.id.tv_addbaby);
		tv_addbaby.setOnClickListener(this);
		line_baby.addView(addBabyView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views; listeners and the first fetch wait for onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		iv_logo = (RoundImageView) view.findViewById(R.id.iv_logo);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		line_baby = (LinearLayout) view.findViewById(R.id.line_baby);
		rl_collect = (RelativeLayout) view.findViewById(R.id.rl_collect);
		tv_collect_number = (TextView) view
				.findViewById(R.id.tv_collect_number);
		rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
		tv_messages_number = (TextView) view
				.findViewById(R.id.tv_messages_number);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_business_cooperation = (RelativeLayout) view
				.findViewById(R.id.rl_business_cooperation);
		line_about_school_record = (LinearLayout) view
				.findViewById(R.id.line_about_school_record);
		rl_userinfo = (RelativeLayout) view.findViewById(R.id.rl_userinfo);
		line_nologin = (LinearLayout) view.findViewById(R.id.line_nologin);
		my_schedule = (TextView) view.findViewById(R.id.my_schedule);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!MusesApplication.isLogin()) {
			line_baby.setVisibility(View.GONE);
		}
		// One-shot flag set elsewhere; it is cleared after starting the fetch so later resumes do
		// not refetch.
		if (MusesApplication.isNeedUpdateUserInfo) {
			getUserInfo();
			MusesApplication.setNeedUpdateUserInfo(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Entries gated on MusesApplication.isLogin show the login prompt instead; the sign-in
		// row, profile header, dial and about entries open without that check.
		switch (v.getId()) {
		case R.id.tv_addbaby:
			if (MusesApplication.isLogin()) {
				Intent intent = new Intent(getActivity(), BabyInfoActivity.class);
				startActivityForResult(intent, ADDBABYREQUESTCODE);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.line_nologin:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, ADDBABYREQUESTCODE);
			break;
		case R.id.rl_userinfo:
			Intent userinfointent = new Intent(getActivity(),
					PersonalHomeActivity.class);
			if (userInfoView != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", userInfoView);
				userinfointent.putExtras(bundle);
			}
			startActivityForResult(userinfointent, ADDBABYREQUESTCODE);
			break;
		case R.id.my_schedule:
			if (MusesApplication.isLogin()) {
				Intent scheduleintent = new Intent(getActivity(),
						MyScheduleActivity.class);
				startActivity(scheduleintent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rl_collect:
			if (MusesApplication.isLogin()) {
				// The badge drops to "0" at once; the real value is recomputed when RESHDATA
				// returns with RESULT_OK.
				tv_collect_number.setText("0");
				// 收藏listactivity
				Intent collectionintent = new Intent(getActivity(),
						CollectionTypeActivity.class);
				startActivityForResult(collectionintent, RESHDATA);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rl_message:
			if (MusesApplication.isLogin()) {
				tv_messages_number.setText("0");
				// 我的消息listactivity
				Intent msgintent = new Intent(getActivity(),
						MyMessagesActivity.class);
				startActivityForResult(msgintent, RESHDATA);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rl_feedback:
			if (MusesApplication.isLogin()) {
				// 反馈页面
				Intent feedBackintent = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(feedBackintent);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rl_business_cooperation:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + "0000-00000000"));
			startActivity(phoneIntent);
			break;
		case R.id.line_about_school_record:
			// 关于我们页面
			Intent aboutMuseIntent = new Intent(getActivity(), AboutMueseActivity.class);
			startActivity(aboutMuseIntent);
			break;
		}
	}

	private void showLoginDialog() {
		if (mDlgExit == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							// Uses ADDBABYREQUESTCODE so a successful login comes back through
							// onActivityResult and triggers a fetch.
							startActivityForResult(intent, ADDBABYREQUESTCODE);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setTitle("提示");
			builder.setMessage("您还没登录请先登录");
			mDlgExit = builder.create();
		}
		mDlgExit.show();
	}
	

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		if (taskName.equals(GETUSERINFO)) {
		} else if (taskName.equals(REMOVECHILDINFO)) {
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// Runs off the main thread and hands the service result unchanged to onAsyncTaskEnd, which
		// casts it to ExtJsonForm; other task names fall through to the base class.
		Object result;
		if (taskName.equals(GETUSERINFO)) {
			result = userService.getUserInfo(getActivity());
		} else if (taskName.equals(REMOVECHILDINFO)) {
			Map<String, String> map = new HashMap<String, String>();
			// childId is read when the task runs, so it reflects the row that was long-pressed
			// last.
			map.put("childId", String.valueOf(this.childId));
			result = userService.removeChildInfo(getActivity(), map);
		} else {
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if (taskName.equals(GETUSERINFO)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				try {
					// Parsing happens inside the try, so a malformed payload is only printed and
					// the existing rows stay as they were.
					userInfoView = (UserInfoView) ParseJson.parseClass(
							extJsonForm.getData(), UserInfoView.class);
					// 保存用户id
					PreferencesUtils.saveIntValues(getActivity(), "userId", userInfoView.getId());
					// 发送用户信息更新广播
					Intent intent = new Intent("uploadcircleuserinfo");
					getActivity().sendBroadcast(intent);
					// The avatar URL is image host + headUrl + "!avatar"; a null headUrl falls
					// back to the default face.
					if (userInfoView.getHeadUrl() != null) {
						iv_logo.setBackgroundColor(Color.TRANSPARENT);
						displayImage(MusesApplication.getImghost()
								+ userInfoView.getHeadUrl() + "!avatar", iv_logo);
					} else {
						iv_logo.setImageResource(R.drawable.default_face);
					}

					// 展示收藏数
					int collectionSize = CollectionTableHellper.findCollection(
							getActivity(), PreferencesUtils.getIntValues(getActivity(), "userId")).size();
					// The badge shows the server collection count minus the rows stored locally
					// for this user, so the saved userId above must be written first. For example,
					// 7 and 5 show "2", while 5 and 5, or 4 and 5, hide it.
					if (userInfoView.getCollectionNum() - collectionSize > 0) {
						tv_collect_number.setText(String.valueOf(userInfoView
								.getCollectionNum()
								- collectionSize));
						tv_collect_number.setVisibility(View.VISIBLE);
					} else {
						tv_collect_number.setVisibility(View.GONE);
					}

					// Removes the old child rows and the add row before rebuilding.
					if (line_baby.getChildCount() > 0) {
						line_baby.removeAllViews();
					}
					for (final ChildrenView childrenView : userInfoView
							.getChildren()) {
						View view = LayoutInflater.from(getActivity()).inflate(
								R.layout.common_babyinfo_item, null);
						LinearLayout line_baby_info = (LinearLayout) view
								.findViewById(R.id.line_baby_info);
						// This local iv_logo is the row's own image and shadows the header avatar
						// field.
						RoundImageView iv_logo = (RoundImageView) view
								.findViewById(R.id.iv_logo);
						TextView tv_name = (TextView) view
								.findViewById(R.id.tv_name);
						// Gender 1 gets the boy image; any other value gets the girl image.
						if (childrenView.getGender() == 1) {
							iv_logo.setImageResource(R.drawable.personal_information_boy);
						} else {
							iv_logo.setImageResource(R.drawable.personal_information_girl);
						}
						tv_name.setText(childrenView.getName());
						// Tapping a row opens the edit screen with that child; a RESULT_OK return
						// refetches the profile.
						line_baby_info.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										BabyInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("children", childrenView);
								intent.putExtras(bundle);
								startActivityForResult(intent, ADDBABYREQUESTCODE);
							}
						});
						line_baby_info.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (mDlgDel == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity());
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													executeAsyncTask(REMOVECHILDINFO);
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {}
									});
									builder.setTitle("温馨提醒");
									builder.setMessage("是否删除该孩子信息?");
									mDlgDel = builder.create();
								}
								// 对话框会被复用，需记录当前长按的孩子
								childId = childrenView.getId();
								mDlgDel.show();
								// Returning true consumes the long-press, so the row's click
								// listener does not also open the edit screen.
								return true;
							}
						});
						// Each child row is inserted at index 0, so rows end up in reverse order
						// of the list. Children A, B, C show as C, B, A. The add row is then
						// appended after them.
						line_baby.addView(view, 0);
					}
					// Re-appends the add row after the children.
					initBabyInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Code 410 signs the user out locally: child rows cleared, stored userId set to 0,
				// login flag cleared and the sign-in row shown; any other failure only shows the
				// server message.
				if (extJsonForm.getCode() == 410) {
					if (line_baby.getChildCount() > 0) {
						line_baby.removeAllViews();
					}
					PreferencesUtils.saveIntValues(getActivity(), "userId", 0);
					MusesApplication.setLogin(false);
					line_baby.setVisibility(View.VISIBLE);
					rl_userinfo.setVisibility(View.GONE);
					line_nologin.setVisibility(View.VISIBLE);
					tv_collect_number.setVisibility(View.GONE);
					tv_messages_number.setVisibility(View.GONE);
				} else {
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			}
		} else if (taskName.equals(REMOVECHILDINFO)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (extJsonForm.isSuccess()) {
				// A successful removal refetches the profile, which rebuilds the child list
				// without that child.
				this.executeAsyncTask(GETUSERINFO);
			} else {
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
		}
		// Dismisses the inherited progress dialog after either task; the error path below does the
		// same, so the dialog closes whichever way the task finishes.
		if (progressDlg != null){
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		if (progressDlg != null){
			progressDlg.dismiss();
			progressDlg = null;
		}
		super.onAsyncTaskError(taskId, taskName, e);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act; a cancelled screen leaves the view unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ADDBABYREQUESTCODE:
				if (MusesApplication.isLogin()) {
					line_baby.setVisibility(View.VISIBLE);
					this.executeAsyncTask(GETUSERINFO);
					rl_userinfo.setVisibility(View.VISIBLE);
					line_nologin.setVisibility(View.GONE);
				} else {
					line_baby.setVisibility(View.VISIBLE);
					rl_userinfo.setVisibility(View.GONE);
					line_nologin.setVisibility(View.VISIBLE);
					tv_collect_number.setVisibility(View.GONE);
					tv_messages_number.setVisibility(View.GONE);
				}
				break;
			case RESHDATA:
				this.executeAsyncTask(GETUSERINFO);
				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to "logout": it clears line_baby, including the add row, and shows the
			// signed-out state.
			if (intent.getAction().equals("logout")) {
				line_baby.removeAllViews();
				line_baby.setVisibility(View.VISIBLE);
				rl_userinfo.setVisibility(View.GONE);
				line_nologin.setVisibility(View.VISIBLE);
				tv_collect_number.setVisibility(View.GONE);
				tv_messages_number.setVisibility(View.GONE);
			}
		}
	};

	// 注册登出广播
	public void registerBroadcastReceiver() {
		IntentFilter intentLogOut = new IntentFilter();
		intentLogOut.addAction("logout");
		// Registered with the host activity from onActivityCreated; onDestroy must unregister it,
		// and unregistering a receiver that was never registered throws IllegalArgumentException.
		getActivity().registerReceiver(broadcastReceiver, intentLogOut);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Counterpart of registerBroadcastReceiver; it stops logout broadcasts from reaching views
		// that no longer exist.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
