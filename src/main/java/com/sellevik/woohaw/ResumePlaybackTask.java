/*
 * Loads the video info in the background, plus the episode list when that list is empty. Back on
 * the UI thread it sets the next and choose buttons, starts playback and may seek to a saved
 * position. That seek sets resumeMode to 102, which PlayerMessageHandler message 51 announces once
 * playback begins. Missing info or empty data ends in handleNetworkRetry.
 */
package com.sellevik.woohaw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

class ResumePlaybackTask extends AsyncTask {
	
	final VideoPlayerActivity activity;

	ResumePlaybackTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	protected String loadPlaylist(String... params) {
		if (isCancelled()) {
			return "";
		}
		try {
			activity.scheduleBufferTimeout();
			activity.videoInfo = activity.fetchVideoUrl(activity.profileIdValue, activity.vidValue, VideoPlayerActivity.screenHeightText, activity.networkTypeValue, activity.networkTypeName, activity.uidValue);
			if (activity.videoInfo != null) {
				activity.parseVideoInfo();
				if (activity.videoItems.size() == 0) {
					activity.loadVideoListFromServer();
				}
			}
		} catch (Exception ex) {
			activity.videoInfo = null;
			// A failure also posts message 21, the retry layer, after one second; applyPlaylist
			// then runs handleNetworkRetry as well because videoInfo is null.
			activity.playHandler.sendEmptyMessageDelayed(21, 1000);
		}
		return VideoPlayerActivity.videoUrl;
	}

	protected void applyPlaylist(String videoUrl) {
		if (isCancelled()) {
			return;
		}
	    if (activity.videoInfo != null) {
			if (activity.videoItems.size() > 0) {
				activity.findCurrentVideoIndex();
			}
			// With one item or none, both buttons are hidden. Otherwise next becomes invisible
			// only when the current vid equals the last item's "vid", e.g. vidValue "c" in a list
			// ending with "c".
			if (activity.videoItems.size() <= 1) {
				activity.nextButton.setVisibility(View.GONE);
				activity.chooseButton.setVisibility(View.GONE);
			} else if (activity.videoItems.size() > 1) {
				activity.nextButton.setVisibility(Button.VISIBLE);
				activity.chooseButton.setVisibility(View.VISIBLE);
				if (activity.vidValue.equals(activity.videoItems.get(activity.videoItems.size() - 1).get("vid").toString())) {
					activity.nextButton.setVisibility(Button.INVISIBLE);
				} else {
					activity.nextButton.setVisibility(Button.VISIBLE);
				}
			}
			VideoPlayerActivity.bufferPercent = 0;
			if (VideoPlayerActivity.videoUrl.length() > 0 && activity.movieName.length() > 0) {
				activity.movieNameView.setText(activity.movieName);
				activity.collectView.setText("-" + activity.episodeName);
				activity.videoNameText = activity.movieName + "-" + activity.episodeName;
				activity.bufferNameView.setText(activity.videoNameText);
				activity.playHandler.removeMessages(18);
				activity.playHandler.sendEmptyMessageDelayed(18, 2 * 60000);
				if (videoUrl.length() > 0) {
					activity.videoView.setVideoPath(videoUrl);
					activity.videoView.showCacheInfo(false);
					activity.videoView.start();
				}
				// The saved position is reused only when the "name" stored in the "video"
				// preferences equals profileIdValue + vidValue and wasPausedByUser is false; e.g.
				// profile "p1" with vid "42" must match "p142".
				SharedPreferences sp = activity.getSharedPreferences("video", Context.MODE_PRIVATE);
				String lastVideoFile = sp.getString("name", "");
				// A positive resumePosition that fails this match leaves resumeMode unchanged.
				if (VideoPlayerActivity.resumePosition == 0) {
					activity.resumeMode = 100;
				} else if(VideoPlayerActivity.resumePosition > 0 && lastVideoFile.equals(activity.profileIdValue + activity.vidValue) && !activity.wasPausedByUser) {
					activity.resumeMode = 102;
					activity.bufferNameShowView.setText(R.string.playforyouonceagain);
					activity.videoView.seekTo(VideoPlayerActivity.resumePosition);
				}
			} else {
				activity.handleNetworkRetry();
			}
		} else {
			activity.handleNetworkRetry();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadPlaylist((String[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		applyPlaylist((String)result);
	}
}
