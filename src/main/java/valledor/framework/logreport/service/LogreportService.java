/*
 * Runs the crash-report pipeline as a started service. It parses a crash intent into a CrashError,
 * has CrashInfoTask collect and store its log, and uploads unposted rows one at a time. postData
 * claims the sending flag and sends the row at sendIndex; HttpResponseHandler and
 * ReportSendCallback advance sendIndex, mark rows posted and release the flag. sendIndex,
 * sendListSize, sending, postedIds and sendCallback are package fields that those classes read and
 * write directly.
 */
package valledor.framework.logreport.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import valledor.framework.modules.logreport.LogreportUtils;
import valledor.framework.logreport.db.CrashErrorDb;
import valledor.framework.modules.logreport.http.HttpPostTask;
import valledor.framework.modules.logreport.model.CrashError;
import valledor.framework.modules.logreport.report.JsonBuilder;
import valledor.framework.modules.logreport.report.LogBody;
import valledor.framework.modules.logreport.report.LogHead;
import valledor.framework.modules.logreport.report.MeiInfo;
import valledor.framework.util.codec.Base64Encoder;

public class LogreportService extends android.app.Service {
	private final String tag = "LogreportHandler";
	private String extraKey = "ERROR";
	private CrashError currentError;
	/**
	 * Bound to the thread that constructs the service, which for a Service is the main thread, so
	 * CrashReportRunnable runs there.
	 */
	private Handler handler = new Handler();
	private String crashLogText;
	LogreportReceiver receiver = new LogreportReceiver();
	/**
	 * Index of the next row in the current unposted list, incremented before each send: after row
	 * 0 goes out it is 1.
	 */
	int sendIndex = 0;
	List postedIds = new ArrayList();
	private ConnectivityManager connectivityManager;
	// mutex
	boolean sending = false;
	int sendListSize;
	SendCallback sendCallback;
	private String payload;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR");
		filter.addAction("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT");
		registerReceiver(receiver, filter);
		Log.e(tag, " music handler onCreate");
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "LogreportHandler onDestroy enter");
		super.onDestroy();
		unregisterReceiver(receiver);
		System.exit(0);
		Log.d(tag, "LogreportHandler onDestroy exit");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(tag, "entering onStart");

		if (intent == null) {
			Log.v(tag, "intent is null");
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			Log.v(tag, "action is null");
			return;
		}

		Log.v(tag, "music handler receive action = " + action);

		if ("saf.framework.logreport.action.SERVICE_MONITOR_CRASH_ERROR".equals(action)) {
			CrashError error = parseCrashIntent(intent);
			if (error == null) {
				Log.v(tag, "crash info is missing or malformed");
				return;
			}
			MeiInfo mei = LogreportUtils.getMeiInfo(error);
			Log.e(tag, "mei.TimeStamp-->"+mei.timeStamp);
			// collect the crash log, then store and post it
			new CrashInfoTask(this, mei.timeStamp,  error, mei).collect();
		} else if ("saf.framework.logreport.monitor.handler.ACTION_SENDREPORT".equals(action)) {
			Log.v(tag, "enter ACTION_SENDREPORT send");
			postData();
			Log.v(tag, "leave ACTION_SENDREPORT send");
		}
	}

	/**
	 * Needs the ERROR extra to be longer than 10 characters after trimming and to split on hyphens
	 * into at least three parts, else returns null. E.g. "AB-CD-EFGHIJ" gives code AB, date CD and
	 * phone EFGHIJ; parts after the third are dropped.
	 */
	private CrashError parseCrashIntent(Intent intent){
		String frameworkExtraInfo = intent.getStringExtra(extraKey);
		Log.v(tag, "intent extra info : " + frameworkExtraInfo);
		CrashError error = null;
		if (frameworkExtraInfo != null && frameworkExtraInfo
				.trim().length() > 10) {
			String[] crashInfo = frameworkExtraInfo.split("-");
			if (crashInfo.length >= 3) {
				error = new CrashError();
				error.setErrorCode(crashInfo[0]);
				error.setNowDate(crashInfo[1]);
				error.setPhoneNumber(crashInfo[2]);
			}
		}
		return error;
	}
	
	/**
	 * Builds the JSON, strips every double-quote byte and prefixes DeviceLog=. encodeLog then
	 * inserts the encoded crashLogText, which postData or loadAndSend must have set first. Any
	 * exception, including a null crashLogText, resets sendIndex and frees the sending flag.
	 */
	void buildAndSend(String deviceType){
		try {
			JsonBuilder builder = new JsonBuilder();
			
			LogHead head = new LogHead();
			fillHead(head, "[]");
			
			LogBody log = new LogBody();
			payload = builder.add("head", head).add("log", log)
					.build();
			// json string contains "
			byte[] data = payload.getBytes();
			byte[] result = new byte[data.length];
			int index = 0;
			// del byte[34] "
			for (int i = 0; i < data.length; i++) {
				if (data[i] != '"') {
					result[index++] = data[i];
				}
			}
			byte[] result2 = new byte[index];
			for (int i = 0; i < result2.length; i++) {
				result2[i] = result[i];
			}
			payload = new String(result2);
			payload = "DeviceLog=" + payload;
			Log.e(tag, "result--> " + payload);
			encodeLog();
			LogreportUtils.dump(payload, "result");
			postToServer(payload);
		} catch (Exception e) {
			e.printStackTrace();
			sendIndex = 0;
			sending = false;
		}
	}
	
	
	/**
	 * Waits 2000 ms on the calling thread and copies the row's log into crashLogText for
	 * encodeLog. It then posts the send to the Handler instead of sending inline.
	 */
	void loadAndSend(List list, int index) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		currentError = (CrashError) list.get(index);
		crashLogText = currentError.getCrashLog();
		// replace text when use next
		currentError.setCrashLog("");
		handler.post(new CrashReportRunnable(this));
	}
	private void fillHead(LogHead head , String log){
		// head contains log
		head.log = log==null?"[]":log;
		head.revision =  LogreportUtils.encode(LogreportUtils.revision);
		head.deviceId = deviceId();
		head.timeStamp = LogreportUtils.getTimeStamp();
	}
	
	private void postToServer(String dataToPost) {
		new HttpPostTask(
				"http://logserver.example/SAFUpgradeServer/devlog",
				dataToPost, new HttpResponseHandler(this)).start();
		Log.e(tag, "httpTask.execute --> ");
	}

	/**
	 * Starts a run only when none is in progress, the network is connected and at least one
	 * unposted row exists. It sends the row at sendIndex and gives a new ReportSendCallback this
	 * list, so later rows come from the same snapshot. Each early return after the claim clears
	 * sending.
	 */
	final void postData() {
		if (sending) {
			// Has sending
			Log.v(tag, "postData busy");
			return;
		}

		if (!sending) {
			sending = true;
			// if sending data, then don't send other data
		}

		if (!isNetworkConnected()) {
			// no net ,no post
			sending = false;
			return;
		}
		List list = CrashErrorDb.getInstance(this).loadUnposted();
		sendListSize = list.size();

		Log.e(tag, "--> list size -->" + list.size());

		// no post data , no post
		if (sendListSize == 0) {
			sending = false;
			return;
		}

		// when all post data send >>> then send other data when next start
		// service
		if (sendIndex >= sendListSize) {
			sending = false;
			return;
		}
		
		currentError = (CrashError) list.get(sendIndex);
		crashLogText = currentError.getCrashLog();
		sendIndex++;
		sendCallback = new ReportSendCallback(this, list);
		buildAndSend("client");
	}

	final void notifyNext() {
		if (sendCallback != null) {
			sendCallback.onFinished();
		}
	}
	
	/**
	 * Marks the current row posted, then asks the callback for the next row or, when sendIndex is
	 * 0 or past sendListSize, ends the run.
	 */
	final void onSendSuccess(){
		markCurrentPosted();
		if (sendIndex > 0 && sendIndex <= sendListSize) {
			// notify next post
			notifyNext();
		} else {
			sending = false;
		}
	}
	
	/**
	 * db column [_id, errorCode, MusicDownError_NowDate, PhoneNumber,
	 * CrashLog,ispost]
	 */
	private void markCurrentPosted() {
		// The id goes into postedIds and is written to the database at once. ReportSendCallback
		// writes the same ids again when the run ends, which only sets ispost to 1 a second time.
		if (currentError == null) {
			Log.e(tag, "updateMeiById return ;");
			return;
		}
		String idTmp = currentError.getId();
		Log.e(tag, "updateMeiById -->" + idTmp);
		if (idTmp != null && !idTmp.equals("")) {
			int id = Integer.parseInt(idTmp);
			postedIds.add(id);
			CrashErrorDb.getInstance(this).markPosted(id);
		}
	}

	private boolean isNetworkConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
	}

	// base64 crash log
	// length <=3n complete 3n
	protected void encodeLog() {
		// Pads the log bytes with spaces to a multiple of three, e.g. 7 bytes become 9. Each / in
		// the Base64 text is then replaced by *, and the result replaces every CrashLog:[] in
		// payload.
		byte[] logLine = crashLogText.getBytes();
		byte[] toBase64Line = null;
		int tmpLen = logLine.length;
		int totalLen = 0;
		if (tmpLen % 3 == 0) {
			totalLen = tmpLen;
		} else {
			totalLen = tmpLen / 3 * 3 + 3;
		}
		toBase64Line = new byte[totalLen];
		for (int i = 0; i < tmpLen; i++) {
			toBase64Line[i] = logLine[i];
		}
		for (int i = tmpLen; i < totalLen; i++) {
			toBase64Line[i] = ' ';// fill space;
		}
		// replace  / to *
		String encodedLog = "CrashLog:"+ Base64Encoder.encode(toBase64Line).replaceAll("/", "*");
		payload = payload.replace("CrashLog:[]", encodedLog);
	}

	protected String deviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

}
