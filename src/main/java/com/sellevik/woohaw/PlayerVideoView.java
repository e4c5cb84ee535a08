package com.sellevik.woohaw;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PlayerVideoView extends VideoView {

	private MediaPlayer.OnCompletionListener completionListener;
	boolean cacheInfoShown = true;

	public PlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// whether buffering progress is reported while this video plays
	public void showCacheInfo(boolean show) {
		cacheInfoShown = show;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
		super.setOnCompletionListener(listener);
	}

	// ends the video as if it had played to its end
	public void onCompletion() {
		if (completionListener != null) {
			completionListener.onCompletion(null);
		}
	}
}
