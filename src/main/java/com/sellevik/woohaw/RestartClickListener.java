package com.sellevik.woohaw;

import android.view.View;

/**
 * Click listener for the restart button.
 *
 * When clicked:
 * 1. recheckNetwork()
 * 2. If connected (networkState == 101):
 *    a. hideReplayLayer()
 *    b. If resumePosition == 0: resumeMode = 100 (play from beginning)
 *    c. Otherwise: resumeMode = 102 (resume from saved position) and
 *       bufferNameShowView.setText(R.string.playforyouonceagain)
 *    d. Both paths then run StartPlaybackTask.
 */
class RestartClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    RestartClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 101) {
            this.activity.hideReplayLayer();

            if (VideoPlayerActivity.resumePosition == 0) {
                // Resume position is 0: play from beginning
                this.activity.resumeMode = 100;
            }
            else {
                // Resume position non-zero: resume to saved position
                this.activity.resumeMode = 102;

                this.activity.bufferNameShowView.setText(R.string.playforyouonceagain);
            }

            new StartPlaybackTask(this.activity).execute(new String[0]);
        }
    }
}
