package valledor.framework.logreport.service;

//when receive Complex data, call this to notify next data to send;
public interface SendCallback {
	public void onFinished();
}
