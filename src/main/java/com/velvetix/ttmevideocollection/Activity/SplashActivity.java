package com.velvetix.ttmevideocollection.Activity;

/**
 * The ad unit ids that the other screens read.
 */
public class SplashActivity {
    public static String banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
