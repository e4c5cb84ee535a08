package com.sellevik.woohaw;

import android.view.View;

/**
 * Hides the finish panel and rechecks the network. Without a
 * connection it retries after 1000ms; otherwise it hides the video
 * finish view and calls playPreviousVideo.
 */
class PlaylistDismissListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PlaylistDismissListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishLayer.setVisibility(View.GONE);
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 100) {
            this.activity.playHandler.sendEmptyMessageDelayed(9, 1000L);
        }
        else {
            this.activity.hideVideoFinish();
            this.activity.playPreviousVideo();
        }
    }
}
