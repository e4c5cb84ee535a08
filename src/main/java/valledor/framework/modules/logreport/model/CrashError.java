/*
 * Plain holder for one stored crash; the getters and setters do no checks, so any field stays null
 * until set, and LogreportUtils.getMeiInfo reads nowDate from it.
 */
package valledor.framework.modules.logreport.model;

/**
 * one crash record, db column [_id, errorCode, MusicDownError_NowDate,
 * PhoneNumber, CrashLog, ispost]
 */
public class CrashError {
	private String id;
	private String errorCode;
	/**
	 * Copied unchanged into MeiInfo.timeStamp, whose comment gives the yyyyMMddHHmmss form.
	 */
	private String nowDate;
	private String phoneNumber;
	private String crashLog;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCrashLog() {
		return crashLog;
	}

	public void setCrashLog(String crashLog) {
		this.crashLog = crashLog;
	}
}
