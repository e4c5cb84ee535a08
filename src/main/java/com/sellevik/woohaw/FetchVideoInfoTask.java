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
			activity.soapRequest = activity.fetchVideoUrl(activity.profileIdValue, activity.vidValue, VideoPlayerActivity.screenHeightText, activity.networkTypeValue, activity.networkTypeName, activity.uidValue);
			if (activity.soapRequest != null) {
				VideoPlayerActivity.profileName = activity.soapRequest.a_(0).toString();
				activity.networkInfoText = activity.soapRequest.a_(1).toString();
				activity.profileId = activity.soapRequest.a_(2).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.soapRequest = null;
		}
		return VideoPlayerActivity.profileName;
	}

	protected void applyResult(String videoUrl) {
		if (isCancelled()) {
			return;
		}
	    if (activity.soapRequest != null) {
			if (VideoPlayerActivity.profileName.length() > 0 && activity.vidValue.length() > 0 && activity.networkInfoText.length() > 0 && activity.videoNameText.length() == 0) {
				activity.movieNameView.setText(activity.networkInfoText);
				activity.collectView.setText("-" + activity.profileId);
				activity.videoNameText = activity.networkInfoText + "-" + activity.profileId;
				activity.bufferNameView.setText(activity.videoNameText);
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
