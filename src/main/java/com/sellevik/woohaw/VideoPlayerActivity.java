/*
 * Drives the player screen for a server-listed series of videos: onCreate wires views and
 * listeners, restores the saved position, then either reports no network or starts buffering and
 * loads the list. Player callbacks, play-bar drags, connectivity broadcasts and timeouts become
 * numbered messages on playHandler, so UI changes follow the message queue. Static fields keep
 * ids, network state, positions and traffic figures across instances and share them with the
 * listener and task classes. The list index is held twice, currentIndex 1-based and
 * currentListPosition 0-based.
 */
package com.sellevik.woohaw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.a.a.h;
import org.a.a.j;
import org.a.b.a;

/**
 * Also the listener of both seek bars and of the choose button; every other button gets its own
 * listener object in onCreate.
 */
public class VideoPlayerActivity extends TrackedActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	// 100: no network, 101: connected
	static int networkState = 101;
	// 1-based index of the playing item in videoItems
	static int currentIndex;
	static String videoUrl = "";
	static int pausedPosition;
	/**
	 * Milliseconds; loaded in onCreate, rewritten by savePosition and set to 0 when a video
	 * completes, which makes the replay listener start over (mode 100) instead of resuming (102).
	 */
	static int resumePosition;
	static String resumeTimeText = "";
	static int bufferPercent;
	static int playCount;
	static int playState;
	static int videoDuration;
	static boolean trafficMeasuring;
	static boolean videoFinished;
	static long trafficLastKb;
	static long trafficStartKb;
	static String screenHeightText = "";
	static int controlHideDelayMs = 5000;
	// the ids of the video shown: kept, so that a player brought back shows it again
	static String profileIdValue = "";
	static String vidValue = "";
	static String uidValue = "";

	/**
	 * Deferred UI work goes through this handler as numeric codes; this class sends 1, 2, 7, 8, 9,
	 * 10, 20, 33, 51, 54, 70, 111 and 444.
	 */
	Handler playHandler;
	PlayerVideoView videoView;
	SeekBar playSeekBar;
	SeekBar verticalVolumeBar;
	TextView playTimeView;
	TextView totalTimeView;
	TextView playTimeInfo;
	TextView movieNameView;
	TextView collectView;
	TextView bufferNameView;
	TextView bufferNameShowView;
	TextView bufferPercentText;
	TextView bufferStateText;
	ImageButton playButton;
	ImageButton ibPlayButton;
	ImageButton screenButton;
	ImageButton voiceButton;
	Button nextButton;
	Button chooseButton;
	View bufferLayer;
	View bufferDownLayer;
	View replayLayer;
	View unconnectLayer;
	View finishLayer;
	View rightVolumeBar;
	PopupWindow collectsPopup;
	PopupWindow volumePopup;
	EpisodeAdapter collectAdapter;
	ConnectivityManager connectivityManager;
	/**
	 * parseVideoInfo reads it, so it must be assigned before that call.
	 */
	h videoInfo;

	/**
	 * One map per listed video, keys vid and title, in the server's order, which both index fields
	 * count in.
	 */
	List<Map<String, Object>> videoItems = new ArrayList<Map<String, Object>>();
	int currentListPosition;
	String movieName = "";
	String episodeName = "";
	String videoNameText = "";
	String networkTypeValue = "";
	String networkTypeName = "";
	// 100: play from the start, 102: resume at resumePosition
	int resumeMode = 100;
	int blockingCode;
	int retryCode;
	int controlDelayMs = 3000;
	int bufferHideMs = 3000;
	long downloadSize;
	long previousTrafficKb;
	boolean isPaused;
	boolean isCompleted;
	boolean showControls = true;
	boolean isVideoPlaying;
	boolean isLoading;
	boolean pauseRequested;
	boolean wasPausedByUser;
	boolean isSeeking;
	boolean useHardware;
	boolean isFullScreen;
	boolean hasError;
	boolean isPrepared;
	boolean isStarted;
	boolean isFetching;
	boolean isNetworkDown;

	private View topBar;
	private View bottomBar;
	private View finishNextButton;
	private GridView episodeList;
	private GestureDetector gestureDetector;
	private AudioManager audioManager;
	/**
	 * Runs ProgressTimerTask each second from one second after onCreate until onDestroy cancels
	 * it.
	 */
	private final Timer timer = new Timer();
	/**
	 * Every connectivity broadcast, whatever the change, becomes message 111; registration in
	 * onCreate and removal in onDestroy must stay paired.
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			playHandler.sendEmptyMessage(111);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		Intent intent = getIntent();
		// Only vid is tested, so an absent profileid or uid becomes null while vid is present.
		if (intent.hasExtra("vid")) {
			profileIdValue = intent.getStringExtra("profileid");
			vidValue = intent.getStringExtra("vid");
			uidValue = intent.getStringExtra("uid");
		}
		screenHeightText = String.valueOf(getResources().getDisplayMetrics().heightPixels);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		playHandler = new PlayerMessageHandler(this);
		gestureDetector = new GestureDetector(this, new PlayerGestureListener(this));

		videoView = findViewById(R.id.video_view);
		// The buffering listener needs the MediaPlayer and is set in onPrepared; PlayerVideoView
		// keeps the completion listener so its onCompletion() can end a video by hand.
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		playSeekBar = findViewById(R.id.play_seekbar);
		playSeekBar.setOnSeekBarChangeListener(this);
		verticalVolumeBar = findViewById(R.id.vertical_volume_bar);
		// Range 0 to the music stream's maximum, so a bar position is a volume index.
		verticalVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		verticalVolumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		verticalVolumeBar.setOnSeekBarChangeListener(this);
		playTimeView = findViewById(R.id.play_time);
		totalTimeView = findViewById(R.id.total_time);
		playTimeInfo = findViewById(R.id.play_time_info);
		movieNameView = findViewById(R.id.movie_name);
		collectView = findViewById(R.id.collect);
		bufferNameView = findViewById(R.id.buffer_name);
		bufferNameShowView = findViewById(R.id.buffer_name_show);
		bufferPercentText = findViewById(R.id.buffer_percent);
		bufferStateText = findViewById(R.id.buffer_state);
		bufferLayer = findViewById(R.id.buffer_layer);
		bufferDownLayer = findViewById(R.id.buffer_down_layer);
		replayLayer = findViewById(R.id.replay_layer);
		unconnectLayer = findViewById(R.id.unconnect_layer);
		finishLayer = findViewById(R.id.finish_layer);
		rightVolumeBar = findViewById(R.id.right_volume_bar);
		topBar = findViewById(R.id.top_bar);
		bottomBar = findViewById(R.id.bottom_bar);
		// One touch listener on each direct child of both bars, not on nested views; the casts
		// need both bars to be ViewGroups.
		ControlsTouchListener touchListener = new ControlsTouchListener(this);
		for (ViewGroup bar : new ViewGroup[] { (ViewGroup) topBar, (ViewGroup) bottomBar }) {
			for (int i = 0; i < bar.getChildCount(); i++) {
				bar.getChildAt(i).setOnTouchListener(touchListener);
			}
		}

		playButton = findViewById(R.id.play);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		ibPlayButton = findViewById(R.id.ib_play);
		ibPlayButton.setOnClickListener(new OverlayPlayClickListener(this));
		screenButton = findViewById(R.id.screen);
		voiceButton = findViewById(R.id.voice);
		voiceButton.setOnClickListener(new VolumeBarToggleClickListener(this));
		voiceButton.setOnLongClickListener(new MuteLongClickListener(this));
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(new NextEpisodeClickListener(this));
		chooseButton = findViewById(R.id.choose);
		chooseButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new ActivityExitClickListener(this));
		findViewById(R.id.seek_back).setOnClickListener(new SeekBackClickListener(this));
		findViewById(R.id.replay_reload).setOnClickListener(new PlaylistReloadClickListener(this));
		findViewById(R.id.replay_refresh).setOnClickListener(new PlaylistLoadClickListener(this));
		findViewById(R.id.replay_retry).setOnClickListener(new RetryLoadClickListener(this));
		findViewById(R.id.replay_replay).setOnClickListener(new ResumePlaybackClickListener(this));
		findViewById(R.id.unconnect_retry).setOnClickListener(new NetworkStatusClickListener(this));
		findViewById(R.id.unconnect_restart).setOnClickListener(new RestartClickListener(this));
		findViewById(R.id.unconnect_replay).setOnClickListener(new ReplayClickListener(this));
		findViewById(R.id.finish_replay).setOnClickListener(new PlaylistDismissListener(this));
		finishNextButton = findViewById(R.id.finish_next);
		finishNextButton.setOnClickListener(new NextEpisodeClickListener(this));
		findViewById(R.id.finish_exit).setOnClickListener(new PanelExitClickListener(this));

		episodeList = new GridView(this);
		episodeList.setNumColumns(5);
		episodeList.setOnItemClickListener(new PlaylistItemClickListener(this));
		episodeList.setOnScrollListener(new PlaylistScrollListener(this));
		collectAdapter = new EpisodeAdapter(this, this);
		episodeList.setAdapter(collectAdapter);
		collectsPopup = new PopupWindow(episodeList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// Saved position in ms, 0 if none; shown as whole seconds, e.g. 95500 ms becomes
		// formatDuration(95).
		SharedPreferences sp = getSharedPreferences("video", Context.MODE_PRIVATE);
		resumePosition = sp.getInt("position", 0);
		resumeTimeText = PrefsHelper.formatDuration(resumePosition / 1000);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		timer.schedule(new ProgressTimerTask(this), 1000, 1000);

		// Offline posts message 7 and loads nothing; otherwise buffering starts before the list
		// loads.
		recheckNetwork();
		if (networkState == 100) {
			playHandler.sendEmptyMessage(7);
		} else {
			startBuffering();
			loadVideoList();
		}
	}

	@Override
	protected void onPause() {
		// Only a playing video's position is saved; otherwise the earlier saved value stays.
		super.onPause();
		if (isVideoPlaying) {
			pausedPosition = videoView.getCurrentPosition();
			savePosition(pausedPosition);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isVideoPlaying) {
			playHandler.sendEmptyMessage(70);
		}
	}

	@Override
	protected void onDestroy() {
		// Timer and all queued or delayed messages (a null token matches all) go first, so no
		// tick, hide, tip or timeout runs after the player is stopped.
		timer.cancel();
		playHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(networkReceiver);
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that child views do not consume reach the gesture detector; default handling
		// runs only when it declines.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	// the choose button: the episode list
	@Override
	public void onClick(View v) {
		playHandler.sendEmptyMessage(2);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != null) {
			mp.setOnBufferingUpdateListener(this);
		}
		playHandler.sendEmptyMessage(51);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playHandler.sendEmptyMessage(54);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playHandler.sendEmptyMessage(8);
		// True marks the error handled, so the player does not also call onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only while cacheInfoShown is on (true by default); the percent travels under
		// buffercachepercent.
		if (videoView.cacheInfoShown) {
			Message msg = playHandler.obtainMessage(33);
			msg.getData().putInt("buffercachepercent", percent);
			playHandler.sendMessage(msg);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// The volume bar sets the music volume on any change, from code too, with flag 0 so no
		// system volume UI shows; the play bar forwards only user drags as message 444, and the
		// seek waits for onStopTrackingTouch.
		if (bar == verticalVolumeBar) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		} else if (fromUser) {
			Message msg = playHandler.obtainMessage(444);
			msg.getData().putInt("progress", progress);
			playHandler.sendMessage(msg);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Seeks once, when the finger lifts; seekTo takes milliseconds, so the progress is read as
		// ms.
		if (bar == playSeekBar) {
			videoView.seekTo(bar.getProgress());
		}
	}

	void loadVideoList() {
		new ResumePlaybackTask(this).execute(new String[0]);
	}

	/**
	 * Sends the six values under their parameter names and returns a_(0) of the answer cast to h;
	 * any failure, a wrong cast included, reaches the caller.
	 */
	h fetchVideoUrl(String profileId, String vid, String screenHeight, String netType, String netTypeName, String uid) throws Exception {
		h request = new h(DeviceInfoUpdater.namespace, "getvideourl");
		request.b("profileid", profileId);
		request.b("vid", vid);
		request.b("screenheight", screenHeight);
		request.b("nettype", netType);
		request.b("nettypename", netTypeName);
		request.b("uid", uid);
		return (h) callService("getvideourl", request).a_(0);
	}

	void loadVideoListFromServer() {
		// Failures are printed and swallowed, so videoItems may hold only the items read before
		// the failure, or none; new items are appended to what the list already holds.
		try {
			h request = new h(DeviceInfoUpdater.namespace, "getvideolist");
			request.b("profileid", profileIdValue);
			h list = (h) callService("getvideolist", request).a_(0);
			for (int i = 0; i < list.a(); i++) {
				h item = (h) list.a_(i);
				Map<String, Object> video = new HashMap<String, Object>();
				video.put("vid", item.a_(0));
				video.put("title", item.a_(1));
				videoItems.add(video);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The action is namespace plus method, e.g. namespace + "getvideolist"; the answer is read
	 * back from the same envelope and cast to h, which throws for another type.
	 */
	private h callService(String method, h request) throws Exception {
		j envelope = new j(110);
		envelope.p = true;
		envelope.a(request);
		new a(DeviceInfoUpdater.serviceUrl).a(DeviceInfoUpdater.namespace + method, envelope);
		return (h) envelope.a;
	}

	void parseVideoInfo() {
		videoUrl = videoInfo.a_(0).toString();
		movieName = videoInfo.a_(1).toString();
		episodeName = videoInfo.a_(2).toString();
	}

	void findCurrentVideoIndex() {
		// No break, so a vid listed twice resolves to its last match, and with no match both
		// indices keep their old values. Example: vid at list index 2 gives currentIndex 3,
		// currentListPosition 2.
		for (int i = 0; i < videoItems.size(); i++) {
			if (vidValue.equals(videoItems.get(i).get("vid").toString())) {
				currentIndex = i + 1;
				currentListPosition = i;
			}
		}
	}

	void playNextVideo() {
		// currentIndex is 1-based, so get(currentIndex) is the next item: with 5 items and
		// currentIndex 3 the fourth is chosen and currentIndex becomes 4. On the last item
		// vidValue stays and the same video is prepared again.
		if (currentIndex < videoItems.size()) {
			vidValue = videoItems.get(currentIndex).get("vid").toString();
			currentIndex++;
		}
		hideVideoFinish();
		new PrepareVideoTask(this).execute(new String[0]);
	}

	// plays again the item just shown
	void playPreviousVideo() {
		// currentIndex - 1 is the current item's 0-based slot; outside 1..size vidValue is kept
		// and that video is prepared.
		if (currentIndex > 0 && currentIndex <= videoItems.size()) {
			vidValue = videoItems.get(currentIndex - 1).get("vid").toString();
		}
		new PrepareVideoTask(this).execute(new String[0]);
	}

	void showCollectsPopup() {
		collectAdapter = new EpisodeAdapter(this, this);
		episodeList.setAdapter(collectAdapter);
		collectsPopup.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
	}

	void hideVideoFinish() {
		finishLayer.setVisibility(View.GONE);
		videoNameText = "";
	}

	void hideReplayLayer() {
		replayLayer.setVisibility(View.GONE);
		unconnectLayer.setVisibility(View.GONE);
		bufferLayer.setVisibility(View.VISIBLE);
	}

	// at the end of a video: the finish panel
	void prepareNextVideo() {
		// resetPlaybackState clears both finished flags again; saving 0 makes the next open start
		// from the beginning, and the bars are hidden so they do not cover the finish panel.
		isCompleted = true;
		videoFinished = true;
		isVideoPlaying = false;
		savePosition(0);
		hideControls();
		finishLayer.setVisibility(View.VISIBLE);
	}

	void updateFinishButtons() {
		// With 5 items, currentIndex 4 shows the next button and 5 hides it.
		finishNextButton.setVisibility(currentIndex < videoItems.size() ? View.VISIBLE : View.GONE);
	}

	void savePosition(int position) {
		// Keeps memory and preferences in step; commit writes at once and its result is ignored.
		// The name key holds profile id and vid run together.
		resumePosition = position;
		resumeTimeText = PrefsHelper.formatDuration(position / 1000);
		getSharedPreferences("video", Context.MODE_PRIVATE).edit()
				.putString("name", profileIdValue + vidValue).putInt("position", position).commit();
	}

	void resetPlaybackState() {
		isCompleted = false;
		videoFinished = false;
		hasError = false;
		isPrepared = true;
	}

	void enableSeekControls() {
		playSeekBar.setEnabled(true);
	}

	void disableSeekControls() {
		playSeekBar.setEnabled(false);
	}

	void recheckNetwork() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		networkState = info != null && info.isConnected() ? 101 : 100;
	}

	void checkWifiChanged() {
		recheckNetwork();
		// Only a loss acts; a regained connection does nothing here.
		if (networkState == 100) {
			playHandler.sendEmptyMessage(7);
		}
	}

	void recordNetworkType() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Without an active network the old values stay; the type is stored as its number, e.g.
		// TYPE_WIFI gives "1".
		if (info != null) {
			networkTypeValue = String.valueOf(info.getType());
			networkTypeName = info.getTypeName();
		}
	}

	long getTrafficKb() {
		// Counts bytes the whole device received, in whole KB: 5,000,000 bytes gives 4882.
		// Unsupported stats give -1, which divides to 0.
		return TrafficStats.getTotalRxBytes() / 1024;
	}

	void recordStartTraffic() {
		trafficStartKb = getTrafficKb();
		trafficMeasuring = true;
	}

	void startBuffering() {
		bufferLayer.setVisibility(View.VISIBLE);
		recordStartTraffic();
	}

	void scheduleBufferTimeout() {
		// Removing first keeps one pending timeout; each call restarts the 60 seconds.
		playHandler.removeMessages(20);
		playHandler.sendEmptyMessageDelayed(20, 60000);
	}

	void handleNetworkRetry() {
		playHandler.sendEmptyMessage(9);
	}

	/**
	 * The replay variants differ only in the toast and, for showRefreshAfterPause, a pause first;
	 * only showNetworkBlocked uses netblocking.
	 */
	void showNetworkNotGood() {
		showReplayLayer(R.string.netnotgood);
	}

	void showNetworkBlocked() {
		showReplayLayer(R.string.netblocking);
	}

	void showRefreshLayer() {
		showReplayLayer(R.string.netnotgood);
	}

	void showRefreshAfterPause() {
		videoView.pause();
		showReplayLayer(R.string.netnotgood);
	}

	void showRefreshOnError() {
		showReplayLayer(R.string.netnotgood);
	}

	void showRefreshOnRetry() {
		showReplayLayer(R.string.netnotgood);
	}

	private void showReplayLayer(int message) {
		bufferLayer.setVisibility(View.GONE);
		bufferDownLayer.setVisibility(View.GONE);
		replayLayer.setVisibility(View.VISIBLE);
		showResourceToast(message);
	}

	void showResourceToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	void showTipText(String text) {
		playTimeInfo.setText(text);
		playTimeInfo.setVisibility(View.VISIBLE);
		// Dropping the pending message 10 gives each new tip a full 1.5 seconds.
		playHandler.removeMessages(10);
		playHandler.sendEmptyMessageDelayed(10, 1500);
	}

	void hidePlayTimeInfo() {
		playTimeInfo.setVisibility(View.GONE);
	}

	void formatTime(TextView view, int ms) {
		// Truncates to whole seconds: 61999 ms shows as 61.
		view.setText(PrefsHelper.formatDuration(ms / 1000));
	}

	void toggleControlBars() {
		// Showing restarts the hide countdown; hiding also closes the volume bar and leaves any
		// pending message 1 queued.
		if (showControls) {
			hideControls();
		} else {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			showControls = true;
			scheduleHide();
		}
	}

	void hideControls() {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		rightVolumeBar.setVisibility(View.GONE);
		showControls = false;
	}

	void scheduleHide() {
		// Removing first keeps one pending hide, so each call restarts the full delay.
		playHandler.removeMessages(1);
		playHandler.sendEmptyMessageDelayed(1, controlHideDelayMs);
	}

	void cancelHide() {
		playHandler.removeMessages(1);
	}

	void resetHideCountdown() {
		scheduleHide();
	}

	// 0: full screen, 1: back to the window with its status bar
	void applyOrientation(int mode) {
		// Only the full-screen flag changes; every mode other than 0 clears it.
		if (mode == 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
