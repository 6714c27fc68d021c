/*
 * Collects a new post of one of five kinds (typeId 1 to 5: organisation recommendation, activity,
 * help, chat, exchange) and sends it to CircleService. onCreate starts the CATEGORYLIST task,
 * which fills the type grid, and tapping a type sets typeId and lets hideLayout show that kind's
 * form section. The title-bar publish button runs the check method for the current typeId, and if
 * it passes starts the PUBLIC task, which uploads the picked photos through UpYun, builds a form
 * map from the visible fields and calls addPublic. Photos arrive in imagesAdapter._listData
 * through onActivityResult, where a blank " " entry is the add-photo cell, and map coordinates
 * arrive in org_lat and org_lng. A publish answer with code 410 opens LoginActivity, and
 * publishing runs again when it returns.
 */
package com.peldetia.muses.activitys.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.FileManagerUtils;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.ixbetia.androidlibary.widget.MyGridView;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.mulphoto.SelectPhotoActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.ImagesAdapter;
import com.peldetia.muses.adapter.LableAdapter;
import com.peldetia.muses.model.PostTypeView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;
import com.peldetia.muses.utils.DateUtils;
import com.peldetia.muses.utils.FileNameUtils;
import com.peldetia.muses.utils.TimeUtils;
import com.peldetia.muses.utils.FileUpload;
import com.peldetia.muses.utils.UpYun;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

@SuppressLint("SimpleDateFormat") public class PublishContentActivity extends BaseActivity {
	
	/**
	 * Request code for the camera intent started in letCamera; onActivityResult matches it only
	 * when the result is RESULT_OK.
	 */
	public static final int IMAGES_ACTION_CAMERA = 1;

	/**
	 * Request code shared by the SelectPhotoActivity launch and selectImages.
	 * SelectPhotoActivity's answer is recognised by its own result code RESULT_SELECT_PHOTO, not
	 * by this request code.
	 */
	public static final int IMAGES_ACTION_SELECT_IMAGES = 2;

	/**
	 * Upper bound on imagesAdapter._listData including the blank add-photo cell. When an add
	 * pushes the size past 8, index 0 is removed, so the list ends with at most 8 photos and no
	 * add cell.
	 */
	private static int MAX_IMAGE_COUNT = 8;
	
	/**
	 * Task names passed to executeAsyncTask. The three task callbacks match CATEGORYLIST with
	 * equals but PUBLIC with endsWith, so any task name ending in "public" takes the publish path.
	 */
	private static final String CATEGORYLIST = "categoryList";
	private static final String PUBLIC = "public";
	/**
	 * Request code for MapActivity, used by both the organisation address row and the activity
	 * address row; one result fills both address views.
	 */
	private final static int RESULT_CHOOSE_POSITION = 205;
	
	private int mCurrentCount = 0;

	private EditText ed_title, ed_content;

	private MyGridView gv_images, gv_type;

	private ImagesAdapter imagesAdapter;

	private LableAdapter lableAdapter;

	/**
	 * Full path of the file the camera was told to write into, set by letCamera just before
	 * launch; an empty string means no capture has been started.
	 */
	private String imagepath = "";

	private PopupWindow popupWindow = null;

	private CircleService circleService = new CircleServiceImpl();;

	private TextView org_Address, activity_address, activity_time;

	private EditText ed_orgName, org_content, et_qq, et_wechat, et_phone,
			activity_title, activity_content, activity_peopleCount,
			activity_fee, help_title, help_content, chat_title, chat_content,
			exchange_title, exchange_content, exchange_price;

	/**
	 * Post kind, 1 to 5, as in the comments on the publish button. It starts at 1, is replaced by
	 * the first loaded type's getType(), and then by each tap on the type grid; it picks the check
	 * method, the visible section and the keys sent.
	 */
	private int typeId = 1;

	private LinearLayout publish_org_layout, publish_activities_layout,
			publish_help_layout, publish_chat_layout, publish_exchange_layout,
			conact_layout, org_address_layout, activity_address_layout,
			activity_time_layout, exchange_goods_layout, exchange_price_layout;

	/**
	 * Last coordinates returned by MapActivity. They are sent as the organisation location for
	 * type 1 and also as the activity location for type 2.
	 */
	double org_lat, org_lng;
	private ImageView exchange_good_image, exchange_price_image, mIvMyCircleOption, mIvMyCircleNearbyOption;
	private TextView mTvMyCircleOption, mTvMyCircleNearbyOption;
	/**
	 * True sends the saved "my circle" address and coordinates from preferences; false sends
	 * MusesApplication's current address, lat and lng. It starts true in onCreate, and the two
	 * option images toggle it.
	 */
	private boolean mFlagChoosedMyCircle;

	/**
	 * True means goods-for-goods (goodsType "1", no price sent); false means a priced exchange
	 * (goodsType "2"), which makes exchangeCheckData require a price.
	 */
	boolean isGoodExchange = true;

	/**
	 * The date dialog is built on the first tap of the time row and reused. The time dialog is
	 * rebuilt for each chosen date, and mCalendar keeps the last hour and minute so the next time
	 * dialog opens at them.
	 */
	private DatePickerDialog mDatePickerDlg;
	private TimePickerDialog mTimePickerDlg;
	private Calendar mCalendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_content);
		mFlagChoosedMyCircle = true;
		
		getTitleActionBar().setUpListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each check runs only when its typeId matches, so one tap validates only the current
		// kind, shows at most one toast and starts at most one publish task.
		getTitleActionBar().setTvRightNoBg("发布",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(typeId==1&&orgCheckData()){//推荐机构
					
					executeAsyncTask(PUBLIC);
				}
				if(typeId==2&&activityCheckData()){//活动
					
					executeAsyncTask(PUBLIC);
				}
				if(typeId==3&&helpCheckData()){//帮忙
					
					executeAsyncTask(PUBLIC);
				}
				if(typeId==4&&chatCheckData()){//交流
					
					executeAsyncTask(PUBLIC);
				}
				if(typeId==5&&exchangeCheckData()){//置换
					
					executeAsyncTask(PUBLIC);
				}
			}
		});
		// Seeds the initial date and time shown by the pickers; the default time zone makes the
		// fields local time.
		mCalendar = Calendar.getInstance();
	    mCalendar.setTimeZone(TimeZone.getDefault());
		// initView must run before the address-row listeners below are set, because it assigns
		// org_address_layout and activity_address_layout.
		initView();
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_content = (EditText) findViewById(R.id.ed_content);
		gv_images = (MyGridView) findViewById(R.id.gv_images);
		imagesAdapter = new ImagesAdapter(getApplicationContext());
		// The single blank entry is the add-photo cell. getPics drops entries that are blank after
		// trim, so this cell is never uploaded.
		imagesAdapter._listData.add(" ");
		gv_images.setAdapter(imagesAdapter);
		gv_type = (MyGridView) findViewById(R.id.gv_type);
		lableAdapter = new LableAdapter(this);
		gv_type.setAdapter(lableAdapter);
		lableAdapter.notifyDataSetChanged();
		// The type grid starts empty; onAsyncTaskEnd fills lableAdapter from this task's result
		// and sets typeId to the first type.
		executeAsyncTask(CATEGORYLIST);
		gv_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching kind only hides the other sections; their text stays, but
				// onAsyncTaskInBackground reads only the current kind's fields, so it is not sent.
				lableAdapter.select(position);
				typeId = lableAdapter._listData.get(position).getType();
			
				hideLayout();
			}
		});
		
		gv_images.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add-photo cell (first, while the list is not full) opens the photo chooser.
				if (imagesAdapter._listData.get(position).trim().length() == 0) {
					showPopWindow();
				}
			}
		});
		
		mIvMyCircleOption = (ImageView) findViewById(R.id.ivMyCircleOption);
		mIvMyCircleNearbyOption = (ImageView) findViewById(R.id.ivMyNearbyCircleOption);
		mTvMyCircleOption = (TextView) findViewById(R.id.tvMyCircleOption);
		mTvMyCircleNearbyOption = (TextView) findViewById(R.id.tvMyNearbyCircleOption);
		mIvMyCircleOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two option images act as a radio pair: each listener only swaps images, text
				// colours and the flag when the choice actually changes, so tapping the selected
				// one does nothing.
				if(!mFlagChoosedMyCircle) {
					mFlagChoosedMyCircle = true;
					mIvMyCircleOption.setImageResource(R.drawable.circle_publish_bg_blue);
					mIvMyCircleNearbyOption.setImageResource(R.drawable.common_label_nomal);
					mTvMyCircleNearbyOption.setTextColor(Color.BLACK);
					mTvMyCircleOption.setTextColor(Color.WHITE);
				}
			}
		});
		
		mIvMyCircleNearbyOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFlagChoosedMyCircle) {
					mFlagChoosedMyCircle = false;
					mIvMyCircleOption.setImageResource(R.drawable.common_label_nomal);
					mIvMyCircleNearbyOption.setImageResource(R.drawable.circle_publish_bg_blue);
					mTvMyCircleOption.setTextColor(Color.BLACK);
					mTvMyCircleNearbyOption.setTextColor(Color.WHITE);
				}
			}
		});
		
		// Both address rows start MapActivity with the same request code, so a result from either
		// one overwrites org_Address and activity_address together.
		org_address_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent _intent=new Intent(getApplicationContext(),MapActivity.class);
				startActivityForResult(_intent, RESULT_CHOOSE_POSITION);
			}
		});
		
		activity_address_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent _intent=new Intent(getApplicationContext(),MapActivity.class);
				startActivityForResult(_intent, RESULT_CHOOSE_POSITION);
			}
		});
	}

	private void initView() {
		publish_org_layout = (LinearLayout) findViewById(R.id.publish_org_layout);
		publish_activities_layout = (LinearLayout) findViewById(R.id.publish_activities_layout);
		publish_help_layout = (LinearLayout) findViewById(R.id.publish_help_layout);
		publish_chat_layout = (LinearLayout) findViewById(R.id.publish_chat_layout);
		publish_exchange_layout = (LinearLayout) findViewById(R.id.publish_exchange_layout);
		conact_layout = (LinearLayout) findViewById(R.id.conact_layout);

		ed_orgName = (EditText) findViewById(R.id.ed_orgName);
		org_Address = (TextView) findViewById(R.id.org_Address);
		org_address_layout = (LinearLayout) findViewById(R.id.org_address_layout);
		org_content = (EditText) findViewById(R.id.org_content);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		et_phone = (EditText) findViewById(R.id.et_phone);

		activity_title = (EditText) findViewById(R.id.activity_title);
		activity_content = (EditText) findViewById(R.id.activity_content);
		activity_address_layout = (LinearLayout) findViewById(R.id.activity_address_layout);
		activity_address = (TextView) findViewById(R.id.activity_address);
		activity_time_layout = (LinearLayout) findViewById(R.id.activity_time_layout);
		activity_time = (TextView) findViewById(R.id.activity_time);
		activity_peopleCount = (EditText) findViewById(R.id.activity_peopleCount);
		activity_fee = (EditText) findViewById(R.id.activity_fee);
		
		activity_time_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date dialog's starting date is read from mCalendar once, when it is built on
				// the first tap.
				if(mDatePickerDlg == null) {
					mDatePickerDlg = new DatePickerDialog(PublishContentActivity.this, 
							new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, final int year,
								final int monthOfYear, final int dayOfMonth) {
							// rebuilt for every date so the time listener uses the latest chosen date
							mTimePickerDlg = new TimePickerDialog(PublishContentActivity.this, 
									new TimePickerDialog.OnTimeSetListener() {
								
								@Override
								public void onTimeSet(TimePicker view, int hourOfDay,
										int minute) {
									// Only hour and minute go into mCalendar; the chosen year,
									// month and day live in the final parameters captured by this
									// listener.
									mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
									mCalendar.set(Calendar.MINUTE, minute);
									// Seconds come from the current clock when the time is set,
									// not from the pickers, which offer only hours and minutes.
									SimpleDateFormat sdf =new SimpleDateFormat("ss");//设置时间格式
								    String second = sdf.format(new Date());
								    // The picker's month is zero-based, so monthOfYear+1 gives the
								    // calendar month: picking the third month passes 2 and writes
								    // 3 into the text.
								    activity_time.setText(year + "-" 
								    				+ DateUtils.getFormatString(monthOfYear+1) + "-" 
								    				+ DateUtils.getFormatString(dayOfMonth) + " " 
								    				+ DateUtils.getFormatString(hourOfDay) + ":" 
								    				+ DateUtils.getFormatString(minute) + ":" 
								    				+ second);
								}
							}, mCalendar.get(Calendar.HOUR_OF_DAY), 
									mCalendar.get(Calendar.MINUTE), true);
							mTimePickerDlg.show();
						}
					}, mCalendar.get(Calendar.YEAR), 
					   mCalendar.get(Calendar.MONTH), 
					   mCalendar.get(Calendar.DAY_OF_MONTH));
				}
				mDatePickerDlg.show();
			}
		});
		help_title = (EditText) findViewById(R.id.help_title);
		help_content = (EditText) findViewById(R.id.help_content);
		chat_title = (EditText) findViewById(R.id.chat_title);
		chat_content = (EditText) findViewById(R.id.chat_content);
		exchange_title = (EditText) findViewById(R.id.exchange_title);
		exchange_content = (EditText) findViewById(R.id.exchange_content);
		exchange_goods_layout = (LinearLayout) findViewById(R.id.exchange_goods_layout);
		exchange_good_image = (ImageView) findViewById(R.id.exchange_good_image);
		exchange_price_layout = (LinearLayout) findViewById(R.id.exchange_price_layout);
		exchange_price_image = (ImageView) findViewById(R.id.exchange_price_image);
		exchange_price = (EditText) findViewById(R.id.exchange_price);

		// Goods mode disables the price field and price mode enables it; isGoodExchange tells
		// exchangeCheckData and the publish map which mode is active.
		exchange_goods_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isGoodExchange = true;
				exchange_good_image.setImageResource(R.drawable.chechbox_press);
				exchange_price_image.setImageResource(R.drawable.checkbox_nomarl);
				exchange_price.setEnabled(false);
			}
		});

		exchange_price_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isGoodExchange = false;
				exchange_price.setEnabled(true);
				exchange_good_image.setImageResource(R.drawable.checkbox_nomarl);
				exchange_price_image.setImageResource(R.drawable.chechbox_press);
			}
		});
	}

	/**
	 * Shows exactly one kind's section for typeId 1 to 5. The contact block is hidden only for
	 * chat (4), which is also the one kind whose check and publish map ignore contacts. Any other
	 * typeId leaves visibility as it is.
	 */
	private void hideLayout() {
		if(typeId == 1){
			publish_org_layout.setVisibility(View.VISIBLE);
			publish_activities_layout.setVisibility(View.GONE);
			publish_help_layout.setVisibility(View.GONE);
			publish_chat_layout.setVisibility(View.GONE);
			publish_exchange_layout.setVisibility(View.GONE);
			conact_layout.setVisibility(View.VISIBLE);
		}else if(typeId == 2){
			publish_org_layout.setVisibility(View.GONE);
			publish_activities_layout.setVisibility(View.VISIBLE);
			publish_help_layout.setVisibility(View.GONE);
			publish_chat_layout.setVisibility(View.GONE);
			publish_exchange_layout.setVisibility(View.GONE);
			conact_layout.setVisibility(View.VISIBLE);
		}else if(typeId == 3){
			publish_org_layout.setVisibility(View.GONE);
			publish_activities_layout.setVisibility(View.GONE);
			publish_help_layout.setVisibility(View.VISIBLE);
			publish_chat_layout.setVisibility(View.GONE);
			publish_exchange_layout.setVisibility(View.GONE);
			conact_layout.setVisibility(View.VISIBLE);
		}else if(typeId == 4){
			publish_org_layout.setVisibility(View.GONE);
			publish_activities_layout.setVisibility(View.GONE);
			publish_help_layout.setVisibility(View.GONE);
			publish_chat_layout.setVisibility(View.VISIBLE);
			publish_exchange_layout.setVisibility(View.GONE);
			conact_layout.setVisibility(View.GONE);
		}else if(typeId == 5){
			publish_org_layout.setVisibility(View.GONE);
			publish_activities_layout.setVisibility(View.GONE);
			publish_help_layout.setVisibility(View.GONE);
			publish_chat_layout.setVisibility(View.GONE);
			publish_exchange_layout.setVisibility(View.VISIBLE);
			conact_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks run in order and stop at the first gap, toasting only that message. The contact rule
	 * passes when any of QQ, WeChat or phone is non-empty; that test does not trim, so a field
	 * holding only spaces counts as given.
	 */
	private boolean orgCheckData() {

		boolean isValid =false;

		if (ed_orgName.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入机构名称");

		}else if (org_Address.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请选择机构地址");

		}else if (org_content.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入推荐概况");

		}else if (et_qq.getText().toString().equals("")
				&& et_wechat.getText().toString().equals("")
				&& et_phone.getText().toString().equals("")) {
			ToastUtil.showToast(getApplicationContext(), "请输入至少一种联系方式");

		}else{
			isValid=true;
		}
		return isValid;
	}

	/**
	 * The address and time views are filled only by MapActivity and the date and time pickers, so
	 * they stay empty until the user goes through those screens.
	 */
	private boolean activityCheckData() {
		boolean isValid =false;
		if (activity_title.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入活动主题");

		}else if (activity_content.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入活动正文");

		}else if (activity_address.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请选择活动地点");

		}else if (activity_time.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请选择活动时间");

		}else if (activity_peopleCount.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入活动人数");

		}else if (activity_fee.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入活动费用");

		}else if (et_qq.getText().toString().equals("")
				&& et_wechat.getText().toString().equals("")
				&& et_phone.getText().toString().equals("")) {
			ToastUtil.showToast(getApplicationContext(), "请输入至少一种联系方式");

		}else{
			isValid=true;
		}
		return isValid;

	}

	private boolean helpCheckData() {
		boolean isValid =false;
		if (help_title.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入帮忙主题");

		}else if (help_content.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入帮助内容");

		}else if (et_qq.getText().toString().equals("")
				&& et_wechat.getText().toString().equals("")
				&& et_phone.getText().toString().equals("")) {
			ToastUtil.showToast(getApplicationContext(), "请输入至少一种联系方式");

		}else{
			isValid=true;
		}
		return isValid;
	}

	/**
	 * Chat needs only a title and body; unlike the other kinds, no contact method is required.
	 */
	private boolean chatCheckData() {
		boolean isValid =false;
		if (chat_title.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入交流主题");

		}else if (chat_content.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入交流正文");

		}else{
			isValid=true;
		}
		return isValid;
	}

	/**
	 * The price is required only when isGoodExchange is false, that is, after the price row was
	 * tapped.
	 */
	private boolean exchangeCheckData() {
		boolean isValid =false;
		if (exchange_title.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入置换标题");

		}else if (exchange_content.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入物品描述");

		}else if (!isGoodExchange && exchange_price.getText().toString().trim().length() <= 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入价格");

		}else if (et_qq.getText().toString().equals("")
				&& et_wechat.getText().toString().equals("")
				&& et_phone.getText().toString().equals("")) {
			ToastUtil.showToast(getApplicationContext(), "请输入至少一种联系方式");

		}else{
			isValid=true;
		}
		return isValid;
	}
	

	/**
	 * A new popup is inflated on each call and replaces the previous popupWindow reference; each
	 * button and the background view dismiss it before acting.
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
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						letCamera();
					}
				});

		view.findViewById(R.id.btn_photo_album).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// SelectPhotoActivity answers with RESULT_SELECT_PHOTO and a "pic" list of
						// paths, which the second branch of onActivityResult appends to the grid.
						Intent intent = new Intent(getApplicationContext(),
								SelectPhotoActivity.class);
						startActivityForResult(intent, IMAGES_ACTION_SELECT_IMAGES);
					}
				});
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.line_bg).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	protected void letCamera() {
		// Let camera
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go to a folder under the app path, created when missing, with a name from the
		// current milliseconds. The full path is kept in imagepath because the camera result
		// carries no path when EXTRA_OUTPUT is set.
		String strImgPath = FileManagerUtils.getAppPath("pplx/guide") + "/";
		String fileName = System.currentTimeMillis() + ".jpg";
		File dir = new File(strImgPath);
		if (!dir.exists())
			dir.mkdirs();
		File imageFile = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		imagepath = strImgPath;
		Uri uri = Uri.fromFile(imageFile);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(imageCaptureIntent,
				IMAGES_ACTION_CAMERA);

	}

	/**
	 * Starts the system content picker for images with the same request code as the album screen.
	 */
	protected void selectImages() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGES_ACTION_SELECT_IMAGES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK answers are told apart by request code; the album screen's answer is told
		// apart by its own result code in the branch below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGES_ACTION_CAMERA:
				// imagepath is set in letCamera before the camera starts, because with
				// EXTRA_OUTPUT the camera writes to that file and the result path is known only
				// here. The photo goes after the others, as album picks do; the blank add-photo
				// slot stays first. With MAX_IMAGE_COUNT at 8 the eighth photo drops the slot, so
				// [" ", a, b] becomes [" ", a, b, c] and a full list has no add-photo cell.
				if (imagepath.length() != 0) {
					imagesAdapter._listData.add(imagepath);
					if (imagesAdapter._listData.size() > MAX_IMAGE_COUNT) {
						imagesAdapter._listData.remove(0);
					}
					mCurrentCount++;
					imagesAdapter.notifyDataSetChanged();
				}
				break;

			case RESULT_CHOOSE_POSITION:
				// 这里接受Map故地选择器的坐标结果
				Bundle _bundle = data.getExtras();
				if (org_Address != null && data.hasExtra("address")) {
					org_Address
					.setText(_bundle.getString("address"));
				}

				// Coordinates are read even when "address" is missing; Bundle.getDouble returns
				// 0.0 for an absent key.
				org_lat = _bundle.getDouble("lat");
				org_lng = _bundle.getDouble("lng");
				
				if (activity_address != null && data.hasExtra("address")) {
					activity_address
					.setText(_bundle.getString("address"));
				}
				
				break;

			case 12:
				// 登录后重新发布
				executeAsyncTask(PUBLIC);
				break;

			default:
				break;
			}
	
		}else if(resultCode == SelectPhotoActivity.RESULT_SELECT_PHOTO) {
			// Each entry in "pic" is a file path, which is added to the grid as is and later
			// uploaded from that path.
			List<String> pics = data.getStringArrayListExtra("pic");
			// Picks beyond MAX_IMAGE_COUNT photos are left out; the list holds the add-photo cell too.
			for (int i = 0; i < pics.size() && imagesAdapter._listData.size() <= MAX_IMAGE_COUNT; i++) {
				imagesAdapter._listData.add(pics.get(i));
			}
			// as for the camera: a full list drops the add-photo cell, which is first
			if (imagesAdapter._listData.size() > MAX_IMAGE_COUNT) {
				imagesAdapter._listData.remove(0);
			}
			imagesAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Both tasks show the same loading dialog in the inherited progressDlg, which
		// onAsyncTaskEnd dismisses and clears for either task.
		if (taskName.equals(CATEGORYLIST)) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}else if(taskName.endsWith(PUBLIC)){
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName.equals(CATEGORYLIST)) {
			// The ExtJsonForm returned here reaches onAsyncTaskEnd as its result argument.
			return circleService.getPostTypeList(this);
		}else if(taskName.endsWith(PUBLIC)){
			
			String uploadedPics ="";
			// Each non-blank grid path is uploaded under a new name: the TimeUtils day prefix, 8
			// random characters and ".jpg". Failed uploads are skipped, so "pics" names only files
			// that reached storage; with two photos where the second fails, it holds just the
			// first name.
			for (int i = 0; i < this.getPics().size(); i++) {
				UpYun upyun = new UpYun("YOUR_UPYUN_BUCKET", FileUpload.OPERATOR_NAME, FileUpload.OPERATOR_PWD);
				
				File file = new File(this.getPics().get(i));
				String fileName = TimeUtils.todayFilePathName()
						+ FileNameUtils.getRandomNumOrLowerCaseStr(8) + ".jpg";
				boolean isUpload = upyun.writeFile(fileName, file, true);
				if (isUpload) {
					uploadedPics = uploadedPics + fileName + ",";
				}
			}
			// This drops the trailing comma: "x.jpg,y.jpg," becomes "x.jpg,y.jpg". When nothing
			// uploaded, uploadedPics stays empty and no cut is made.
			if(uploadedPics.trim().length()>0){
				uploadedPics = uploadedPics.subSequence(0, uploadedPics.length()-1).toString();
			}
			
			Map<String, String> _map=new HashMap<String, String>();
			// The address and the coordinates both follow mFlagChoosedMyCircle, so a post never
			// mixes the saved circle location with the current one. Preferences hold the
			// coordinates as strings, which Double.parseDouble turns into numbers.
			if(mFlagChoosedMyCircle)
				_map.put("address", PreferencesUtils.getStringValues(getApplicationContext(), "myCircleLocationAddress"));
			else
				_map.put("address", MusesApplication.getAddress());
			double _lat = 0.0f;
			double _lng = 0.0f;
			if(mFlagChoosedMyCircle){
				_lat = Double.parseDouble(PreferencesUtils.getStringValues(PublishContentActivity.this, "myCircleLocationLat"));
				_lng = Double.parseDouble(PreferencesUtils.getStringValues(PublishContentActivity.this, "myCircleLocationLng"));
			} else {
				_lat = MusesApplication.getLat();
				_lng = MusesApplication.getLng();
			}
			_map.put("lng", String.valueOf(_lng));
			_map.put("lat", String.valueOf(_lat));
			_map.put("pics", uploadedPics);
			// typeId goes as a decimal string; the kind-specific keys below carry the prefix of
			// the server form for that kind, such as recommendPostForm for 1.
			_map.put("type", typeId+"");
			if(typeId==1){
				_map.put("recommendPostForm.orgName",
						ed_orgName.getText().toString());// 机构名称
				_map.put("recommendPostForm.orgAddress",
						org_Address.getText().toString());// 机构地址
				// Index 0 holds the longitude and index 1 the latitude.
				_map.put("recommendPostForm.orgLoc[0]", String.valueOf(org_lng));// 经纬度
				_map.put("recommendPostForm.orgLoc[1]", String.valueOf(org_lat));
				_map.put("content",
						org_content.getText().toString());	// 概况
				_map.put("title", "推荐机构："+ed_orgName.getText().toString());	// 标题              
				// Contact slots are fixed by kind: index 0 is QQ (type "1"), 1 is WeChat ("2"), 2
				// is phone ("3"). Empty fields leave their index out, so a phone-only post sends
				// only contactWays[2].
				if(!et_qq.getText().toString().equals("")){
					_map.put("recommendPostForm.contactWays[0].type", "1");
					_map.put("recommendPostForm.contactWays[0].content",
							et_qq.getText().toString());
				}
				if(!et_wechat.getText().toString().equals("")){
					_map.put("recommendPostForm.contactWays[1].type", "2");
					_map.put("recommendPostForm.contactWays[1].content",
							et_wechat.getText().toString());
				}
				if(!et_phone.getText().toString().equals("")){
					_map.put("recommendPostForm.contactWays[2].type", "3");
					_map.put("recommendPostForm.contactWays[2].content",
							et_phone.getText().toString());
				}
			}
		
			// The activity location reuses org_lat and org_lng, since both address rows share one
			// MapActivity result.
			if(typeId==2){	
				_map.put("activityPostForm.activityAddress",
						activity_address.getText().toString());// 活动地址
				_map.put("activityPostForm.activityLoc[0]",
						String.valueOf(org_lng));// 经纬度
				_map.put("activityPostForm.activityLoc[1]",
						String.valueOf(org_lat));
				_map.put("activityPostForm.count",
						activity_peopleCount.getText().toString());// 人数
				_map.put("title", activity_title.getText().toString());// 标题
				_map.put("content", activity_content.getText().toString());// 正文
				_map.put("activityPostForm.activityTime",
						activity_time.getText().toString());// 时间
				_map.put("activityPostForm.fee",
						activity_fee.getText().toString());// 费用
				if(!et_qq.getText().toString().equals("")){
					_map.put("activityPostForm.contactWays[0].type", "1");
					_map.put("activityPostForm.contactWays[0].content",
							et_qq.getText().toString());
				}
				if(!et_wechat.getText().toString().equals("")){
					_map.put("activityPostForm.contactWays[1].type", "2");
					_map.put("activityPostForm.contactWays[1].content",
							et_wechat.getText().toString());
				}
				if(!et_phone.getText().toString().equals("")){
					_map.put("activityPostForm.contactWays[2].type", "3");
					_map.put("activityPostForm.contactWays[2].content",
							et_phone.getText().toString());
				}

			}
			
			if(typeId==3){	
				_map.put("title", help_title.getText().toString());// 标题
				_map.put("content", help_content.getText().toString());// 正文
				if(!et_qq.getText().toString().equals("")){
					_map.put("helpPostForm.contactWays[0].type", "1");
					_map.put("helpPostForm.contactWays[0].content",
							et_qq.getText().toString());
				}
				if(!et_wechat.getText().toString().equals("")){
					_map.put("helpPostForm.contactWays[1].type", "2");
					_map.put("helpPostForm.contactWays[1].content",
							et_wechat.getText().toString());
				}
				if(!et_phone.getText().toString().equals("")){
					_map.put("helpPostForm.contactWays[2].type", "3");
					_map.put("helpPostForm.contactWays[2].content",
							et_phone.getText().toString());
				}
			}
			// Chat posts carry only title and content besides the common address, coordinate, pics
			// and type entries.
			if(typeId==4){	
				_map.put("title",chat_title.getText().toString());// 标题
				_map.put("content", chat_content.getText().toString());// 正文
			}
			if(typeId==5){	
				_map.put("title",exchange_title.getText().toString());// 标题
				_map.put("content",exchange_content.getText().toString());// 正文
				if(isGoodExchange){
					_map.put("exchangePostForm.goodsType", "1");
				}else{
					_map.put("exchangePostForm.goodsType", "2");
					_map.put("exchangePostForm.goodsPrice",exchange_price.getText().toString());// 价格
				}
				if(!et_qq.getText().toString().equals("")){
					_map.put("exchangePostForm.contactWays[0].type", "1");
					_map.put("exchangePostForm.contactWays[0].content",
							et_qq.getText().toString());
				}
				if(!et_wechat.getText().toString().equals("")){
					_map.put("exchangePostForm.contactWays[1].type", "2");
					_map.put("exchangePostForm.contactWays[1].content",
							et_wechat.getText().toString());
				}
				if(!et_phone.getText().toString().equals("")){
					_map.put("exchangePostForm.contactWays[2].type", "3");
					_map.put("exchangePostForm.contactWays[2].content",
							et_phone.getText().toString());
				}

			}
			// The ExtJsonForm from addPublic reaches onAsyncTaskEnd, which finishes on success or
			// reacts to the error code.
			return circleService.addPublic(getApplicationContext(), _map);
		}
		// Other task names go to BaseActivity unchanged.
		return super.onAsyncTaskInBackground(taskName, params);
	}

	/**
	 * @return 返回选中的配图
	 */
	private List<String> getPics(){
		// Builds a fresh list on each call without the blank add-photo cell: [" ", a, b] gives [a,
		// b], and a full list with no blank cell is returned in the same order.
		List<String> _listData = new ArrayList<String>();
		for (int i = 0; i < imagesAdapter._listData.size(); i++) {
			if(imagesAdapter._listData.get(i).trim().length()>0){
				_listData.add(imagesAdapter._listData.get(i));	
			}
		}
		return _listData;
	}
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// Each array element is parsed into a PostTypeView and appended. A parse failure ends the
		// loop but keeps the types already added; typeId then takes the first type's value when
		// any were loaded.
		if (taskName.equals(CATEGORYLIST)) {
			ExtJsonForm extJsonForm = (ExtJsonForm) result;

			if (!extJsonForm.isSuccess()) {
				ToastUtil.showToast(getApplicationContext(),
						extJsonForm.getMsg());
			} else {
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {

						PostTypeView postType = (PostTypeView) ParseJson
								.parseClass(jsonArray.getString(i),
										PostTypeView.class);
						lableAdapter._listData.add(postType);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// hideLayout is not called here, so the visible section stays as the layout set it
				// until the user taps a type.
				if (lableAdapter._listData.size() > 0) {
					typeId = lableAdapter._listData.get(0).getType();
				}
				lableAdapter.notifyDataSetChanged();
			}

			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}else if(taskName.endsWith(PUBLIC)){
			ExtJsonForm extJsonForm = (ExtJsonForm) result;

			// Success returns RESULT_OK to the caller and closes. Code 410 opens LoginActivity
			// with request code 12, and the RESULT_OK case 12 in onActivityResult publishes again;
			// other failures toast the server message. The dialog is dismissed in all three cases.
			if (extJsonForm.isSuccess()) {
				setResult(Activity.RESULT_OK);
				finish();
			} else if (extJsonForm.getCode() == 410) {
				// 未登录，先登录再发布
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setAction(PUBLIC);
				startActivityForResult(intent, 12);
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		executeAsyncTask(PUBLIC);
	}
}
