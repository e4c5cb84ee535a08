/*
 * Holds the title TextView of one button built by EpisodeAdapter.
 */
package com.sellevik.woohaw;

import android.widget.TextView;

public class EpisodeButtonHolder {
	
	final VideoPlayerActivity activity;
	TextView titleView;

	public EpisodeButtonHolder(VideoPlayerActivity activity) {
		this.activity = activity;
	}

}
