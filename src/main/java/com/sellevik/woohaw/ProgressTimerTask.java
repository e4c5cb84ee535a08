package com.sellevik.woohaw;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task for tracking network download traffic and
 * calculating buffer progress percentage.
 *
 * Each run sets isFetching, stores the traffic since the previous run
 * in downloadSize and the current counter in previousTrafficKb.
 *
 * 1. When trafficMeasuring is false, bufferPercent is reset to 0.
 *
 * 2. When trafficMeasuring is true and bufferPercent < 100:
 *    trafficLastKb = previousTrafficKb - trafficStartKb and
 *    bufferPercent = (trafficLastKb * 100) / controlDelayMs,
 *    clamped to 99.
 *
 * The traffic delta is sent to the Handler as message 50 with
 * the downloadSize data bundle key.
 */
class ProgressTimerTask extends TimerTask {
    final VideoPlayerActivity activity;

    ProgressTimerTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isFetching = true;

        this.activity.downloadSize = this.activity.getTrafficKb() - this.activity.previousTrafficKb;

        this.activity.previousTrafficKb = this.activity.getTrafficKb();

        if (!VideoPlayerActivity.trafficMeasuring) {
            // Not measuring: reset the percentage to 0
            VideoPlayerActivity.bufferPercent = 0;
        }
        else if (VideoPlayerActivity.trafficMeasuring && VideoPlayerActivity.bufferPercent < 100) {
            // Measuring: traffic since measurement started, as a percentage of controlDelayMs
            VideoPlayerActivity.trafficLastKb = this.activity.previousTrafficKb - VideoPlayerActivity.trafficStartKb;

            VideoPlayerActivity.bufferPercent = (int) VideoPlayerActivity.trafficLastKb * 100 / this.activity.controlDelayMs;

            if (VideoPlayerActivity.bufferPercent >= 100) {
                // Clamp to max 99%
                VideoPlayerActivity.bufferPercent = 99;
            }
        }

        Message msg = new Message();

        msg.what = 50;

        msg.getData().putLong("downloadSize", this.activity.downloadSize);

        this.activity.playHandler.sendMessage(msg);
    }
}
