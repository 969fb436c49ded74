package com.lanbevio.makemecammyphotoeditor;

/**
 * The app's ids on each ad network, as the screens pass them to the ad SDKs.
 */
public class MainAds {
    /**
     * Unity takes a game id, and StartApp an app id.
     */
    public static final String UnityAds = "unity-game-id";
    /**
     * Facebook takes one placement per ad format: interstitial, native and banner.
     */
    public static final String fb_Interstitial = "fb-interstitial-placement-id";
    public static final String fb_Native = "fb-native-placement-id";
    public static final String fb_Banner = "fb-banner-placement-id";
    public static final String Start_Ads = "startapp-app-id";
}
