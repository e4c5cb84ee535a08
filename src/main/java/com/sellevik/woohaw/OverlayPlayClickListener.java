package com.sellevik.woohaw;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Resumes playback when the user taps the overlay play button.
 *
 * Hides the info overlay with an animation if it is visible, resumes
 * the video, toggles pauseRequested, restores the play icon and
 * restarts the hide countdown.
 */
class OverlayPlayClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    OverlayPlayClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.ibPlayButton.getVisibility() == View.VISIBLE) {
            this.activity.ibPlayButton.startAnimation(
                    AnimationUtils.loadAnimation(this.activity, R.anim.fs_out_info));
            this.activity.ibPlayButton.setVisibility(View.GONE);
        }
        activity.videoView.resume();
        this.activity.pauseRequested = !this.activity.pauseRequested;
        this.activity.playButton.setImageResource(R.drawable.footer_btn_play);
        this.activity.resetHideCountdown();
    }
}
