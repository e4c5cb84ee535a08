package com.sellevik.woohaw;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Toggles the right-side volume bar visibility with fade animations.
 *
 * If rightVolumeBar is visible, fades it out and sets GONE.
 * Otherwise, fades it in and sets VISIBLE.
 */
class VolumeBarToggleClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    VolumeBarToggleClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.rightVolumeBar.getVisibility() == View.VISIBLE) {
            this.activity.rightVolumeBar.startAnimation(
                    AnimationUtils.loadAnimation(this.activity, R.anim.fade_out));
            this.activity.rightVolumeBar.setVisibility(View.GONE);
        }
        else {
            this.activity.rightVolumeBar.startAnimation(
                    AnimationUtils.loadAnimation(this.activity, R.anim.fade_in));
            this.activity.rightVolumeBar.setVisibility(View.VISIBLE);
        }
    }
}
