/*
 * Runs payment work on this handler's thread for the woohaw host. Message 1 gets the Purchase
 * instance, sets it up with the appid and appkey from the message data and passes host.context and
 * host to init. Message 2 passes the orderInfo string to a(...) and sends the result to
 * onalipayFinish, as AlipayThread does.
 */
package com.sellevik.woohaw;

import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.a;

import mm.purchasesdk.Purchase;

class PaymentHandler extends Handler {
	final woohaw host;
	
	PaymentHandler(woohaw host) {
		this.host = host;
	}
		
	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			host.billingReady = false;
			host.purchase = Purchase.getInstance();
			try {
				host.purchase.setAppInfo(message.getData().getString("appid"), message.getData().getString("appkey"));
				host.purchase.enableCache(true);
				host.purchase.init(host.context, host);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (message.what == 2) {
			a alipay = new a(host, host.eventHandler);
			String result = alipay.a(message.getData().getString("orderInfo"));
			host.sendJavascript("onalipayFinish('" + result + "');");
		}
		super.handleMessage(message);
	}	
}
