package com.sellevik.woohaw;

import android.view.View;

/**
 * Long-press on the voice button to mute. Sets the vertical
 * volume bar progress to 0 and updates the voiceButton icon
 * to the muted state (R.drawable.bottom_btn_voice_mute).
 */
class MuteLongClickListener implements View.OnLongClickListener {

    final VideoPlayerActivity activity;

    MuteLongClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.verticalVolumeBar.setProgress(0);
        this.activity.voiceButton.setImageResource(R.drawable.bottom_btn_voice_mute);
        return true;
    }
}
