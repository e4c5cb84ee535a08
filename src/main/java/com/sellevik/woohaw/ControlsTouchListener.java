package com.sellevik.woohaw;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on any control resets the auto-hide timer (restarts
 * the countdown using controlHideDelayMs).
 */
class ControlsTouchListener implements View.OnTouchListener {

    final VideoPlayerActivity activity;

    ControlsTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.playHandler.removeMessages(1);
        activity.playHandler.sendEmptyMessageDelayed(1, VideoPlayerActivity.controlHideDelayMs);
        return false;
    }
}
