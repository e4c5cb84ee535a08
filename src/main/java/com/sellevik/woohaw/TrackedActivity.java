/*
 * Pushes each instance onto the ActivityStack singleton when it is created, and passes it to
 * finishActivity after super.onDestroy.
 */
package com.sellevik.woohaw;

import android.app.Activity;
import android.os.Bundle;

public class TrackedActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack activityStack = ActivityStack.getInstance();
		activityStack.push(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack activityStack = ActivityStack.getInstance();
		activityStack.finishActivity(this);
	}
}
