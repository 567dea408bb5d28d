/*
 * Callbacks that report whether a banner, interstitial or reward-video ad showed.
 */
package com.weldatra.paysdk.callback;

public interface OnAdShowCompleteCallback {
    void onBannerAdShow(boolean isShow);

    void onInterstitialAdShow(boolean isShow);

    void onRewardVideoAdShow(boolean isShow);
}
