/*
 * Turns an upload reply into the service's next step. Only the exact body "result: OK" marks the
 * current row posted and advances; a null or any other body resets sendIndex and frees the sending
 * flag.
 */
package valledor.framework.logreport.service;

import android.util.Log;

import valledor.framework.modules.logreport.http.HttpCallback;

class HttpResponseHandler implements HttpCallback {
	final LogreportService service;

	HttpResponseHandler(LogreportService service) {
		this.service = service;
	}

	@Override
	public void onResponse(String result) {
		Log.e("LogreportHandler", " <---> " + result);
		try {
			// receive response
			if (result == null) {
				Log.v("LogreportHandler", "no response result");
				service.sendIndex = 0;
				service.sending = false;
				return;
			}
			if (result.equals("result: OK")) {
				Log.e("LogreportHandler", "onResponse --> Success");
				service.onSendSuccess();
			} else {
				Log.e("LogreportHandler", "onResponse --> Failure");
				service.sendIndex = 0;
				service.sending = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			service.sending = false;
		}
	}

	/**
	 * A transport error still moves on while rows remain, leaving the failed row at ispost 0 for a
	 * later run.
	 */
	@Override
	public void onError(String msg) {
		Log.e("LogreportHandler", "msg --> " + msg);
		if (service.sendIndex > 0 && service.sendIndex <= service.sendListSize) {
			// notify next post
			service.notifyNext();
		} else {
			service.sending = false;
		}
	}
}
