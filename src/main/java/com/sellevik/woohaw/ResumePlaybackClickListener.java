package com.sellevik.woohaw;

import android.view.View;

/**
 * Click handler for resuming playback. When tapped:
 *
 * 1. Rechecks the network and proceeds only when networkState == 101 (connected).
 * 2. If connected:
 *    a. Hides the video finish view (hideVideoFinish)
 *    b. If a profile name is set (videoUrl.length() > 0):
 *       calls playPreviousVideo().
 *    c. Otherwise: sends message 9 to the player handler.
 */
class ResumePlaybackClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ResumePlaybackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 101) {  // Network is connected
            this.activity.hideVideoFinish();

            if (VideoPlayerActivity.videoUrl.length() > 0) {
                this.activity.playPreviousVideo();
            }
            else {
                this.activity.playHandler.sendEmptyMessage(9);
            }
        }
    }
}
