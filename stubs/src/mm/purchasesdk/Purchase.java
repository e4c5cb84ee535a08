// Stand-in for the China Mobile MM billing SDK's Purchase singleton.
// init() reports 100 (ready). order() answers UNPAID by default: code 401 with a null map.
// Only a test calling setPaidForTest(true) makes it answer paid: code 102 with a map
// holding "OrderId", "Paycode" (item id), "TradeID" (track id) and "OrderType" ("0").
// All answers are posted on the main looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {

    private static Purchase instance;
    private static volatile boolean paidForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    // Test hook: only a test may make orders answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void enableCache(boolean enable) {
    }

    public void init(Context context, final OnPurchaseListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onInitFinish(100);
            }
        });
    }

    public void order(Context context, final String itemId, int count, final String trackId,
            boolean multi, final OnPurchaseListener listener) {
        final boolean paid = paidForTest;
        handler.post(new Runnable() {
            public void run() {
                if (!paid) {
                    listener.onBillingFinish(401, null);
                    return;
                }
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("OrderId", Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE));
                result.put("Paycode", itemId);
                result.put("TradeID", trackId);
                result.put("OrderType", "0");
                listener.onBillingFinish(102, result);
            }
        });
    }
}
