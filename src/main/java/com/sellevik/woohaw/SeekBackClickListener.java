package com.sellevik.woohaw;

import android.view.View;

/**
 * Seeks back by 8 (clamped to the start) while blockingCode is 103,
 * keeping the seek bar in step with the new position.
 */
class SeekBackClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    SeekBackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.blockingCode == 103) {
            int currentMs = this.activity.videoView.getCurrentPosition();
            if (currentMs > 8) {
                this.activity.playSeekBar.setProgress(currentMs - 8);
                this.activity.videoView.seekTo(currentMs - 8);
            }
            else {
                this.activity.playSeekBar.setProgress(0);
                this.activity.videoView.seekTo(0);
            }
        }
    }
}
