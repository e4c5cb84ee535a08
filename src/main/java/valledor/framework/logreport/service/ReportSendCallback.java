/*
 * Advances the send run after each finished upload. While the snapshot list has rows left it loads
 * and sends the next one; after the last it clears the run state, marks the collected ids posted
 * and restarts postData if unposted rows remain. With two rows, row 0 leaves sendIndex at 1, the
 * next call sends row 1 and sets it to 2, and the call after that ends the run.
 */
package valledor.framework.logreport.service;

import android.util.Log;

import java.util.List;

import valledor.framework.logreport.db.CrashErrorDb;

class ReportSendCallback implements SendCallback {
    //receive notify to send next after current item's send success;
	private final List list;
	final LogreportService service;

	ReportSendCallback(LogreportService service,List list) {
		this.service = service;
		this.list = list;
	}

	@Override
	public void onFinished() {
		Log.e("LogreportHandler", "add post  -- " +service.sendIndex);
		
		if (service.sendIndex >= list.size()) {
			// errors all posted, reset index;
			service.sendCallback = null;
			service.sendIndex = 0;
			service.sendListSize = 0;
			if (service.postedIds.size() > 0) {
				Log.e("LogreportHandler", "-->:updateErrorIdList:" + service.postedIds);
				// >>  update
				CrashErrorDb.getInstance(service)
						.markPosted(
								(Integer[]) service.postedIds
										.toArray(new Integer[] {}));
			}
			// clear posted array
			service.postedIds.clear();
			List listNeedPost = CrashErrorDb.getInstance(service).loadUnposted();
			int leftSize = listNeedPost.size();
			Log.e("LogreportHandler", "Left list size -->" + listNeedPost.size());
			// Cleared before postData, which would otherwise see the flag and return.
			service.sending = false;
			if (leftSize != 0) {// next send
				service.postData();
			}
		} else {
			service.loadAndSend(list, service.sendIndex);
			service.sendIndex++;
		}
	}
}
