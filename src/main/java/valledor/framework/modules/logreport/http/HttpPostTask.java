/*
 * The request runs inside run(), so only start() puts it off the caller's thread; the data is sent
 * as given and must already be form-encoded, e.g. by LogreportUtils.encode.
 */
package valledor.framework.modules.logreport.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// posts form data on its own thread and hands the answer's body to the callback
public class HttpPostTask extends Thread {
	private final String url;
	private final String data;
	private final HttpCallback callback;

	public HttpPostTask(String url, String data, HttpCallback callback) {
		this.url = url;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		String result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, 404 / 100 is 4
			// and fails.
			if (conn.getResponseCode() / 100 != 2) {
				callback.onError("HTTP " + conn.getResponseCode());
				return;
			}
			// The \A delimiter makes the whole stream one token; an empty body gives "".
			Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			result = body.hasNext() ? body.next().trim() : "";
		} catch (IOException e) {
			callback.onError(e.toString());
			return;
		}
		// Outside the try, so a failing request reports only through onError.
		callback.onResponse(result);
	}
}
