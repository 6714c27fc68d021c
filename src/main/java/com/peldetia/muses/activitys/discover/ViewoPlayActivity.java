/*
 * Plays the video at the path passed in the "path" extra in a Vitamio VideoView, shows a loading
 * toast once the player is prepared, and closes the screen when playback finishes.
 */
package com.peldetia.muses.activitys.discover;

import android.os.Bundle;

import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频播放
 */
public class ViewoPlayActivity extends BaseActivity {

	private VideoView mVideoView;
	/**
	 * Empty unless the intent carries a "path" extra; it is passed to the view either way.
	 */
	private String path="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_viewo);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		if(getIntent().hasExtra("path")){
			path = getIntent().getStringExtra("path");
		}
		mVideoView.setVideoPath(path);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Closing on completion returns the user to the previous screen without any
				// control.
				finish();
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				ToastUtil.showToast(getApplicationContext(), "视频加载中....");
			}
		});
	}
	
}
