/*
 * Shows the images of a circle post in a swipeable pager, with an "n/total" counter and a button
 * that downloads the current image. The "images" extra holds relative paths separated by '#', and
 * each one is prefixed with the image host. Each path becomes one fragment page. The page listener
 * keeps selectPosition up to date, and the download handler reads it to choose which URL to save.
 */
package com.peldetia.muses.activitys.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixbetia.androidlibary.utils.FileManagerUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.adapter.MyFragmentPagerAdapter;
import com.peldetia.muses.fragment.DynamicImagesFragment;
import com.peldetia.muses.widght.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesCircleActivity extends BaseActivity {

	private ImageView iv_download;
	private HackyViewPager viewPager;
	private TextView circle_images_count;

	/**
	 * Defaults to empty so the trim check below works when the extra is absent.
	 */
	private String images = "";
	/**
	 * Zero-based index of the page on screen. It starts at 0 to match the first page, is written
	 * by the page listener, and is read by the download button.
	 */
	private int selectPosition = 0;
	private ArrayList<Fragment> listFragment;
	
	private List<String> imagesPath = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_circle);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("圈子");

		viewPager = (HackyViewPager) findViewById(R.id.viewPager);

		if (getIntent().hasExtra("images")) {
			images = getIntent().getStringExtra("images");
		}
		// For example, "a.jpg#b.jpg" gives two full paths: the host plus "a.jpg" and the host plus
		// "b.jpg". A blank extra gives no paths. String.split drops trailing empty pieces, so
		// "a.jpg#" gives one path.
		if (images.trim().length() > 0) {
			for (int i = 0; i < images.split("#").length; i++) {
				imagesPath.add(MusesApplication.getImghost() + images.split("#")[i]);
			}
		}

		circle_images_count = (TextView) findViewById(R.id.circle_images_count);

		// Must run after circle_images_count is looked up, because initPage sets its text.
		initPage();

		iv_download = (ImageView) findViewById(R.id.iv_download);
		iv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nothing to download without images
				if (imagesPath.isEmpty()) {
					return;
				}
				HttpUtils http = new HttpUtils();

				// The file name comes from the current time in milliseconds, so separate downloads
				// are saved as separate files.
				String fileName = System.currentTimeMillis() + ".jpg";
				http.download(imagesPath.get(selectPosition), FileManagerUtils
						.getAppPath("/muses/images") + "/" + fileName, true,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								// The dialog opened here is dismissed in both onSuccess and
								// onFailure.
								progressDlg = new ProgressDialog(
										ImagesCircleActivity.this,
										R.string.download);
								progressDlg.show();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								// Progress is only logged and is not shown in the dialog.
								Log.i("syso", current + "/" + total);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								Log.i("syso", "成功");
								ToastUtil.showToast(
										getApplicationContext(), "下载成功");

								if (progressDlg != null) {
									progressDlg.dismiss();
									progressDlg = null;
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtil.showToast(
										getApplicationContext(), "下载失败");
								if (progressDlg != null) {
									progressDlg.dismiss();
									progressDlg = null;
								}
							}
						});
			}
		});
	}

	private void initPage() {
		listFragment = new ArrayList<Fragment>();
		if (imagesPath.size() > 0) {
			// One fragment per image path, in the order the paths were split.
			for (int i = 0; i < imagesPath.size(); i++) {
				listFragment.add(DynamicImagesFragment.newInstance(imagesPath.get(i), false));
			}
		}

		// The counter starts on page 1. onPageSelected updates it as the user swipes.
		circle_images_count.setText("1/" + imagesPath.size());

		// The offscreen limit equals the page count, so every image page stays loaded while
		// swiping.
		viewPager.setOffscreenPageLimit(listFragment.size());
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), listFragment));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			selectPosition = position;
			// The position is zero-based and shown plus one, so the third of five pages reads
			// "3/5".
			circle_images_count.setText((position + 1) + "/" + imagesPath.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
