package com.sellevik.woohaw;

import android.view.View;

/**
 * Hides the finish panel and rechecks the network. Only calls
 * playPreviousVideo when the network is connected; otherwise
 * retries after 1000ms.
 */
class PlaylistReloadClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PlaylistReloadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishLayer.setVisibility(View.GONE);
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 100) {
            // No network: retry after 1000ms
            this.activity.playHandler.sendEmptyMessageDelayed(9, 1000L);
        }
        else {
            // Network available: reload
            this.activity.hideVideoFinish();
            this.activity.playPreviousVideo();
        }
    }
}
