/*
 * Keeps one process-wide stack of activities, created lazily under a lock; callers push
 * activities, finish them from any depth through it, and ask whether the top one is of a given
 * class.
 */
package com.sellevik.woohaw;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		activities.push(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public boolean isTopActivity(Class<?> cls) {
		return !activities.isEmpty() && activities.peek().getClass().equals(cls);
	}
}
