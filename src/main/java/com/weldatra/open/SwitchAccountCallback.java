/*
 * Callback the game registers to be told of an account switch.
 */
package com.weldatra.open;

public interface SwitchAccountCallback {
    void onSwitchAccount();
}
