/*
 * LoginActivity passes user id and token on success, or reports cancel.
 */
package com.weldatra.open;

public interface LogingCallback {
    void onSuccess(String userId, String token);

    void onCancel();
}
