// Stand-in for the Vitamio player SDK: the player a VideoView reports to its listeners.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public MediaPlayer(Context context) {
	}
}
