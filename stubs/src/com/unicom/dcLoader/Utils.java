// Stand-in for the China Unicom payment SDK's (dcLoader) Utils singleton.
// Both pay forms answer on the main looper through b.a(paycode, flag, result, transactionId):
//   unpaid (default):                     flag 0, result 2 (failed), transactionId null
//   paid (only after setPaidForTest(true)): flag 0, result 1 (paid), a generated transactionId
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Utils {

    private static Utils instance;
    private static volatile boolean paidForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Utils a() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    // Test hook: only a test may make payments answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // Init: nothing to set up in the stand-in.
    public void a(Context context, boolean flag1, boolean flag2, String payCode) {
    }

    // Pay form 1.
    public void a(Context context, String tradeID, String orderDesc, String orderNo, String orderDate,
            String orderDetail, String payCode, c type, b callback) {
        answer(payCode, callback);
    }

    // Pay form 2.
    public void a(Context context, String payCode, String tradeID, String orderDesc, String orderNo,
            String orderDate, String orderDetail, b callback) {
        answer(payCode, callback);
    }

    private void answer(final String payCode, final b callback) {
        final boolean paid = paidForTest;
        handler.post(new Runnable() {
            public void run() {
                if (paid) {
                    callback.a(payCode, 0, 1, UUID.randomUUID().toString());
                } else {
                    callback.a(payCode, 0, 2, null);
                }
            }
        });
    }
}
