/*
 * Runs a(orderInfo) on its own thread, then passes the returned string to the page's
 * onalipayFinish function through host.sendJavascript and logs it.
 */
package com.sellevik.woohaw;

import android.util.Log;

import com.alipay.android.app.sdk.a;

class AlipayThread extends Thread {
	final woohaw host;
	private final String orderInfo;

	AlipayThread(woohaw host, String orderInfo) {
		this.host = host;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		a alipay = new a(host, host.eventHandler);
		String result = alipay.a(orderInfo);
		host.sendJavascript("onalipayFinish('" + result + "');");
		// 处理交易结果
		Log.i(woohaw.TAG, "result = " + result);
	}

}
