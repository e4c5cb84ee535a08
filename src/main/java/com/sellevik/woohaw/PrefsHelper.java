/*
 * Formats durations and keeps the device id, channel id, user id and bind flag in the app's
 * default SharedPreferences. Each setter writes with commit(). Each getter returns "" when its key
 * was never stored, and isBound returns true only for a stored "ok", ignoring case.
 */
package com.sellevik.woohaw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PrefsHelper {

	/**
	 * Splits seconds into hours, minutes and seconds and drops the hour field when it is zero:
	 * 3725 gives 1, 2 and 5, shown as "01:02:05", while 125 gives "02:05".
	 */
	public static String formatDuration(int seconds) {
		int hour = seconds / (60 * 60);
		int minute = (seconds % (60 * 60)) / 60;
		int second = seconds % 60;
		String duration;
		if (hour != 0) {
			duration = String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			duration = String.format("%02d:%02d", minute, second);
		}
		return duration;
	}
	
	public static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putString("deviceid", deviceId);				        		
	    editor.commit();
	}
	
	public static void saveChannelAndUser(Context context, String channelId, String userId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putString("channelId", channelId);
	    editor.putString("userId", userId);
	    editor.commit();
	}
	
	/**
	 * saveBindFlag(false) stores "not" instead of removing the key, and isBound reads both that
	 * value and a missing key as false.
	 */
	public static void saveBindFlag(Context context, boolean ok) {
		String flag = "not";
		if (ok) {
			flag = "ok";
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putString("bind_flag", flag);
	    editor.commit();
	}
	
	public static boolean isBound(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return "ok".equalsIgnoreCase(sp.getString("bind_flag", ""));
	}
	
	public static String getChannelId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("channelId", "");
	}
	
	public static String getUserId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("userId", "");
	}
	
	public static String getDeviceId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("deviceid", "");
	}
}
