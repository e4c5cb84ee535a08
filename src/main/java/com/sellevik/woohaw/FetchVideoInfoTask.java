/*
 * Loads the stream for the current profile and vid off the UI thread, then starts playback.
 * loadVideoInfo arms the buffer timeout, records the network type, calls fetchVideoUrl and copies
 * elements 0, 1 and 2 of the result into videoUrl, movieName and episodeName. applyResult then
 * fills the title views and starts videoView, or posts message 9 to playHandler.
 */
package com.sellevik.woohaw;

import android.os.AsyncTask;

public class FetchVideoInfoTask extends AsyncTask {
	
	final VideoPlayerActivity activity;

	public FetchVideoInfoTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	protected String loadVideoInfo(String... params) {
		if (isCancelled()) {
			return "";
		}
		try {
			activity.scheduleBufferTimeout();
			activity.recordNetworkType();
			activity.videoInfo = activity.fetchVideoUrl(activity.profileIdValue, activity.vidValue, VideoPlayerActivity.screenHeightText, activity.networkTypeValue, activity.networkTypeName, activity.uidValue);
			if (activity.videoInfo != null) {
				VideoPlayerActivity.videoUrl = activity.videoInfo.a_(0).toString();
				activity.movieName = activity.videoInfo.a_(1).toString();
				activity.episodeName = activity.videoInfo.a_(2).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null videoInfo makes applyResult post message 9 instead of touching the player.
			activity.videoInfo = null;
		}
		return VideoPlayerActivity.videoUrl;
	}

	protected void applyResult(String videoUrl) {
		if (isCancelled()) {
			return;
		}
	    if (activity.videoInfo != null) {
			// The views are filled only while videoNameText is still empty; once it is set, a
			// later run of this task falls through to message 9.
			if (VideoPlayerActivity.videoUrl.length() > 0 && activity.vidValue.length() > 0 && activity.movieName.length() > 0 && activity.videoNameText.length() == 0) {
				activity.movieNameView.setText(activity.movieName);
				activity.collectView.setText("-" + activity.episodeName);
				activity.videoNameText = activity.movieName + "-" + activity.episodeName;
				activity.bufferNameView.setText(activity.videoNameText);
				// Replaces any pending message 18, the loading timeout in PlayerMessageHandler,
				// with one due in 2 × 60000 = 120000 ms.
				activity.playHandler.removeMessages(18);
				activity.playHandler.sendEmptyMessageDelayed(18, 2 * 60000);
				if (videoUrl.length() > 0) {
					activity.videoView.setVideoPath(videoUrl);
					activity.videoView.start();
				}
			} else {
				activity.playHandler.sendEmptyMessage(9);
			}
		} else {
			activity.playHandler.sendEmptyMessage(9);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadVideoInfo((String[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResult((String)result);
	}
}
