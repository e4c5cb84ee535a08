/*
 * Small helpers for the crash-report module: URL-encoding form values, a local-time stamp, copying
 * a crash's date into a MeiInfo, and verbose logging.
 */
package valledor.framework.modules.logreport;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import valledor.framework.modules.logreport.model.CrashError;
import valledor.framework.modules.logreport.report.MeiInfo;

public class LogreportUtils {
	// app version (android:versionName)
	public static String revision = "1.0";

	// url encoded for the form body
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so returning the raw text is only a formal
			// fallback.
			return text;
		}
	}

	public static String getTimeStamp() {
		// Fourteen digits in device local time, seconds last.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	// the crash's time stamp: the date its report gave
	public static MeiInfo getMeiInfo(CrashError error) {
		MeiInfo info = new MeiInfo();
		info.timeStamp = error.getNowDate();
		return info;
	}

	public static void dump(String text, String name) {
		Log.v(name, text);
	}
}
