/*
 * Dispatches player events for VideoPlayerActivity by message code. The load tasks arm 18 as a
 * two-minute loading timeout. Message 51 cancels that timeout and message 20 once playback starts.
 * Message 0 repeats every 200 ms to move the seek bar. Failures end in 9 or 21, which show a
 * network notice or a retry layer.
 */
package com.sellevik.woohaw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

class PlayerMessageHandler extends Handler {

	final VideoPlayerActivity activity;

	PlayerMessageHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case 111:
			activity.checkWifiChanged();
			break;
		case 10:
			activity.hidePlayTimeInfo();
			break;
		// Moves the seek bar and the time text to the current play position; message 51 sets the
		// bar's max from getDuration, so both values use the same units.
		case 0:
			int currentPos = activity.videoView.getCurrentPosition();
			activity.playSeekBar.setProgress(currentPos);
			activity.formatTime(activity.playTimeView, currentPos);
			// Schedule the next progress update.
			activity.playHandler.sendEmptyMessageDelayed(0, 200);
			break;
		case 1:
			activity.hideControls();
			break;
		case 40:
			activity.toggleControlBars();
			break;
		case 9:
			activity.showNetworkNotGood();
			break;
		// Advances to the next video unless recheckNetwork leaves networkState at 100; in that
		// case message 9 follows one second later.
		case 60:
			activity.isPaused = false;
			// Hide the buffer animation.
			activity.playHandler.sendEmptyMessage(11);
			activity.recheckNetwork();
			if (VideoPlayerActivity.networkState == 100) {
				activity.playHandler.sendEmptyMessageDelayed(9, 1000);
			} else {
				activity.startBuffering();
				activity.movieNameView.setText(activity.movieName);
				activity.currentListPosition = VideoPlayerActivity.currentIndex;
				activity.collectAdapter.notifyDataSetChanged();
				// next is computed before playNextVideo runs; with 5 items and currentIndex 4 it
				// is 5, so the next button is hidden.
				int next = VideoPlayerActivity.currentIndex + 1;
				activity.playNextVideo();
				activity.isPaused = true;
				if (next == activity.videoItems.size()) {
					activity.nextButton.setVisibility(Button.INVISIBLE);
				}
			}
			break;
		// Restarts the stream at pausedPosition after hiding the pause, buffer and finish layers.
		case 70:
			activity.isCompleted = false;
			activity.ibPlayButton.setVisibility(View.GONE);
			activity.bufferDownLayer.setVisibility(View.GONE);
			activity.finishLayer.setVisibility(View.GONE);
			activity.videoView.setVideoPath(VideoPlayerActivity.videoUrl);
			activity.videoView.showCacheInfo(false);
			activity.videoView.seekTo(VideoPlayerActivity.pausedPosition);
			activity.videoView.start();
			break;
		// Formats the buffered percent with the attemptbuffering string resource, then appends
		// "%...".
		case 33:
			Bundle data = message.getData();
			int buffered = data.getInt("buffercachepercent");
			String format = activity.getResources().getString(R.string.attemptbuffering);
			String percent = String.format(format, buffered);
			activity.bufferPercentText.setText(percent + "%...");
			break;
		// progress is in milliseconds, so 65000 becomes 65 seconds and shows as "01:05"; a value
		// exactly equal to getDuration() triggers onCompletion.
		case 444:
			Bundle progressData = message.getData();
			int progress = progressData.getInt("progress");
			activity.playTimeInfo.setText(PrefsHelper.formatDuration(progress / 1000));
			activity.showTipText(PrefsHelper.formatDuration(progress / 1000));
			if (progress == activity.videoView.getDuration()) {
				activity.videoView.onCompletion();
			}
			break;
		case 18:
			// Loading timed out; ignored while the replay layer is shown.
			if (activity.replayLayer.getVisibility() == View.VISIBLE) {
				break;
			}	   
			activity.showControls = false;
			activity.recheckNetwork();
			// The toast appears only when networkState is 101; message 21 is sent in every case
			// that gets past the replay-layer check.
			if (VideoPlayerActivity.networkState == 101) {
				activity.showResourceToast(R.string.netnotgood);
			}
			activity.playHandler.sendEmptyMessage(21);
			break;
		case 50:
			long size = message.getData().getLong("downloadSize");
			// The speed text is written only when both the reported size and bufferPercent are
			// positive.
			if (size > 0 && VideoPlayerActivity.bufferPercent > 0) {
				if (VideoPlayerActivity.playCount == 100) {
					VideoPlayerActivity.playCount = 0;
				}
				activity.bufferStateText.setText("正在缓冲" + String.valueOf(size) + "kb/s..." + String.valueOf(VideoPlayerActivity.bufferPercent)+ "%");					
			}
			break;
		case 12:
			activity.showRefreshLayer();
			break;
		case 202:
			activity.showResourceToast(R.string.netblocking);
			break;
		case 53:
			activity.showRefreshAfterPause();
			// Clears the pending blocked and timeout messages so that neither fires over the
			// refresh layer.
			activity.playHandler.removeMessages(20);
			activity.playHandler.removeMessages(18);
			break;
		// Playback has started: this cancels the loading timeout (18) and the blocked message
		// (20), resets state and takes the seek range from getDuration.
		case 51:
			activity.playHandler.removeMessages(18);
			activity.playHandler.removeMessages(20);
			activity.resetPlaybackState();
			activity.enableSeekControls();
			// ResumePlaybackTask sets resumeMode to 102 when it seeks to a saved position; the
			// resume is announced here once, and the mode is then reset to 100.
			if (activity.resumeMode == 102) {
				String toStr = String.format(activity.getResources().getString(R.string.continueplaytime), VideoPlayerActivity.resumeTimeText);
				activity.showToast(toStr);
				activity.bufferNameShowView.setText(R.string.videoplaysoon);
				activity.playSeekBar.setClickable(true);
			}
			activity.resumeMode = 100;						
			VideoPlayerActivity.playState = 110;
			activity.blockingCode = 103;
			activity.retryCode = 104;
			activity.finishLayer.setVisibility(View.GONE);
			activity.replayLayer.setVisibility(View.GONE);
			activity.bufferDownLayer.setVisibility(View.GONE);
			activity.bufferLayer.setVisibility(View.GONE);
			activity.isVideoPlaying = true;
			activity.isLoading = true;
			VideoPlayerActivity.trafficMeasuring = false;
			activity.controlDelayMs = activity.bufferHideMs;
			int duration = activity.videoView.getDuration();
			VideoPlayerActivity.videoDuration = duration;
			activity.playSeekBar.setMax(duration);        				
			activity.formatTime(activity.totalTimeView, duration);
			activity.ibPlayButton.setVisibility(View.GONE);
			activity.playButton.setImageResource(R.drawable.footer_btn_play);
			// A pause that was clicked before the video was prepared is applied now, and message
			// 11 hides the buffer layer 100 ms later.
			if (activity.pauseRequested) {
				activity.videoView.pause();
				activity.ibPlayButton.setVisibility(View.VISIBLE);
				activity.playButton.setImageResource(R.drawable.footer_btn_stop);
				activity.bufferDownLayer.setVisibility(View.GONE);
				activity.playHandler.sendEmptyMessageDelayed(11, 100);
			}
			// isSeeking is set true just below, so applyOrientation(1) runs only while isSeeking
			// is still false and useHardware is true.
			if (!activity.isSeeking) {
				if (activity.useHardware) {
					activity.applyOrientation(1);
				}
			}
			activity.isSeeking = true;
			activity.scheduleHide();
			// Starts the 200 ms progress loop handled under message 0.
			activity.playHandler.sendEmptyMessageDelayed(0, 200);
			break;
		case 54:
			activity.prepareNextVideo();
			activity.disableSeekControls();
			activity.updateFinishButtons();
			break;
		case 20:
			activity.hasError = true;
			activity.showNetworkBlocked(); 
			break;
		// Loads the list only when it is empty, then locates the current video in it if any items
		// arrived.
		case 15:
			if (activity.videoItems.size() == 0) {
				activity.loadVideoListFromServer();
				if (activity.videoItems.size() > 0) {
					activity.findCurrentVideoIndex();
				}
			}
			break;
		// Loads the list the same way as message 15, but shows the collects popup whether the list
		// was loaded now or was already present.
		case 2:
			if (activity.videoItems.size() == 0) {
				activity.loadVideoListFromServer();
				activity.showCollectsPopup();
				if (activity.videoItems.size() > 0) {
					activity.findCurrentVideoIndex();
				}
			} else if (activity.videoItems.size() > 0) {
				activity.showCollectsPopup();
			}
			break;								
		case 7:        			
			activity.videoView.pause();
			activity.bufferDownLayer.setVisibility(View.GONE);
			activity.bufferLayer.setVisibility(View.GONE);
			activity.unconnectLayer.setVisibility(View.VISIBLE);			
			break;
		case 30:
			if (VideoPlayerActivity.videoFinished) {
				activity.volumePopup.dismiss();
				activity.isStarted = false;
			}
			break;
		case 11:
			activity.bufferDownLayer.setVisibility(View.GONE);
			break;
		case 8:
			activity.showRefreshOnError();
			break;
		case 21:
			activity.showRefreshOnRetry();
			break;
		}
		super.handleMessage(message);
	}
}
