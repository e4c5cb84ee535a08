package valledor.framework.modules.logreport.report;

// the log's place: without quotes it reads CrashLog:[], where LogreportService.encodeLog() puts the base64 log
public class LogBody {

	@Override
	public String toString() {
		return "{\"CrashLog\":\"[]\"}";
	}
}
