/*
 * Shows a test's instruction screen. initView copies the optional "childTestId", "instruction" and
 * "describe" extras from the launching intent into a field and two text views, starts a ripple
 * animation around the start button, and sets up three listeners. Tapping the start button opens
 * ChildTestDetailsActivity with the same child test id. Tapping the toggle row switches the
 * instruction text between one line and a practically unlimited line count, and isUnfold tracks
 * which state it is in.
 */
package com.peldetia.muses.activitys.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 测试指导语界面
 * 
 */
public class TestDirectActivity extends BaseActivity {
	private LinearLayout line_button;// 展开收起内容的布局
	private TextView tv_content;// 内容
	private TextView tv_top_content;// 上层内容
	private ImageView iv_totest;// 测测测按钮
	private RippleBackground ripple_anim;// 动画扩散View
	/**
	 * Starts true, so the first tap on line_button takes the branch that lifts the line limit;
	 * each later tap flips it again.
	 */
	private boolean isUnfold = true;// 是否在展开状态
	/**
	 * Stays 0 when the intent has no "childTestId" extra, and that 0 is then what gets forwarded
	 * to the details screen.
	 */
	private int childTestId = 0;// 小测试id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_direct);

		initView();
	}

	private void initView() {
		line_button = (LinearLayout) findViewById(R.id.line_button);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_top_content = (TextView) findViewById(R.id.tv_top_content);
		iv_totest = (ImageView) findViewById(R.id.iv_totest);
		ripple_anim = (RippleBackground) findViewById(R.id.ripple_anim);
		// The ripple keeps running until the start button is tapped; that handler stops it right
		// after launching the next screen.
		ripple_anim.startRippleAnimation();
		if (getIntent().hasExtra("childTestId")) {
			childTestId = getIntent().getIntExtra("childTestId", 0);
		}
		if (getIntent().hasExtra("instruction")) {
			tv_content.setText(getIntent().getStringExtra("instruction"));
		}
		if (getIntent().hasExtra("describe")) {
			tv_top_content.setText(getIntent().getStringExtra("describe"));
		}

		iv_totest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 测测测按钮
				Intent intent = new Intent(TestDirectActivity.this, ChildTestDetailsActivity.class);
				intent.putExtra("childTestId", childTestId);
				startActivity(intent);
				ripple_anim.stopRippleAnimation();
			}
		});

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("指导语");

		line_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换内容的展开与收起
				if (isUnfold) {
					isUnfold = false;
					// 100000 works as "no limit" for any realistic instruction text; the other
					// branch collapses the text back to a single line.
					tv_content.setMaxLines(100000);
				} else {
					isUnfold = true;
					tv_content.setMaxLines(1);
				}
			}
		});
	}
}
