/*
 * Shows a loading dialog that cannot be cancelled, built in onCreate from a layout holding a
 * message and a rotating image.
 */
package com.ixbetia.androidlibary.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.androidlibary.R;

public class ProgressDialog extends Dialog {

	private Context context;
	private int msg;

	/**
	 * msg is a string resource id passed later to setText(int), not literal text.
	 */
	public ProgressDialog(Context context, int msg) {
		super(context, R.style.ProgressDialog);
		this.context = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_progress);
		TextView tipTextView = (TextView) findViewById(R.id.progress_title);
		tipTextView.setText(msg);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_action);// 加载动画资源文件
		// A linear interpolator keeps the rotation at a constant speed instead of easing at the
		// start and end of each cycle.
		anim1.setInterpolator(new LinearInterpolator());
		imageView1.startAnimation(anim1); // 给imageview控件设置动画效果
		// The back key cannot dismiss this dialog, so callers must dismiss it themselves.
		setCancelable(false);
	}
}
