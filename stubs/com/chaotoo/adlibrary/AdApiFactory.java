package com.chaotoo.adlibrary;

import android.app.Activity;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * Stand-in for the ad library that MCApiFactory loads by name (an ad service is not rebuilt): it
 * records a splash ad as shown and reports every other ad as shown at once.
 */
public class AdApiFactory {
    public void initAd(Activity activity) {
        PreSharedManager.setString("AD_IS_SHOW", "1", activity);
        PreSharedManager.setString("AD_SPLASH_TYPE", "1", activity);
        PreSharedManager.setString("AD_CSJ_SPLASH_POS_ID", "stub_splash_pos", activity);
    }

    public void isDebug(Boolean isDebug) {
    }

    public void initRewardVideo(Activity activity) {
        MCApiFactory.getMCApi().rewardVideoCached();
    }

    public void showRewardVideoAD(Activity activity) {
        MCApiFactory.getMCApi().adShowCallback("4;1");
    }

    public void loadBannerExpressAd(Activity activity) {
        MCApiFactory.getMCApi().adShowCallback("2;1");
    }

    public void showInterstitialAD(Activity activity) {
        MCApiFactory.getMCApi().adShowCallback("3;1");
    }
}
