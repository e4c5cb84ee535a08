/*
 * Lets loadAndSend run buildAndSend later on the service's Handler thread.
 */
package valledor.framework.logreport.service;

class CrashReportRunnable implements Runnable{
    final LogreportService service;
	CrashReportRunnable(LogreportService service){
		this.service=service;
	}
	public void run() {
		service.buildAndSend("crash");
	}

}
