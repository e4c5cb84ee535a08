/*
 * Forwards the crash and send-report broadcasts to LogreportService by retargeting the same
 * intent, so onStart sees the original action and extras; any other or null action is ignored.
 */
package valledor.framework.logreport.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LogreportReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("ListenerLogreport", "enter");

		String action = intent.getAction();
		if (action == null) {
			return;
		}
		Log.v("ListenerLogreport", "action = " + action);
		// music apk crash
		if ("saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR".equals(action)) {
			Log.e("ListenerLogreport", action);
			String errorMessage = intent.getStringExtra("ERROR");
			Log.v("ListenerLogreport", String.valueOf(errorMessage));
			// The ERROR extra is put back unchanged; the service splits it into error code, date
			// and phone number.
			intent.setClass(context, LogreportService.class); // music report handler
			intent.putExtra("ERROR", errorMessage);
			context.startService(intent);
		}
		// report log
		if ("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT".equals(action)) {
			Log.e("ListenerLogreport", action);
			intent.setClass(context, LogreportService.class); // music report handler
			context.startService(intent);
		}
	}
}
