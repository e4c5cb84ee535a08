package valledor.framework.modules.logreport.report;

// time info of one crash
public class MeiInfo {
	// yyyyMMddHHmmss
	public String timeStamp;
}
