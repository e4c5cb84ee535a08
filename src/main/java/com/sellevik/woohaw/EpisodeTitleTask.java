/*
 * Reads the "title" entry of videoItems at the given position in the background. On the UI thread
 * it writes that title into the TextView, or an empty string when the result is null or empty.
 */
package com.sellevik.woohaw;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.Map;

public class EpisodeTitleTask extends AsyncTask {
	
	final VideoPlayerActivity activity;
	private TextView titleView;

	public EpisodeTitleTask(VideoPlayerActivity activity, TextView view) {
		this.activity = activity;
		this.titleView = view;
	}
	
	protected String loadTitle(Integer... params) {
		Map<String, Object> item = activity.videoItems.get(params[0].intValue());
		return item.get("title").toString();
	}

	protected void showTitle(String result) {
		if (result != null && result.length() > 0) {
			titleView.setText(result);
		} else {
			titleView.setText("");
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds because EpisodeAdapter passes an Integer[] to execute.
		return loadTitle((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showTitle((String)result);
	}

}
