// Stand-in for the Alipay SDK's pay entry (obfuscated class "a"). a(orderInfo) answers UNPAID by
// default: resultStatus={6001} (cancelled). Only a test calling setPaidForTest(true) gets
// resultStatus={9000} (paid).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a {

    private static volatile boolean paidForTest;

    public a(Activity activity, Handler handler) {
    }

    // Test hook: only a test may make payments answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // Called on a worker thread.
    public String a(String orderInfo) {
        if (!paidForTest) {
            return "resultStatus={6001};memo={payment cancelled};result={}";
        }
        return "resultStatus={9000};memo={};result={}";
    }
}
