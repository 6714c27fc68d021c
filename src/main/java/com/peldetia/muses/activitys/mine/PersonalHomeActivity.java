/*
 * Lets the signed-in user edit their profile (name, nickname, parent role and avatar), see and
 * extend the list of linked family members, change the password and log out. Every server call is
 * a named task: executeAsyncTask(name) is followed by onAsyncTaskStart showing a loading dialog,
 * onAsyncTaskInBackground making the service or upload call, and onAsyncTaskEnd acting on the
 * result, each switching on the same string constants. Saving with a newly picked avatar chains
 * two tasks: UPLOADFILE stores the image and sets filePath, then UPDATEUSERINFO sends it as
 * headPic. Picking a contact chains BINDINVITE into GETUSERINFO, which rebuilds the family list.
 * The fields imagepath, cameraPath, filePath, cellphone and parentType carry state between
 * pickers, dialogs and tasks.
 */
package com.peldetia.muses.activitys.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.FileManagerUtils;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.RoundImageView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.UserInfoView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;
import com.peldetia.muses.utils.Bimp;
import com.peldetia.muses.utils.FileNameUtils;
import com.peldetia.muses.utils.FilesUtils;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.utils.FileUpload;
import com.peldetia.muses.utils.UpYun;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalHomeActivity extends BaseActivity implements
		OnClickListener {
	private EditText ed_name, ed_nickname;
	private TextView tv_month, tv_addbaby;
	/**
	 * Tracks which way the family arrow last toggled; it starts false, so the first tap shows the
	 * list.
	 */
	private boolean isFamily = false;
	private ImageView iv_family;
	private RoundImageView iv_logo;
	/**
	 * Task names, matched with equals in every onAsyncTask callback here, so a new task needs a
	 * branch in each of them.
	 */
	private static final String GETUSERINFO = "getUserInfo";
	private static final String LOGOUT = "logout";
	private static final String UPDATEUSERINFO = "updateUserInfo";
	private static final String BINDINVITE = "bindInvite";
	private static final String UPLOADFILE = "uploadFile";
	/**
	 * Request codes 1, 2 and 3 are distinct so onActivityResult can tell camera, gallery and
	 * contact results apart.
	 */
	public static final int IMAGES_ACTION_CAMERA = 0x01;
	public static final int IMAGES_ACTION_SELECT_IMAGES = IMAGES_ACTION_CAMERA + 1;
	private static final int SELECTPHONE = IMAGES_ACTION_SELECT_IMAGES + 1;
	private LinearLayout line_family_info;
	private Button btn_logout, update_password;
	private AlertDialog mDlgExit;
	/**
	 * filePath is the remote name set by the upload and sent as headPic. imagepath is the local
	 * picture to upload and is non-blank only after a camera or gallery result. cameraPath holds
	 * the file a pending capture writes to. All three start empty, which means no new avatar.
	 */
	private String filePath = "", imagepath = "", cameraPath = "";
	private PopupWindow popupWindow = null;
	/**
	 * Parent role code 1, 2 or 3, mapped to text and icon in initFamilyInfo and to radio buttons
	 * in showParentType. It defaults to 1, and a server value of 0 also becomes 1.
	 */
	private int parentType = 1;
	private UserService userService = new UserServiceImpl();
	/**
	 * Number taken from the picked contact and read by the BINDINVITE task.
	 */
	private String cellphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_home);
		// initView must run first because it looks up line_family_info. initBabyInfo then appends
		// the add row after any member rows that initView inserted at index 0. This still happens
		// when initView returns early without user data.
		initView();
		initBabyInfo();

	}

	private void initView() {
		getTitleActionBar().setTitle("个人主页");
		getTitleActionBar().setUpListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The right-hand action saves. With a new local image it uploads first, and the upload's
		// end handler starts the update. Otherwise it starts the update at once.
		getTitleActionBar().setTvRightNoBg("修改", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagepath.trim().length() > 0) {
					executeAsyncTask(UPLOADFILE);
				} else {
					executeAsyncTask(UPDATEUSERINFO);
				}

			}
		});
		iv_logo = (RoundImageView) findViewById(R.id.iv_logo);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_nickname = (EditText) findViewById(R.id.ed_nickname);
		tv_month = (TextView) findViewById(R.id.tv_month);
		iv_family = (ImageView) findViewById(R.id.iv_family);
		line_family_info = (LinearLayout) findViewById(R.id.line_family_info);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		update_password = (Button) findViewById(R.id.update_password);
		tv_month.setOnClickListener(this);
		iv_family.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		update_password.setOnClickListener(this);
		// Without a userInfo extra, or with a null one, the form is not filled and no member rows
		// are added.
		if (getIntent().hasExtra("userInfo")) {
			UserInfoView infoView = (UserInfoView) getIntent().getExtras()
					.getSerializable("userInfo");
			if (null == infoView) {
				return;
			} else {
				// The stored role falls back to 1 when the value is 0, but initFamilyInfo gets the
				// raw value. For 0 it matches no branch and leaves tv_month as laid out.
				parentType = infoView.getParentType() == 0 ? 1 : infoView
						.getParentType();
				initFamilyInfo(infoView.getParentType());
				ed_name.setText(infoView.getName() == null ? "" : infoView
						.getName());
				ed_nickname.setText(infoView.getNickName() == null ? ""
						: infoView.getNickName());
				// The avatar URL is the image host, then the stored head path, then the "!avatar"
				// suffix.
				mImageLoader.displayImage(MusesApplication.getImghost()
						+ infoView.getHeadUrl() + "!avatar", iv_logo);
				// Each linked user becomes a row inserted at index 0, so rows end up in reverse
				// list order, above the add row appended later. Example: members A, B give B, A,
				// then the add row.
				for (int i = 0; i < infoView.getLinkUser().size(); i++) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.common_babyinfo_item, null);
					LinearLayout line_baby_info = (LinearLayout) view
							.findViewById(R.id.line_baby_info);
					RoundImageView ivBabyLogo = (RoundImageView) view
							.findViewById(R.id.iv_logo);
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_name);
					// The tag holds the row's index in the linked-user list. The click handler set
					// below has an empty body.
					line_baby_info.setTag(i);
					tv_name.setText(infoView.getLinkUser()
							.get(i).getNickName());
					line_baby_info.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					line_family_info.addView(view, 0);
				}
			}

		} else {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view here, switching on the view id. That includes
		// tv_addbaby, which initBabyInfo creates and recreates after GETUSERINFO.
		switch (v.getId()) {
		case R.id.iv_logo:
			showPopWindow();
			break;
		case R.id.tv_month:
			showParentType();
			break;
		case R.id.iv_family:
			// Shows or hides the family list and swaps the arrow icon. isFamily mirrors the state
			// that results.
			if (!isFamily) {
				line_family_info.setVisibility(View.VISIBLE);
				iv_family.setImageResource(R.drawable.icon_red_top);
				isFamily = true;
			} else {
				line_family_info.setVisibility(View.GONE);
				iv_family.setImageResource(R.drawable.icon_red_down);
				isFamily = false;
			}
			break;
		case R.id.update_password:
			Intent intentUser = new Intent(this, UpdatePasswordActivity.class);
			startActivity(intentUser);

			break;
		case R.id.btn_logout:
			// The exit dialog is built on the first tap and reused afterwards. Only its positive
			// button starts LOGOUT, and the negative button just closes it.
			if (mDlgExit == null) {
				Builder builder = new Builder(this);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								executeAsyncTask(LOGOUT);
							}
						});

				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								return;
							}
						});
				builder.setTitle("提示");
				builder.setMessage("您确认要退出登录吗");
				mDlgExit = builder.create();
			}
			mDlgExit.show();
			break;
		// Opens the contact picker. The chosen contact comes back in onActivityResult under
		// SELECTPHONE, which then starts the invite binding.
		case R.id.tv_addbaby:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, SELECTPHONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Appends the add-family row at the end of line_family_info and points tv_addbaby at the new
	 * row. It runs again after GETUSERINFO clears the list, which keeps the add row last.
	 */
	private void initBabyInfo() {
		View addBabyView = LayoutInflater.from(this).inflate(
				R.layout.common_addbabyinfo_item, null);
		tv_addbaby = (TextView) addBabyView.findViewById(R.id.tv_addbaby);
		tv_addbaby.setText("添加家庭");
		tv_addbaby.setOnClickListener(this);
		line_family_info.addView(addBabyView);

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Every known task creates a fresh loading dialog in progressDlg, and its end handler
		// dismisses the dialog and nulls the field. Chained tasks dismiss first, so only one
		// dialog shows at a time.
		if (taskName.equals(UPLOADFILE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(UPDATEUSERINFO)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(BINDINVITE)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(GETUSERINFO)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		} else if (taskName.equals(LOGOUT)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object resultObj = null;
		if (taskName.equals(UPLOADFILE)) {
			
			// Uploads the local file to the "classimage" space. The name is
			// TimeUtils.todayFilePathName() followed by eight random characters and ".jpg".
			// filePath is set here so the later UPDATEUSERINFO can send it. The writeFile result
			// is cast to Boolean in onAsyncTaskEnd.
			UpYun upyun = new UpYun("classimage", FileUpload.OPERATOR_NAME, FileUpload.OPERATOR_PWD);
			File file = new File(imagepath);
			filePath = TimeUtils.todayFilePathName()
					+ FileNameUtils.getRandomNumOrLowerCaseStr(8) + ".jpg";
			resultObj = upyun.writeFile(filePath, file, true);
		} else if (taskName.equals(UPDATEUSERINFO)) {
			Map<String, String> map = new HashMap<String, String>();
			// Name, nickname and the current parentType are always sent, even if unchanged, so the
			// request carries the whole editable profile.
			map.put("name", ed_name.getText().toString());
			map.put("nickName", ed_nickname.getText().toString());
			map.put("parentType", String.valueOf(parentType));
			// headPic is added only when an upload has set filePath. Saving without a new picture
			// leaves it out of the request.
			if (filePath.trim().length() > 0) {
				map.put("headPic", filePath);
			}
			resultObj = userService.updateUserInfo(getApplicationContext(),
					map);

		} else if (taskName.equals(BINDINVITE)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cellphone", cellphone);
			resultObj = userService.bindInvite(getApplicationContext(), map);
		} else if (taskName.equals(GETUSERINFO)) {
			resultObj = userService.getUserInfo(getApplicationContext());
		} else if (taskName.equals(LOGOUT)) {
			resultObj = userService.logout(getApplicationContext());
		} else {
			// Task names not handled here go to the base class.
			resultObj = super.onAsyncTaskInBackground(taskName, params);
		}

		return resultObj;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// A successful upload chains into UPDATEUSERINFO after this dialog is dismissed, so the
		// next task's dialog takes over. A failure shows a toast and ends the save.
		if (taskName.equals(UPLOADFILE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			boolean isSuccess = (Boolean) result;
			if (isSuccess) {
				executeAsyncTask(UPDATEUSERINFO);
			} else {
				ToastUtil.showToast(getApplicationContext(), "文件上传失败");
			}
		} else if (taskName.equals(UPDATEUSERINFO)) {

			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;

			// On success the caller receives RESULT_OK and the screen closes. Otherwise the
			// server's message is shown and the edits stay in place.
			if (extJsonForm.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
		} else if (taskName.equals(BINDINVITE)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			ExtJsonForm extJsonForm = (ExtJsonForm) result;

			// After a successful binding, the profile is fetched again so the family list shows
			// the new member.
			if (extJsonForm.isSuccess()) {
				executeAsyncTask(GETUSERINFO);

			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
		} else if (taskName.equals(GETUSERINFO)) {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			try {
				ExtJsonForm extJsonForm = (ExtJsonForm) result;
				// RESULT_OK is set so the caller sees a change even though this screen stays open.
				// The list is cleared, rebuilt in the same reversed order as initView, and the add
				// row is appended again at the end.
				if (extJsonForm.isSuccess()) {
					setResult(RESULT_OK);
					if (line_family_info.getChildCount() > 0) {
						line_family_info.removeAllViews();
					}
					UserInfoView infoView = (UserInfoView) ParseJson
							.parseClass(extJsonForm.getData(), UserInfoView.class);
					for (int i = 0; i < infoView.getLinkUser().size(); i++) {
						View view = LayoutInflater.from(this).inflate(
								R.layout.common_babyinfo_item, null);
						LinearLayout line_baby_info = (LinearLayout) view
								.findViewById(R.id.line_baby_info);
						RoundImageView ivBabyLogo = (RoundImageView) view
								.findViewById(R.id.iv_logo);
						TextView tv_name = (TextView) view
								.findViewById(R.id.tv_name);
						line_baby_info.setTag(i);
						tv_name.setText(infoView.getLinkUser()
								.get(i).getNickName());
						line_baby_info
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
						line_family_info.addView(view, 0);
					}
					initBabyInfo();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							extJsonForm.getMsg());
				}

			} catch (Exception e) {
				// Parsing or rebuild errors are printed and otherwise ignored, and no toast is
				// shown.
				e.printStackTrace();
			}

		} else if (taskName.equals(LOGOUT)) {
			// Unlike the other end handlers, this one dismisses its dialog only after the result
			// is handled, including after finish on success.
			ExtJsonForm extJsonForm = (ExtJsonForm) result;

			if (extJsonForm.isSuccess()) {
				// A successful logout clears stored credentials, the session cookie, the saved circle
				// location and the user id (0).
				PreferencesUtils.saveString(getApplicationContext(), "Cookie", "");
				PreferencesUtils
						.saveString(getApplicationContext(), "username", "");
				PreferencesUtils
						.saveString(getApplicationContext(), "password", "");
				PreferencesUtils.saveIntValues(getApplicationContext(),
						"userId", 0);
				PreferencesUtils.saveString(getApplicationContext(),
								"myCircleLocationAddress", "");
				PreferencesUtils.saveString(getApplicationContext(),
								"myCircleLocationLat", "");
				PreferencesUtils.saveString(getApplicationContext(),
								"myCircleLocationLng", "");

				// In-memory state is reset as well. The login flag is cleared, an address update
				// is flagged, and the location falls back to the all_lat and all_lng values. The
				// "logout" broadcast lets other screens react.
				MusesApplication.setLogin(false);
				MusesApplication.setNeedUpdateAddress(true);
				MusesApplication.setAddress("");
				MusesApplication.setLat(MusesApplication.getAll_lat());
				MusesApplication.setLng(MusesApplication.getAll_lng());
				Intent intentUser = new Intent("logout");
				sendBroadcast(intentUser);
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}

	}

	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception e) {
		super.onAsyncTaskError(taskId, taskName, e);
		// A failed logout request still clears the login flag, broadcasts "logout" and closes the
		// screen. The stored preferences are not cleared on this path.
		if (taskName.equals(LOGOUT)) {
			MusesApplication.setLogin(false);
			Intent intentUser = new Intent("logout");
			sendBroadcast(intentUser);
			finish();
		}
	}

	/**
	 * Shows a full-screen chooser at the bottom of personal_view. Camera and album dismiss it
	 * before starting an activity for result, and cancel or a tap on line_bg just closes it. Each
	 * call makes a new window and keeps it in popupWindow for the listeners to dismiss.
	 */
	private void showPopWindow() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_pop_photo, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.personal_view),
				Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.btn_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						letCamera();
					}

				});
		view.findViewById(R.id.btn_photo_album).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						selectImages();
					}

				});
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}

				});
		view.findViewById(R.id.line_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}

				});
	}

	// take a photo with the camera
	protected void letCamera() {

		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The capture's path is kept in cameraPath; imagepath takes it only when the camera
		// returns a picture, so a cancelled capture leaves the earlier choice.
		String strImgPath = FileManagerUtils.getAppPath("pplx/guide") + "/";

		// The name comes from the current time in milliseconds, so each capture writes its own
		// file.
		String fileName = "" + System.currentTimeMillis() + ".jpg";
		File dir = new File(strImgPath);
		// The directory is created when absent so the camera has somewhere to write.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File imageFile = new File(strImgPath, fileName);

		strImgPath += fileName;

		cameraPath = strImgPath;

		Uri uri = Uri.fromFile(imageFile);

		// The camera writes the full image to this file. The result Intent carries no data, which
		// is why the camera branch of onActivityResult takes cameraPath.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(imageCaptureIntent, IMAGES_ACTION_CAMERA);

	}

	// select images from gallery
	protected void selectImages() {

		// Asks for any openable image. The returned content Uri is turned into a file path in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		startActivityForResult(intent, IMAGES_ACTION_SELECT_IMAGES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so imagepath and cellphone keep their
		// earlier values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGES_ACTION_CAMERA:
				try {
					imagepath = cameraPath;
					// Shows a resized preview read from the file. If that throws, the exception is
					// printed and imagepath still holds the new path.
					iv_logo.setImageBitmap(Bimp.revitionImageSize(imagepath));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case IMAGES_ACTION_SELECT_IMAGES:
				try {
					// The content Uri is resolved to a file path. If resolving throws, imagepath
					// keeps its earlier value.
					imagepath = FilesUtils.getPath(this, data.getData());
					iv_logo.setImageBitmap(Bimp.revitionImageSize(imagepath));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SELECTPHONE:
				try {
					// Moves to the picked contact's first row and reads a number from it.
					// BINDINVITE starts even when the number found is empty.
					Uri contactData = data.getData();
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					cellphone = getContactPhone(cursor);
					executeAsyncTask(BINDINVITE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Returns "" when the contact has no phone number. Otherwise it queries the phone table by
	 * contact id and walks every row, so the last number wins: rows 111 and 222 give 222. The TYPE
	 * value is read but not used.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=?", new String[] { contactId }, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	/**
	 * Centered popup with three radio buttons preselected from parentType. line_top, line_button
	 * and tv_cancel close it without changes. Only tv_confirm writes parentType and redraws
	 * tv_month, and the new value reaches the server only on the next save.
	 */
	@SuppressLint("InflateParams")
	private void showParentType() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_parent_type, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation((View) findViewById(R.id.personal_view),
				Gravity.CENTER, 0, 0);
		// PopupWindow needs a background drawable for outside touches to dismiss it. Together with
		// focusable, this lets taps outside the window and the back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		final RadioButton rb_dad = (RadioButton) view
				.findViewById(R.id.rb_dad);
		final RadioButton rb_month = (RadioButton) view
				.findViewById(R.id.rb_month);
		final RadioButton rb_other = (RadioButton) view
				.findViewById(R.id.rb_other);

		if (parentType == 1) {
			rb_dad.setChecked(true);
		} else if (parentType == 2) {
			rb_month.setChecked(true);
		} else if (parentType == 3) {
			rb_other.setChecked(true);
		}
		view.findViewById(R.id.line_top)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}

				});
		view.findViewById(R.id.line_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}

				});
		view.findViewById(R.id.tv_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}

				});
		view.findViewById(R.id.tv_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If no button is checked, parentType keeps its value and initFamilyInfo
						// redraws the same role.
						if (rb_dad.isChecked()) {
							parentType = 1;
						} else if (rb_month.isChecked()) {
							parentType = 2;
						} else if (rb_other.isChecked()) {
							parentType = 3;
						}
						initFamilyInfo(parentType);
						popupWindow.dismiss();
					}

				});

	}

	/**
	 * Sets tv_month's text and left icon for codes 1, 2 and 3, and any other code leaves it
	 * unchanged. All three drawables are loaded and sized on every call, even though only one is
	 * used.
	 */
	private void initFamilyInfo(int parentType) {
		Resources res = getResources();
		Drawable images_dad = res.getDrawable(R.drawable.icon_dad);
		Drawable images_month = res.getDrawable(R.drawable.icon_month);
		Drawable images_other = res.getDrawable(R.drawable.icon_other);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		images_dad.setBounds(0, 0, images_dad.getMinimumWidth(),
				images_dad.getMinimumHeight());
		images_month.setBounds(0, 0, images_month.getMinimumWidth(),
				images_month.getMinimumHeight());
		images_other.setBounds(0, 0, images_other.getMinimumWidth(),
				images_other.getMinimumHeight());
		if (parentType == 1) {
			tv_month.setText("爸爸");
			tv_month.setCompoundDrawables(images_dad, null, null, null);
		} else if (parentType == 2) {
			tv_month.setText("妈妈");
			tv_month.setCompoundDrawables(images_month, null, null, null);
		} else if (parentType == 3) {
			tv_month.setText("其他");
			tv_month.setCompoundDrawables(images_other, null, null, null);
		}
	}
}
