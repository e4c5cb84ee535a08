package com.sellevik.woohaw;

import android.view.View;

/**
 * Click handler for the retry/load button during network
 * connection recovery. When tapped:
 *
 * 1. Rechecks the network and proceeds only when it is connected
 *    (networkState == 101).
 * 2. If connected: hides the video finish view and launches
 *    FetchVideoInfoTask to reload the data.
 */
class RetryLoadClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    RetryLoadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 101) {  // Network is connected
            this.activity.hideVideoFinish();

            new FetchVideoInfoTask(this.activity).execute(new String[0]);
        }
    }
}
