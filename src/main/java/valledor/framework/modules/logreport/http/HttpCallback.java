package valledor.framework.modules.logreport.http;

// answer of a HttpPostTask, called on its thread
public interface HttpCallback {
	void onResponse(String result);

	void onError(String msg);
}
