/*
 * Receives the account, both passwords, the phone and the code from registration.
 */
package com.weldatra.paysdk.callback;

public interface PlatformRegisterCallback {
    void platformRegister(String account, String password, String rePassword, String phone, String code);
}
