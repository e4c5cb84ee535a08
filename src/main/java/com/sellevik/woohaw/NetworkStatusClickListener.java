package com.sellevik.woohaw;

import android.net.NetworkInfo;
import android.view.View;

/**
 * Click listener for the retry button during network
 * buffering. When the user taps to retry load:
 *
 * 1. Re-checks network state.
 * 2. If connected (networkState == 101):
 *    - Shows the buffer loading layer
 *    - Hides the replay layer
 *    - Records playback start traffic
 *    - Gets the active network info and stores type string
 *    - Calls loadVideoList() to restart video loading
 */
class NetworkStatusClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    NetworkStatusClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 101) {
            this.activity.bufferLayer.setVisibility(View.VISIBLE);
            this.activity.replayLayer.setVisibility(View.GONE);
            this.activity.previousTrafficKb = this.activity.getTrafficKb();

            this.activity.recordStartTraffic();
            NetworkInfo netInfo = this.activity.connectivityManager.getActiveNetworkInfo();
            this.activity.networkTypeValue = String.valueOf(netInfo.getType());

            this.activity.loadVideoList();
        }
    }
}
