package valledor.framework.modules.logreport.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// reads the device log (logcat -d) on a new thread
public abstract class LogCollector {
	private final String ts;

	public LogCollector(String ts) {
		this.ts = ts;
	}

	// start collecting, onCollected is called on the worker thread
	public void collect() {
		new Thread("LogCollector-" + ts) {
			@Override
			public void run() {
				// called once, outside the try, so its errors are not caught here
				onCollected(readLog());
			}
		}.start();
	}

	// the whole log, "" when logcat can't be run
	private String readLog() {
		StringBuilder log = new StringBuilder();
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "UTF-8"));
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (!first) {
					log.append("\n");
				}
				log.append(line);
				first = false;
			}
		} catch (Exception e) {
			// keep what was read, the crash is stored anyway
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return log.toString();
	}

	public abstract void onCollected(String log);
}
