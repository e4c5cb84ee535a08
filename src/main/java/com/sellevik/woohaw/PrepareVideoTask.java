/*
 * Fetches video info for the current profile and vid in the background and starts playing it on
 * the UI thread. It differs from FetchVideoInfoTask in two ways: it parses the result through
 * parseVideoInfo, and it updates the next button once info arrives. A failure ends in message 9 to
 * playHandler.
 */
package com.sellevik.woohaw;

import android.os.AsyncTask;
import android.widget.Button;

class PrepareVideoTask extends AsyncTask {
	
	final VideoPlayerActivity activity;

	PrepareVideoTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	protected String loadVideo(String... params) {
		if (isCancelled()) {
			return "";
		}
		try {
			activity.scheduleBufferTimeout();
			activity.recordNetworkType();
			// The inner catch covers only fetchVideoUrl and sets videoInfo to null; an exception
			// from parseVideoInfo reaches the outer catch and leaves videoInfo set.
			try {
				activity.videoInfo = activity.fetchVideoUrl(activity.profileIdValue, activity.vidValue, VideoPlayerActivity.screenHeightText, activity.networkTypeValue, activity.networkTypeName, activity.uidValue);
			} catch (Exception ex) {
				activity.videoInfo = null;
			}
			if (activity.videoInfo != null) {
				activity.parseVideoInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the static videoUrl, which keeps its previous value if this run did not replace
		// it.
		return VideoPlayerActivity.videoUrl;
	}

	protected void applyResult(String videoUrl) {
		if (isCancelled()) {
			return;
		}
	    if (activity.videoInfo != null) {
			if (VideoPlayerActivity.videoUrl.length() > 0 && activity.vidValue.length() > 0 && activity.movieName.length() > 0 && activity.videoNameText.length() == 0) {
				activity.movieNameView.setText(activity.movieName);
				activity.collectView.setText("-" + activity.episodeName);
				activity.videoNameText = activity.movieName + "-" + activity.episodeName;
				activity.bufferNameView.setText(activity.videoNameText);
				// Replaces any pending loading timeout (message 18) with one due in 120000 ms.
				activity.playHandler.removeMessages(18);
				activity.playHandler.sendEmptyMessageDelayed(18, 2 * 60000);
				if (videoUrl.length() > 0) {
					activity.videoView.setVideoPath(videoUrl);
					activity.videoView.start();
				}
			} else {
				activity.playHandler.sendEmptyMessage(9);
			}
			// On the non-null videoInfo path, next is hidden when currentIndex equals the list
			// size and shown otherwise.
			if (VideoPlayerActivity.currentIndex == activity.videoItems.size()) {
				activity.nextButton.setVisibility(Button.INVISIBLE);
			} else {
				activity.nextButton.setVisibility(Button.VISIBLE);
			}
		} else {
			activity.playHandler.sendEmptyMessage(9);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadVideo((String[])params);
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
