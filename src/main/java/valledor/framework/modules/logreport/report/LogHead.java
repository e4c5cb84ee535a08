/*
 * Report header whose toString renders its four fields as a JSON object of quoted, escaped strings
 * in declared order.
 */
package valledor.framework.modules.logreport.report;

import org.json.JSONObject;

public class LogHead {
	public String log;
	public String revision;
	public String deviceId;
	public String timeStamp;

	// as json
	@Override
	public String toString() {
		return new JsonBuilder().add("log", JSONObject.quote(log)).add("revision", JSONObject.quote(revision))
				.add("deviceId", JSONObject.quote(deviceId)).add("timeStamp", JSONObject.quote(timeStamp)).build();
	}
}
