package com.sellevik.woohaw;

import android.view.View;

/**
 * Plays the next video in the playlist when clicked.
 *
 * Rechecks the network; without a connection it retries after
 * 1000ms. Otherwise:
 * 1. Sets currentListPosition = currentIndex
 * 2. Refreshes the collection adapter
 * 3. Hides the finish panel
 * 4. If on the last item (currentListPosition + 1 == videoItems.size()),
 *    hides the next button
 * 5. Calls startBuffering then playNextVideo
 */
class NextEpisodeClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    NextEpisodeClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recheckNetwork();
        if (VideoPlayerActivity.networkState == 100) {
            this.activity.playHandler.sendEmptyMessageDelayed(9, 1000L);
        }
        else {
            this.activity.currentListPosition = VideoPlayerActivity.currentIndex;
            this.activity.collectAdapter.notifyDataSetChanged();
            this.activity.finishLayer.setVisibility(View.GONE);

            if (this.activity.currentListPosition + 1 == this.activity.videoItems.size()) {
                this.activity.nextButton.setVisibility(View.INVISIBLE);
            }

            this.activity.startBuffering();
            this.activity.playNextVideo();
        }
    }
}
