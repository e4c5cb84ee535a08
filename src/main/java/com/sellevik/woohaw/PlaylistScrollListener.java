/*
 * Receives scroll events for a list and ignores them, since both callbacks are empty, so attaching
 * it changes no scrolling behaviour. It only holds a reference to the player activity.
 */
package com.sellevik.woohaw;

import android.widget.AbsListView;

/**
 * No-op scroll listener: both onScroll and onScrollStateChanged
 * are empty.
 */
class PlaylistScrollListener implements AbsListView.OnScrollListener {

    final VideoPlayerActivity activity;

    PlaylistScrollListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
