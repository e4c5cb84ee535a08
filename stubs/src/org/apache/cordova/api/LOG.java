// Stand-in for Cordova's LOG helper: forwards to android.util.Log.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
