package valledor.framework.modules.logreport.report;

// report body, a place holder: without quotes it reads CrashLog:[]
// and LogreportService.encodeLog() puts the base64 log there
public class LogBody {

	public String toJson() {
		return "{\"CrashLog\":\"[]\"}";
	}
}
