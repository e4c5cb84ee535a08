/*
 * a(...) builds a JSON-style string from paycode, permanent and result, leaving out transactionId,
 * and passes it to the page's onUnipayFinish; e.g. "001", 1 and 0 give
 * {"paycode":"001","flag":"1","flag2":"0"}.
 */
package com.sellevik.woohaw;

import com.unicom.dcLoader.b;

public class UnipayCallback implements b {
	
	final woohaw host;
	
	public UnipayCallback(woohaw host) {
		this.host = host;
	}

	@Override
	public void a(String paycode, int permanent, int result, String transactionId) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"paycode\":\"").append(paycode).append("\",");
		sb.append("\"flag\":\"").append(permanent).append("\",");
		sb.append("\"flag2\":\"").append(result).append("\"");
		sb.append("}");
		host.sendJavascript("onUnipayFinish('" + sb + "');");
	}
}
