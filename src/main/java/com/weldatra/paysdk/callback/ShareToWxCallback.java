/*
 * Single callback that reports a share result as a success flag.
 */
package com.weldatra.paysdk.callback;

public interface ShareToWxCallback {
    void onShareResult(boolean isSuccess);
}
