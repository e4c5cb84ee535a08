package com.sellevik.woohaw;

import android.view.View;

/**
 * Dismisses the video finish panel and exits the activity.
 *
 * Sets finishLayer visibility to GONE, then calls finish().
 */
class ActivityExitClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ActivityExitClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishLayer.setVisibility(View.GONE);
        this.activity.finish();
    }
}
