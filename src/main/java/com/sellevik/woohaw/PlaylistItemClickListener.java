package com.sellevik.woohaw;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles item clicks in the playlist. When a user taps an entry:
 *
 * 1. Sets isPaused = false and isNetworkDown = true
 * 2. Dismisses the collections popup
 * 3. Stops current playback
 * 4. Hides the video finish overlay
 * 5. Rechecks network; if disconnected, sends message 9 after 1000ms
 * 6. If connected: updates currentListPosition, refreshes adapter,
 *    sets currentIndex = position + 1, reads vidValue from the
 *    item map and launches PrepareVideoTask
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

    final VideoPlayerActivity activity;

    PlaylistItemClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.isPaused = false;
        this.activity.isNetworkDown = true;
        this.activity.collectsPopup.dismiss();
        this.activity.videoView.stopPlayback();

        if (this.activity.finishLayer.getVisibility() == View.VISIBLE) {
            this.activity.finishLayer.setVisibility(View.GONE);
        }

        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 100) {
            this.activity.playHandler.sendEmptyMessageDelayed(9, 1000L);
        }
        else {
            this.activity.currentListPosition = position;
            this.activity.collectAdapter.notifyDataSetChanged();
            this.activity.hideVideoFinish();
            this.activity.isPaused = true;

            // 1-indexed: position 0 (first video) => currentIndex 1
            VideoPlayerActivity.currentIndex = position + 1;
            this.activity.vidValue = this.activity.videoItems.get(position).get("vid").toString();
            PrepareVideoTask prepareTask = new PrepareVideoTask(this.activity);
            prepareTask.execute(new String[0]);
        }
    }
}
