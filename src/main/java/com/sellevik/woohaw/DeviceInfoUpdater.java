/*
 * Sends the device id, channel id and user id as the three properties of an updatedeviceinfo call
 * to serviceUrl under namespace. Any exception is printed and swallowed, so this void method gives
 * callers no sign of failure.
 */
package com.sellevik.woohaw;

import org.a.a.h;
import org.a.a.j;
import org.a.b.a;

public class DeviceInfoUpdater {

	public static String namespace = "http://tempuri.org/";
	public static String serviceUrl = "http://service.example/WebService.asmx";

	public static void updateDeviceInfo(String deviceid, String channelId, String uid) {		
		try {
			h request = new h(namespace, "updatedeviceinfo");
			request.b("deviceid", deviceid);
			request.b("channelId", channelId);
			request.b("userId", uid);		
			a transport = new a(serviceUrl);
			transport.d = true;
			j envelope = new j(110);
			envelope.b = request;
			envelope.p = true;
			envelope.a(request);
			transport.a("http://tempuri.org/updatedeviceinfo", envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
