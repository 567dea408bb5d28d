/*
 * Gets the account from the server and the password the player typed, after phone registration.
 */
package com.weldatra.paysdk.callback;

public interface PlatformRegisterVerifyCodeCallback {
    void onVerifyCodeRegister(String account, String password);
}
