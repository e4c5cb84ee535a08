package com.sellevik.woohaw;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task for tracking network download traffic and
 * calculating buffer progress percentage.
 *
 * Each run sets isFetching, stores the traffic since the previous run
 * in bufferStartTime and the current counter in playStartTime.
 *
 * 1. When trafficMeasuring is false, trafficBaseline is reset to 0.
 *
 * 2. When trafficMeasuring is true and trafficBaseline < 100:
 *    trafficLastKb = playStartTime - trafficStartKb and
 *    trafficBaseline = (trafficLastKb * 100) / controlDelayMs,
 *    clamped to 99.
 *
 * The traffic delta is sent to the Handler as message 50 with
 * the downloadSize data bundle key.
 */
class ProgressTimerTask extends TimerTask {
    final VideoPlayerActivity activity;

    ProgressTimerTask(VideoPlayerActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isFetching = true;

        this.activity.bufferStartTime = this.activity.getTrafficKb() - this.activity.playStartTime;

        this.activity.playStartTime = this.activity.getTrafficKb();

        if (VideoPlayerActivity.trafficMeasuring == false) {
            // Not measuring: reset the percentage to 0
            VideoPlayerActivity.trafficBaseline = 0;
        }
        else if (VideoPlayerActivity.trafficMeasuring && VideoPlayerActivity.trafficBaseline < 100) {
            // Measuring: traffic since measurement started, as a percentage of controlDelayMs
            VideoPlayerActivity.trafficLastKb = this.activity.playStartTime - VideoPlayerActivity.trafficStartKb;

            VideoPlayerActivity.trafficBaseline = (int) VideoPlayerActivity.trafficLastKb * 100 / this.activity.controlDelayMs;

            if (VideoPlayerActivity.trafficBaseline >= 100) {
                // Clamp to max 99%
                VideoPlayerActivity.trafficBaseline = 99;
            }
        }

        Message msg = new Message();

        msg.what = 50;

        msg.getData().putLong("downloadSize", this.activity.bufferStartTime);

        this.activity.playHandler.sendMessage(msg);
    }
}
