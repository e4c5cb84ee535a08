package com.sellevik.woohaw;

import android.view.View;

/**
 * Dismisses the video finish panel and exits the activity.
 * Sets finishLayer visibility to GONE, then calls finish()
 * to close the activity.
 */
class PanelExitClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PanelExitClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishLayer.setVisibility(View.GONE);
        this.activity.finish();
    }
}
