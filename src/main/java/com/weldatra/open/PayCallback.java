/*
 * CTPayModel reports through this whether the order was paid, with a message.
 */
package com.weldatra.open;

public interface PayCallback {
    void onPayResult(boolean isPaid, String msg);
}
