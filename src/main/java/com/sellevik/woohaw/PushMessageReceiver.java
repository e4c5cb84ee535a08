/*
 * Handles push-bind results: other methods are ignored, a failed bind stores a false flag, and a
 * successful one stores the device, channel and user ids, sets the flag and starts a thread to
 * report them.
 */
package com.sellevik.woohaw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"method_bind".equals(intent.getStringExtra("method"))) {
			return;
		}
		// A missing error_msg reads as -1, so it counts as a failure.
		if (intent.getIntExtra("error_msg", -1) != 0) {
			PrefsHelper.saveBindFlag(context, false);
			return;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String channelId = intent.getStringExtra("channel_id");
		String userId = intent.getStringExtra("user_id");
		PrefsHelper.saveDeviceId(context, deviceId);
		PrefsHelper.saveChannelAndUser(context, channelId, userId);
		PrefsHelper.saveBindFlag(context, true);
		new DeviceUpdateThread(this, deviceId, channelId, userId).start();
	}
}
