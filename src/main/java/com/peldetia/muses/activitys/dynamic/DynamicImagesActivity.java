/*
 * Shows a share's images full screen in a ViewPager, one fragment per image, with the share title,
 * a "current / total" counter and the content text over them. onCreate reads a ShareDataView from
 * the "images" extra, fills the title bar with the organisation name and comment count, then
 * initPage builds one fragment per image URL and registers the page listener that updates the
 * counter. The right title-bar button opens CommentActivity in "mode" for this share. isGoneView
 * is static and toggles static view fields, so it can be called without an activity reference and
 * acts on the views of the most recently created instance.
 */
package com.peldetia.muses.activitys.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.MyFragmentPagerAdapter;
import com.peldetia.muses.fragment.DynamicImagesFragment;
import com.peldetia.muses.model.ShareDataView;

import java.util.ArrayList;

/**
 * 动态组图
 */
public class DynamicImagesActivity extends BaseActivity {
	
	private ViewPager viewPager;// android-support-v4中的滑动组件
	private ArrayList<Fragment> listFragment; // 每一屏的Fragment
	/**
	 * Static and reassigned on every onCreate, so it always refers to the views of the newest
	 * instance of this screen.
	 */
	public static RelativeLayout rl_title;
	public static LinearLayout line_info;
	private ShareDataView shareDataView;
	
	public TextView title;
	public TextView tv_number;
	public TextView tv_total_number;
	public TextView content;
	/**
	 * Whether the title bar and info panel are shown. Each new screen starts with them shown.
	 */
	public static boolean isView = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_images);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		line_info = (LinearLayout) findViewById(R.id.line_info);
		// Reset here so the toggle flag matches the freshly inflated views, which start visible.
		isView = true;
		//数据
		title = (TextView) findViewById(R.id.title);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_total_number = (TextView) findViewById(R.id.tv_total_number);
		content = (TextView) findViewById(R.id.content);
		if (getIntent().hasExtra("images")) {
			shareDataView  = (ShareDataView) getIntent().getExtras().getSerializable("images");
			if (shareDataView != null) {
				getTitleActionBar().setTitle(shareDataView.getSimpleOrg().getName());
				// Shows the share's comment count in full-width parentheses beside the message
				// icon.
				getTitleActionBar().setTextRight("（"+shareDataView.getCommCount()+"）");
			}
		}
		getTitleActionBar().setImagesRight(R.drawable.icon_message);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//跳转评论列表
		getTitleActionBar().setLineRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no share data there is no id to open comments for, so the tap is ignored.
				if (shareDataView == null) {
					return;
				}
				Intent intent = new Intent(DynamicImagesActivity.this, CommentActivity.class);
				intent.putExtra("shareId", shareDataView.getId());
				// Mode "1" makes CommentActivity load and post through the shareId-in-map service
				// calls and read names and avatars from each comment directly.
				intent.putExtra("mode", "1");
				startActivity(intent);
			}
		});
		
		initPage();
	}

	/**
	 * Flips the flag and both views together so the flag always describes what is on screen; a
	 * first call hides them, a second shows them again.
	 */
	public static void isGoneView(){
		if(isView){
			isView = false;
			rl_title.setVisibility(View.GONE);
			line_info.setVisibility(View.GONE);
		}else{
			isView = true;
			rl_title.setVisibility(View.VISIBLE);
			line_info.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void initPage() {
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		listFragment = new ArrayList<Fragment>();
		if (shareDataView != null) {
			for (int i = 0; i < shareDataView.getImgList().size(); i++) {
				// Each fragment gets the image host prefixed to the image's relative URL.
				listFragment.add(DynamicImagesFragment.newInstance(MusesApplication.getImghost()+shareDataView.getImgList().get(i).getImgUrl(), true));
			}
			
			//设置其他数据
			title.setText(shareDataView.getTitle());
			// The pager opens on the first image, so the counter starts at 1. onPageSelected shows
			// position+1 for the zero-based index.
			tv_number.setText(1 +"");
			tv_total_number.setText("/ "+shareDataView.getImgList().size());
			content.setText(shareDataView.getContent());
		}
		
		// The offscreen limit equals the image count, so every fragment is kept alive while
		// swiping.
		viewPager.setOffscreenPageLimit(listFragment.size());// 设置viewpager的缓存界面数
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment));// 设置滑动视图的适配器
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页卡切换监听
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			//设置其他数据
			title.setText(shareDataView.getTitle());
			// position is zero-based; selecting the third image, position 2, shows "3".
			tv_number.setText((position+1) +"");
			tv_total_number.setText("/ "+shareDataView.getImgList().size());
			content.setText(shareDataView.getContent());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
