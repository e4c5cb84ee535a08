package com.sellevik.woohaw;

import android.view.View;

/**
 * Click listener for replaying the video.
 *
 * When clicked:
 * 1. recheckNetwork()
 * 2. If networkState == 101 (connected):
 *    a. hideReplayLayer()
 *    b. if (resumePosition == 0):
 *         resumeMode = 100
 *       else:
 *         resumeMode = 102
 *         bufferNameShowView.setText(R.string.playforyouonceagain)
 *    c. new StartPlaybackTask(activity).execute()
 */
class ReplayClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ReplayClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 101) {
            this.activity.hideReplayLayer();

            if (VideoPlayerActivity.resumePosition == 0) {
                // Beginning — no resume
                this.activity.resumeMode = 100;
            }
            else {
                // Mid-playback — resume position
                this.activity.resumeMode = 102;

                this.activity.bufferNameShowView.setText(R.string.playforyouonceagain);
            }

            new StartPlaybackTask(this.activity).execute(new String[0]);
        }
    }
}
