/*
 * Shows the transcript screen. initView sets the title bar text, makes the up action close the
 * activity, and attaches a click listener to the add image.
 */
package com.peldetia.muses.activitys.transcript;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 添加宝贝成绩界面
 * 
 */
public class AddTranscriptActivity extends BaseActivity {
	private ImageView iv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_transcript);

		initView();
	}

	private void initView() {
		iv_add = (ImageView) findViewById(R.id.iv_add);

		getTitleActionBar().setTitle("成绩单");
		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加按钮

			}
		});
	}
}
