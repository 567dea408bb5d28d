/*
 * Single callback method that runs when a banner ad closes.
 */
package com.weldatra.paysdk.callback;

public interface OnBannerAdClosedCallback {
    void onBannerAdClosed();
}
