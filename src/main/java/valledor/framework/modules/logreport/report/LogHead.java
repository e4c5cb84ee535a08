package valledor.framework.modules.logreport.report;

// report head, written in this order: log, revision, deviceId, timeStamp
public class LogHead {
	public String log;
	public String revision;
	public String deviceId;
	public String timeStamp;

	public String toJson() {
		return "{" + JsonBuilder.quote("log") + ":" + JsonBuilder.quote(log)
				+ "," + JsonBuilder.quote("revision") + ":" + JsonBuilder.quote(revision)
				+ "," + JsonBuilder.quote("deviceId") + ":" + JsonBuilder.quote(deviceId)
				+ "," + JsonBuilder.quote("timeStamp") + ":" + JsonBuilder.quote(timeStamp)
				+ "}";
	}
}
