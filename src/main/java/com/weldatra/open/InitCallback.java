/*
 * Callback receiving the SDK init outcome: success flag and message.
 */
package com.weldatra.open;

public interface InitCallback {
    void onInitComplete(boolean isSuccess, String msg);
}
