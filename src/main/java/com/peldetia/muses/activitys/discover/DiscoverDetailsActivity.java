/*
 * Shows a discover entry's detail page: an image banner, two tabs that switch between a profile
 * fragment and a teachers-course fragment, and a bar that opens CourseSelectionActivity with the
 * "discoverId" extra. onCreate wires the back and bar clicks, then initView finds the views and
 * registers this activity as the scroll listener. onWindowFocusChanged records the bottom of
 * rlayout as searchLayoutTop. onScroll compares each scroll offset with that threshold and moves
 * rl_detail2 between line_sticky and rl_detail1 so the bar sticks once the header scrolls away.
 * initTopView is public and fills the banner from a media list given by its caller.
 */
package com.peldetia.muses.activitys.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.fragment.discover.InstitutionalProfileFragment;
import com.peldetia.muses.fragment.discover.TeachersCourseFragment;
import com.peldetia.muses.model.MediaListView;
import com.peldetia.muses.widght.MyImgScroll;
import com.peldetia.muses.widght.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverDetailsActivity extends BaseActivity implements View.OnClickListener,
		MyScrollView.OnScrollListener {
	private MyScrollView myScrollView;
	private RelativeLayout rl_detail1, rl_detail2;
	private LinearLayout line_sticky;
	private RelativeLayout rlayout;
	private int searchLayoutTop;
	private Button btn_institutional_profile;// 机构简介按钮
	private Button btn_teachers_course;// 教员课程按钮
	private FragmentManager mFragMgr;
	private InstitutionalProfileFragment mInstitutionalProfileFrag;
	private TeachersCourseFragment mTeachersCourseFrag;
	private MyImgScroll mAdvertising;
	private LinearLayout mLlPointWrap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_details);
		mAdvertising = (MyImgScroll) findViewById(R.id.advertising);
		mLlPointWrap = (LinearLayout) findViewById(R.id.line_advertising_point);
		findViewById(R.id.images_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.line_sticky)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							// Bundle.getInt returns 0 for a missing key, so an absent or
							// non-positive id makes the tap do nothing.
							if (bundle.getInt("discoverId") > 0) {
								int discoverId = bundle.getInt("discoverId");
								Intent intent = new Intent(
										DiscoverDetailsActivity.this,
										CourseSelectionActivity.class);
								intent.putExtra("discoverId", discoverId);
								startActivity(intent);
							}
						}
					}
				});
		initView();
	}

	public void initTopView(List<MediaListView> medialist) {
		List<View> listViews = new ArrayList<View>();
		for (int i = 0; i < medialist.size(); i++) {
			View mainView = getLayoutInflater().inflate(
					R.layout.common_home_select_images, null);
			ImageView image_select = (ImageView) mainView
					.findViewById(R.id.select_images);
			// Each image URL is the image host, then the item's path, then the "!limitweight1"
			// suffix; mImageLoader comes from BaseActivity.
			mImageLoader.displayImage(MusesApplication.getImghost()
					+ medialist.get(i).getImg() + "!limitweight1", image_select);
			image_select.setVisibility(View.VISIBLE);
			listViews.add(mainView);
		}
		// Hands the inflated pages to the banner together with the dot container and the layout,
		// id and drawables it uses for the focused and normal dots.
		mAdvertising.start(this, listViews, 4000, mLlPointWrap,
				R.layout.common_home_point, R.id.ad_item_v,
				R.drawable.common_point_focused,
				R.drawable.common_point_normal);
		mAdvertising.setVisibility(View.VISIBLE);
		// The dots only show for more than one image: a list of 1 gives GONE, 3 gives VISIBLE.
		mLlPointWrap.setVisibility((medialist.size() > 1) ? View.VISIBLE
				: View.GONE);
	}

	private void initView() {
		btn_institutional_profile = (Button) findViewById(R.id.btn_institutional_profile);
		btn_teachers_course = (Button) findViewById(R.id.btn_teachers_course);
		btn_institutional_profile.setOnClickListener(this);
		btn_teachers_course.setOnClickListener(this);
		mFragMgr = getSupportFragmentManager();
		// The profile fragment is declared in the layout and found by id; showFragment always
		// hides it, so that id must resolve.
		mInstitutionalProfileFrag = (InstitutionalProfileFragment) mFragMgr
				.findFragmentById(R.id.fragment_institutional_profile);
		rl_detail1 = (RelativeLayout) findViewById(R.id.rl_detail1);
		rl_detail2 = (RelativeLayout) findViewById(R.id.rl_detail2);
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		line_sticky = (LinearLayout) findViewById(R.id.line_sticky);
		// Without a "signed" extra the bar keeps its layout visibility; with it, true shows the
		// bar and false hides it.
		if (getIntent().hasExtra("signed")) {
			if (getIntent().getBooleanExtra("signed", true)) {
				line_sticky.setVisibility(View.VISIBLE);
			} else {
				line_sticky.setVisibility(View.GONE);
			}
		}
		myScrollView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_institutional_profile:
			showFragment(mInstitutionalProfileFrag);
			break;
		case R.id.btn_teachers_course:
			// Created on the first tap and reused afterwards, so its state survives switching
			// tabs.
			if (mTeachersCourseFrag == null) {
				mTeachersCourseFrag = new TeachersCourseFragment();
			}
			showFragment(mTeachersCourseFrag);
			break;
		default:
			break;
		}
	}

	// 隐藏其他fragment, 显示指定的fragment
	private void showFragment(Fragment fragment) {
		FragmentTransaction trans = mFragMgr.beginTransaction();
		// Hides both fragments first so that only the requested one is visible after the
		// transaction.
		trans.hide(mInstitutionalProfileFrag);
		if (mTeachersCourseFrag != null) {
			trans.hide(mTeachersCourseFrag);
		}
		// Adds the fragment to flForContentWrap only the first time; later calls just toggle
		// visibility.
		if (!fragment.isAdded()) {
			trans.add(R.id.flForContentWrap, fragment, null);
		}
		trans.show(fragment).commit();
	}

	@Override
	public void onScroll(int scrollY) {
		// searchLayoutTop stays 0 until the window first gains focus. After that, with a bottom of
		// 600 px, a scroll of 600 or more moves the bar into rl_detail1.
		if (scrollY >= searchLayoutTop) {
			// The parent checks make each move happen once per crossing; adding a view that still
			// has a parent throws IllegalStateException, so it is removed first.
			if (rl_detail2.getParent() != rl_detail1) {
				line_sticky.removeView(rl_detail2);
				rl_detail1.addView(rl_detail2);
				// Once moved, tapping rl_detail1 opens CourseSelectionActivity with the same
				// "discoverId" check as the bar.
				rl_detail1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							if (bundle.getInt("discoverId") > 0) {
								int discoverId = bundle.getInt("discoverId");
								Intent intent = new Intent(
										DiscoverDetailsActivity.this,
										CourseSelectionActivity.class);
								intent.putExtra("discoverId", discoverId);
								startActivity(intent);
							}
						}
					}
				});
			}
		} else if (rl_detail2.getParent() != line_sticky) {
			// Scrolling back above the threshold returns the bar to line_sticky.
			rl_detail1.removeView(rl_detail2);
			line_sticky.addView(rl_detail2);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// rlayout's bottom is only meaningful after layout, and focus comes after the first
			// layout pass, so it is read here rather than in onCreate.
			searchLayoutTop = rlayout.getBottom();
		}
	}
}
