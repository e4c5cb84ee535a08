// Stand-in for the Alipay SDK's pay entry (obfuscated class "a"). a(orderInfo) answers UNPAID by
// default: resultStatus={6001} (cancelled). Only a test calling setPaidForTest(true) gets
// resultStatus={9000} with the order info echoed. The answer never holds ' \ or line breaks,
// since the app puts it into JavaScript between single quotes.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a {

    private static volatile boolean paidForTest;

    private final Activity activity;
    private final Handler handler;

    public a(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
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
        return "resultStatus={9000};memo={};result={" + clean(orderInfo) + "}";
    }

    private static String clean(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '\'' && ch != '\\' && ch >= 0x20 && ch != 0x2028 && ch != 0x2029) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
