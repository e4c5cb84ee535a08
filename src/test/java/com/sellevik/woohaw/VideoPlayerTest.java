/*
 * Tests VideoPlayerActivity under Robolectric by opening it the way the page does, then driving it
 * through its shadow video view callbacks, clicks, raw touches, seek bar calls and broadcasts.
 * Each action is followed by idling the main looper so that posted work runs before the
 * assertions. Episode loading is asynchronous, so open and playsNext poll with TestEnv.waitFor
 * until a path is set or the replay layer shows. The controller and player fields belong to the
 * latest open() call, and the expected URLs and episode counts come from whatever TestEnv.server()
 * serves.
 */
package com.sellevik.woohaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Each open() reassigns these two fields, so after a second open they point to the newer
     * activity while the earlier one is left running.
     */
    ActivityController<VideoPlayerActivity> controller;
    VideoPlayerActivity player;

    /**
     * Runs before every test, so TestEnv.server() has been called before any activity is built.
     */
    @Before
    public void server() throws Exception {
        TestEnv.server();
    }

    // Opens the player the way the page does, through woohaw, and waits for the video to be set.
    void open(String profile, String vid) throws Exception {
        // openPlayer is called on the object the host registered as its "woohaw" JavaScript
        // interface, which is the same entry the page uses; "u1" is passed as the uid.
        woohaw host = Robolectric.buildActivity(woohaw.class).setup().get();
        ((woohaw) shadowOf(host.appView).getJavascriptInterface("woohaw")).openPlayer(profile, vid, "u1");
        // The intent the host started is given to a fresh player activity, so the player receives
        // exactly the profileid, vid and uid extras that openPlayer set.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        player = controller.get();
        // Opening ends either with a video path set or with the replay layer visible; the second
        // outcome is what the vid "999" case in the network test relies on.
        TestEnv.waitFor(() -> video().getVideoPath() != null || player.replayLayer.getVisibility() == View.VISIBLE);
    }

    ShadowVideoView video() {
        return shadowOf(player.videoView);
    }

    void prepared() {
        // The prepared listener the activity registered is called directly, with null for the
        // MediaPlayer argument.
        video().getOnPreparedListener().onPrepared(null);
        // Idling runs whatever the listener posted, so visibility changes such as the buffer layer
        // hiding can be seen by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void playsNext(String url) throws Exception {
        TestEnv.waitFor(() -> url.equals(video().getVideoPath()));
    }

    void touch(int action, long time) {
        // Both the down time and the event time are set to the given time, at point (50,50), so a
        // test can space taps 50 ms apart for single-tap and double-tap checks.
        player.onTouchEvent(MotionEvent.obtain(time, time, action, 50, 50, 0));
    }

    @Test
    public void opensPlaysAndLoadsEpisodes() throws Exception {
        open("1", "101");
        assertEquals("http://video.example/s1e1.mp4", video().getVideoPath());
        // START in the shadow means start() was called on the video view.
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals("Sample Show", player.movieNameView.getText().toString());
        assertEquals("-1", player.collectView.getText().toString());
        // Profile "1" has three episodes here, which is why both the next button and the episode
        // chooser are shown.
        assertEquals(3, player.videoItems.size());
        assertEquals(View.VISIBLE, player.nextButton.getVisibility());
        assertEquals(View.VISIBLE, player.chooseButton.getVisibility());
        prepared();
        assertEquals(View.GONE, player.bufferLayer.getVisibility());

        // Opening profile "2" replaces player; for that show the next button and the chooser are
        // GONE.
        open("2", "201");
        assertEquals("http://video.example/s2e1.mp4", video().getVideoPath());
        assertEquals(View.GONE, player.nextButton.getVisibility());
        assertEquals(View.GONE, player.chooseButton.getVisibility());
    }

    @Test
    public void resumesWhereTheVideoWasLeft() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("video", Context.MODE_PRIVATE);
        // The saved name "1101" is profile "1" followed by vid "101", so opening that video
        // resumes at the stored 65000 ms.
        sp.edit().putString("name", "1101").putInt("position", 65000).commit();
        open("1", "101");
        assertEquals(65000, player.videoView.getCurrentPosition());
        assertEquals("为您续播", player.bufferNameShowView.getText().toString());
        prepared();
        // 65000 ms is 1 min 5 s, which the toast shows as 01:05.
        assertEquals("上次播放到01:05，继续为您播放", ShadowToast.getTextOfLatestToast());

        player.videoView.seekTo(42000);
        // Pausing and stopping store the current position, 42000, under "position"; restart then
        // seeks back there and starts again, even though the view was moved to 0 in between.
        controller.pause().stop();
        assertEquals(42000, sp.getInt("position", 0));
        player.videoView.seekTo(0);
        controller.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, player.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void playPauseFromBarAndOverlay() throws Exception {
        open("1", "101");
        prepared();
        // The bar's play button pauses and reveals the overlay button ib_play; tapping ib_play
        // resumes playback and hides it again.
        click(R.id.play);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        assertEquals(View.VISIBLE, player.ibPlayButton.getVisibility());
        click(R.id.ib_play);
        assertEquals(ShadowVideoView.RESUME, video().getCurrentVideoState());
        assertEquals(View.GONE, player.ibPlayButton.getVisibility());
    }

    @Test
    public void episodeListPlaysThePick() throws Exception {
        open("1", "101");
        click(R.id.choose);
        assertTrue(player.collectsPopup.isShowing());
        GridView list = (GridView) player.collectsPopup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        // Grid position 2 is the third episode; the static currentIndex counts from 1, so it
        // becomes 3, and at the last episode the next button turns INVISIBLE.
        list.performItemClick(null, 2, 2);
        playsNext("http://video.example/s1e3.mp4");
        assertEquals(3, VideoPlayerActivity.currentIndex);
        assertEquals(View.INVISIBLE, player.nextButton.getVisibility());
    }

    @Test
    public void nextEpisodeAndFinishPanel() throws Exception {
        open("1", "101");
        prepared();
        click(R.id.next);
        playsNext("http://video.example/s1e2.mp4");
        // Completion of episode 2, which is not the last, shows the finish panel with finish_next
        // available.
        video().getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.finishLayer.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.finish_next).getVisibility());
        click(R.id.finish_next);
        playsNext("http://video.example/s1e3.mp4");
        // After the last episode completes, finish_next is GONE because there is nothing after it.
        player.videoView.onCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.findViewById(R.id.finish_next).getVisibility());
        // The path is cleared first, so playsNext can only pass if finish_replay sets the same URL
        // again.
        player.videoView.setVideoPath("");
        click(R.id.finish_replay);
        playsNext("http://video.example/s1e3.mp4");
        assertEquals(View.GONE, player.finishLayer.getVisibility());
        click(R.id.finish_exit);
        assertTrue(player.isFinishing());
    }

    // The next episode's fetch fails (nothing answers): its layer shows, not the last video again.
    @Test
    public void failedFetchShowsItsLayerNotTheLastVideo() throws Exception {
        open("1", "101");
        prepared();
        String port = System.getProperty("http.proxyPort");
        // Sending requests through a proxy on port 1 makes the next episode's fetch fail to
        // connect; the finally block restores the earlier port.
        System.setProperty("http.proxyPort", "1");
        try {
            // Clearing the path means that replaying the previous video would show up as a
            // non-empty path, which the final assertion rules out.
            player.videoView.setVideoPath("");
            click(R.id.next);
            TestEnv.waitFor(() -> player.replayLayer.getVisibility() == View.VISIBLE || !"".equals(video().getVideoPath()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("", video().getVideoPath());
    }

    @Test
    public void controlsTapHideTouchDoubleTapAndSeekBack() throws Exception {
        open("1", "101");
        prepared();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The touch on the play button restarts the hide timer for the controls: 4 s after the
        // touch the bottom bar is still shown, and by 6 s it is gone.
        looper.idleFor(Duration.ofSeconds(4));
        player.findViewById(R.id.play).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_bar).getVisibility());
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, player.findViewById(R.id.bottom_bar).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A down and up 50 ms apart, followed by 400 ms of idling, is taken as a single tap and
        // shows the top bar.
        touch(MotionEvent.ACTION_DOWN, t);
        touch(MotionEvent.ACTION_UP, t + 50);
        looper.idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_bar).getVisibility());

        t = SystemClock.uptimeMillis();
        // Two taps within 150 ms form a double tap, which sets FLAG_FULLSCREEN and switches the
        // screen button to the videonfs icon.
        touch(MotionEvent.ACTION_DOWN, t);
        touch(MotionEvent.ACTION_UP, t + 50);
        touch(MotionEvent.ACTION_DOWN, t + 100);
        touch(MotionEvent.ACTION_UP, t + 150);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.drawable.videonfs, shadowOf(((ImageButton) player.findViewById(R.id.screen)).getDrawable()).getCreatedFromResId());

        player.videoView.seekTo(10000);
        // seek_back from a position of 10000 ms lands on 9992.
        click(R.id.seek_back);
        assertEquals(9992, player.videoView.getCurrentPosition());

        // a drag of the progress bar (milliseconds) to 65 s: its tip reads 01:05 and the video seeks there
        player.playSeekBar.setMax(600000);
        // onProgressChanged is called by hand with fromUser true, because setProgress is not
        // treated as a user drag; stop-tracking then performs the seek.
        player.playSeekBar.setProgress(65000);
        player.onProgressChanged(player.playSeekBar, 65000, true);
        player.onStopTrackingTouch(player.playSeekBar);
        looper.idle();
        assertEquals("01:05", player.playTimeInfo.getText().toString());
        assertEquals(65000, player.videoView.getCurrentPosition());
    }

    @Test
    public void volumeBarTogglesAndLongPressMutes() throws Exception {
        open("1", "101");
        click(R.id.voice);
        assertEquals(View.VISIBLE, player.rightVolumeBar.getVisibility());
        click(R.id.voice);
        assertEquals(View.GONE, player.rightVolumeBar.getVisibility());
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The vertical bar's progress is written directly to the STREAM_MUSIC volume, so 5 gives
        // 5; a long press then sets the volume to 0 and shows the mute icon.
        player.verticalVolumeBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.voiceButton.performLongClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.bottom_btn_voice_mute, shadowOf(player.voiceButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void networkTroubleShowsItsLayerAndRetryReloads() throws Exception {
        // With zero received bytes and vid "999", opening ends on the replay layer with the
        // network toast.
        ShadowTrafficStats.setTotalRxBytes(0);
        open("1", "999");
        assertEquals(View.VISIBLE, player.replayLayer.getVisibility());
        assertEquals("网络不给力，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        open("1", "101");
        // A total of 200 * 1024 received bytes is reported in the buffer text as 200kb/s.
        ShadowTrafficStats.setTotalRxBytes(200 * 1024);
        TestEnv.waitFor(() -> player.bufferStateText.getText().length() > 0);
        assertEquals("正在缓冲200kb/s...6%", player.bufferStateText.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Removing the active network and broadcasting CONNECTIVITY_ACTION pauses the video and
        // shows the unconnect layer; a retry while still offline leaves the path empty, and a
        // retry after the network is restored reloads episode 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.unconnectLayer.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        player.videoView.setVideoPath("");
        click(R.id.unconnect_retry);
        assertEquals("", video().getVideoPath());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(R.id.unconnect_retry);
        playsNext("http://video.example/s1e1.mp4");
    }
}
