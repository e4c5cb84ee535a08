// Stand-in for the China Unicom payment SDK's (dcLoader) result callback.
package com.unicom.dcLoader;

public interface b {

    void a(String paycode, int flag, int result, String transactionId);
}
