package com.sellevik.woohaw;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the video player.
 *
 * 1. onSingleTapConfirmed: removes the pending message 1 and sends
 *    message 40 to the player handler.
 *
 * 2. onDoubleTap: while isLoading is set, calls applyOrientation(1)
 *    or applyOrientation(0) depending on isFullScreen, updates the
 *    screen button icon and then toggles that flag. When switching with
 *    applyOrientation(0) the controls are also hidden.
 */
class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VideoPlayerActivity activity;

    PlayerGestureListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (this.activity.isLoading) {
            if (this.activity.isFullScreen) {
                this.activity.applyOrientation(1);
                this.activity.screenButton.setImageResource(R.drawable.videofs);
            }
            else {
                this.activity.applyOrientation(0);
                this.activity.screenButton.setImageResource(R.drawable.videonfs);
                this.activity.cancelHide();
                this.activity.hideControls();
            }

            this.activity.isFullScreen = !this.activity.isFullScreen;
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.activity.playHandler.removeMessages(1);
        this.activity.playHandler.sendEmptyMessage(40);
        return true;
    }
}
