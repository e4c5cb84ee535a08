package com.sellevik.woohaw;

import android.view.View;

/**
 * On click:
 *
 * 1. Hides the finish panel and video finish view.
 * 2. Re-checks network. If offline, retries after 1000ms.
 * 3. If online:
 *    - If videoItems is empty (no videos loaded), launches
 *      FetchVideoInfoTask to load the data.
 *    - Otherwise calls playPreviousVideo.
 */
class PlaylistLoadClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PlaylistLoadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishLayer.setVisibility(View.GONE);

        activity.hideVideoFinish();
        activity.recheckNetwork();

        if (VideoPlayerActivity.networkState == 100) {
            activity.playHandler.sendEmptyMessageDelayed(9, 1000L);
        }
        else if (activity.videoItems.size() == 0) {
            // No video data loaded yet: fetch it
            new FetchVideoInfoTask(activity).execute(new String[0]);
        }
        else {
            activity.playPreviousVideo();
        }
    }
}
