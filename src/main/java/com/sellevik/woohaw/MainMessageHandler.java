/*
 * Receives messages for the woohaw host; its switch has only a default branch, so every message is
 * ignored.
 */
package com.sellevik.woohaw;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {

	final woohaw host;

	MainMessageHandler(woohaw host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		default:
			break;
		}
	}
}
