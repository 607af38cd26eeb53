package com.velvetix.ttmevideocollection;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvetix.ttmevideocollection.Activity.SplashActivity;

public class Utils {
    private static InterstitialAd interstitialAd;

    /** Shows the interstitial loaded last time, if there is one, and loads one for next time. */
    public static void showInterstitialIfNeed(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(SplashActivity.interstitial_ad_id);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
