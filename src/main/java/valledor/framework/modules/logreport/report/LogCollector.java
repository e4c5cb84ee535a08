package valledor.framework.modules.logreport.report;

import java.io.IOException;
import java.util.Scanner;

// reads the device log (logcat -d) on a new thread and hands it to onCollected there
public abstract class LogCollector {
	private final String ts;

	public LogCollector(String ts) {
		this.ts = ts;
	}

	public void collect() {
		new Thread("LogCollector-" + ts) {
			@Override
			public void run() {
				String log = "";
				try {
					Process logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
					Scanner output = new Scanner(logcat.getInputStream(), "UTF-8").useDelimiter("\\A");
					log = output.hasNext() ? output.next() : "";
				} catch (IOException e) {
					e.printStackTrace();
				}
				onCollected(log);
			}
		}.start();
	}

	public abstract void onCollected(String log);
}
