// Stand-in for the Baidu push SDK's PushManager: startWork() "binds" at once and
// reports it to the app's own receiver with the bind broadcast.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0); // 0 = bound
        intent.putExtra("channel_id", newId());
        intent.putExtra("user_id", newId());
        context.sendBroadcast(intent);
    }

    // A fresh decimal id per call.
    private static String newId() {
        return Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    }
}
