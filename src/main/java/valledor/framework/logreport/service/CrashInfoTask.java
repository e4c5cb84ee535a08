/*
 * Handles a collected crash log for one parsed report. It stores the log text and replaces the
 * date parsed from the intent with the MeiInfo timestamp. It then inserts the row as unposted and
 * calls postData, which returns at once if a send run is already in progress.
 */
package valledor.framework.logreport.service;

import android.util.Log;

import valledor.framework.logreport.db.CrashErrorDb;
import valledor.framework.modules.logreport.model.CrashError;
import valledor.framework.modules.logreport.report.LogCollector;
import valledor.framework.modules.logreport.report.MeiInfo;

class CrashInfoTask extends LogCollector {

    private final MeiInfo timeInfo;
	final LogreportService service;
	private final CrashError crashError;

	CrashInfoTask(LogreportService service,String ts,CrashError crashError,MeiInfo timeInfo) {
		super(ts);
		this.service = service;
		this.crashError=crashError;
		this.timeInfo = timeInfo;
	}

	@Override
	public void onCollected(String log) {
		Log.v("LogreportHandler", "collecting crash info to DB");
		crashError.setCrashLog(log);
		// mei time
		crashError.setNowDate(timeInfo.timeStamp);
		
		CrashErrorDb.getInstance(service).insertError(crashError);

		Log.v("LogreportHandler", "enter ACTION_CRASH_ERROR send");
		service.postData();
		Log.v("LogreportHandler", "leave ACTION_CRASH_ERROR send");
	}
}
