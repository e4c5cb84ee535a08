/*
 * Toggles playback on each click of the play button and flips pauseRequested on every click.
 * Before the video is prepared, only the button icon changes. Once it is prepared, a set
 * pauseRequested resumes videoView and hides the big play overlay; otherwise the video pauses and
 * the overlay is shown.
 */
package com.sellevik.woohaw;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class PlayPauseClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;

	PlayPauseClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelHide();
		if (!activity.isPrepared) {
			if (activity.pauseRequested) {
				activity.playButton.setImageResource(R.drawable.footer_btn_play);
			} else {
				activity.playButton.setImageResource(R.drawable.footer_btn_stop);
			}
		} else {
			if (activity.pauseRequested) {				
				if (activity.ibPlayButton.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fs_out_info);
					activity.ibPlayButton.startAnimation(animation);
					activity.ibPlayButton.setVisibility(View.GONE);
				}
				activity.videoView.resume();
				activity.playButton.setImageResource(R.drawable.footer_btn_play);
				// Only the resume branch schedules auto-hiding again; the cancelHide call at the
				// top cancels it for every branch.
				activity.scheduleHide();
			} else {
				activity.videoView.pause();			
				activity.ibPlayButton.setVisibility(View.VISIBLE);
				activity.bufferDownLayer.setVisibility(View.GONE);
				activity.playButton.setImageResource(R.drawable.footer_btn_stop);
			}
		}
		activity.pauseRequested = !activity.pauseRequested;
	}
}
