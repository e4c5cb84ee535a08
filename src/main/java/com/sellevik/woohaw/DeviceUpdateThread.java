/*
 * Carries the three ids to DeviceInfoUpdater.updateDeviceInfo, so the network call runs on this
 * thread instead of the thread that starts it.
 */
package com.sellevik.woohaw;

public class DeviceUpdateThread extends Thread {
	
	final PushMessageReceiver receiver;
	private String deviceId;
	private String channelId;
	private String userId;

	public DeviceUpdateThread(PushMessageReceiver receiver, String deviceId, String channelId, String userId) {
		this.receiver = receiver;
		this.deviceId = deviceId;
		this.channelId = channelId;
		this.userId = userId;
	}

	@Override
	public void run() {
		DeviceInfoUpdater.updateDeviceInfo(deviceId, channelId, userId);
	}
}
