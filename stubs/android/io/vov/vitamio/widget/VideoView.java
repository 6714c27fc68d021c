// Stand-in for the Vitamio player SDK's video view: a plain black view that takes the path and,
// without decoding anything, reports to the listeners on the main thread: prepared once the view
// is attached, completion PLAY_MILLIS later.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

	private static final long PLAY_MILLIS = 3000;

	private final MediaPlayer mediaPlayer;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;

	private final Runnable prepared = new Runnable() {
		@Override
		public void run() {
			if (preparedListener != null) {
				preparedListener.onPrepared(mediaPlayer);
			}
			postDelayed(completed, PLAY_MILLIS);
		}
	};

	private final Runnable completed = new Runnable() {
		@Override
		public void run() {
			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}
		}
	};

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mediaPlayer = new MediaPlayer(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setVideoPath(String path) {
		removeCallbacks(prepared);
		removeCallbacks(completed);
		post(prepared);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(prepared);
		removeCallbacks(completed);
		super.onDetachedFromWindow();
	}
}
