/*
 * Shows one test result and lets the user go back, share, test again or browse more tests.
 * initView reads a serialized TestResultView from the "result" extra to fill in the image, title
 * and HTML summary. It also hides the result action layout whenever a "flag" extra is present,
 * which is the case when the screen is opened from the records list. A single click handler picks
 * the action by view id. The back key is overridden to finish every tracked activity except
 * MainActivity.
 */
package com.peldetia.muses.activitys.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.model.TestResultView;
import com.peldetia.muses.widght.SharePopView;

/***
 * 测试结果界面
 * 
 */
public class TestResultActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_logo;
	private TextView tv_test_result;
	private TextView tv_test_title;
	private TextView tv_anew_test;
	private TextView tv_more_test;
	private ImageView iv_back;
	private ImageView mIVShare;
	private LinearLayout mResultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result);

		initView();
	}

	private void initView() {
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_test_result = (TextView) findViewById(R.id.tv_test_result);
		tv_test_title = (TextView) findViewById(R.id.tv_test_title);
		tv_anew_test = (TextView) findViewById(R.id.tv_anew_test);
		tv_more_test = (TextView) findViewById(R.id.tv_more_test);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mIVShare = (ImageView) findViewById(R.id.tv_share);
		mResultLayout = (LinearLayout) findViewById(R.id.text_result_layout);

		// Assumes the launching intent always carries extras, because getExtras() returns null
		// when there are none.
		if (getIntent().getExtras().getString("flag") != null) {
			mResultLayout.setVisibility(View.GONE);
		}

		mIVShare.setOnClickListener(this);
		tv_anew_test.setOnClickListener(this);
		tv_more_test.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		if (getIntent().hasExtra("result")) {
			TestResultView testResultView = (TestResultView) getIntent().getExtras()
					.getSerializable("result");
			if (testResultView != null) {
				if (testResultView.getPicUrl() != null) {
					// picUrl is a relative path appended to the application's image host; when it
					// is null, the default drawable is shown instead.
					mImageLoader.displayImage(
							MusesApplication.getImghost() + testResultView.getPicUrl(), iv_logo);
				} else {
					iv_logo.setImageResource(R.drawable.common_default);
				}
				// The resume text is rendered as HTML markup, and a null resume becomes an empty
				// string.
				tv_test_result.setText(testResultView.getResume() == null ? "" : Html
						.fromHtml(testResultView.getResume()));
				tv_test_title.setText(testResultView.getTitle() == null ? "" : testResultView
						.getTitle());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 返回
			finish();
			break;
		case R.id.tv_share:
			// 分享
			SharePopView.showShareDialoge(TestResultActivity.this, "求学记", "求学记\n打造一公里求学圈子\n"
					+ "社区里的孩子们课外都学啥？\n" + "周边的兴趣班哪家强？\n" + "来求学记，一公里内的家长帮您找兴趣班。", "http://www.app.example",
					mIVShare);
			break;
		case R.id.tv_anew_test:
			// 再测一次
			TestResultActivity.this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_more_test:
			// 更多测试，跳到测试分类
			Intent intent = new Intent(TestResultActivity.this, TestCategorizationActivity.class);
			// 清除目标活动之上的活动
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 //返回键时关闭除主页以外的所有活动
	 if(keyCode==KeyEvent.KEYCODE_BACK){
		// Finishes each activity in the shared list except MainActivity, then this one too, so
		// that back returns to the main screen. Returning true stops the default back handling.
		for (int i = 0; i < MusesApplication.activityList.size(); i++) {
			if (MusesApplication.activityList.get(i).getClass() != MainActivity.class) {
				MusesApplication.activityList.get(i).finish();
			}
		}
		finish();
	 return true;
	 }
	
	 //非返回键的时候，调用父类的onKeyDown方法进行相关的处理
	 return super.onKeyDown(keyCode, event);
	 }
}
