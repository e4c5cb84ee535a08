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

	// logcat cuts longer lines
	private static final int LOG_CHUNK = 4000;

	private LogreportUtils() {
	}

	// url encode for the form body, null -> ""
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
			return text;
		}
	}

	// now, yyyyMMddHHmmss
	public static String getTimeStamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		return format.format(new Date());
	}

	// crash time: the error's own date, else now
	public static MeiInfo getMeiInfo(CrashError error) {
		MeiInfo info = new MeiInfo();
		String nowDate = error == null ? null : error.getNowDate();
		if (nowDate != null && nowDate.trim().length() > 0) {
			info.timeStamp = nowDate;
		} else {
			info.timeStamp = getTimeStamp();
		}
		return info;
	}

	// write text to logcat under name, in pieces when it is long
	public static void dump(String text, String name) {
		String tag = name == null ? "dump" : name;
		if (text == null) {
			Log.v(tag, "null");
			return;
		}
		if (text.length() == 0) {
			Log.v(tag, "");
			return;
		}
		for (int start = 0; start < text.length(); start += LOG_CHUNK) {
			int end = Math.min(text.length(), start + LOG_CHUNK);
			Log.v(tag, text.substring(start, end));
		}
	}
}
