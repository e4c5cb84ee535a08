package valledor.framework.modules.logreport.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

// posts form data on its own thread
public class HttpPostTask extends Thread {
	private static final int TIMEOUT = 15000;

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
		String result = null;
		String error = null;
		HttpURLConnection conn = null;
		try {
			byte[] body = (data == null ? "" : data).getBytes("UTF-8");
			// plain openConnection() keeps http.proxyHost / http.proxyPort
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				result = readText(conn.getInputStream());
			} else {
				error = "HTTP " + code + " " + conn.getResponseMessage();
			}
		} catch (Exception e) {
			error = e.getMessage() == null ? e.toString() : e.getMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// one call, outside the try
		if (callback == null) {
			return;
		}
		if (error != null) {
			callback.onError(error);
		} else {
			callback.onResponse(result);
		}
	}

	// whole body as UTF-8 text, without the trailing newline
	private static String readText(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			char[] buf = new char[1024];
			int n;
			while ((n = reader.read(buf)) != -1) {
				text.append(buf, 0, n);
			}
		} finally {
			reader.close();
		}
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
			end--;
		}
		return text.substring(0, end);
	}
}
