/*
 * Start screen that leads into ThirdActivity, with a rate button, a native ad and a bottom banner.
 * onCreate requests a Facebook native ad and banner. It then wires the start button to show an
 * interstitial before opening ThirdActivity, and the rate button to open the app's store page. The
 * native ad is rendered into its container on load; on error that container is hidden and a
 * fallback layout is shown instead. Interstitials are reloaded two seconds after every resume and
 * shown through the same Facebook, Unity Ads, StartApp fallback chain as SaveActivity.
 */
package com.lanbevio.makemecammyphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class SecondActivity extends AppCompatActivity implements InterstitialAdListener {

    /**
     * Shared listener for UnityAds.initialize; its callbacks do nothing, so readiness is polled in
     * showInterstitial.
     */
    public static final UnityAdsListener unityAdsListener = new UnityAdsListener();
    ImageView startButton, rateButton;
    RelativeLayout nativeAdsLayout;
    /**
     * Layout with id sNativeAds, made visible only when the native ad fails to load.
     */
    RelativeLayout fallbackAdsLayout;
    private InterstitialAd fbinterstitialAd;
    private NativeAd nativeAd;
    private AdView bannerAdView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second);

        AdLoadNative();
        AdLoadBanner2();
        startButton = findViewById(R.id.start);
        rateButton = findViewById(R.id.rate);

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The interstitial is started before ThirdActivity, so the ad and the new screen
                // are launched back to back from one tap.
                showInterstitial();
                Intent i = new Intent(SecondActivity.this, ThirdActivity.class);
                startActivity(i);

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the store details address from this app's own package name, so it follows
                // whatever package the build uses.
                String id = getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
                startActivity(i);
            }
        });
    }

    /**
     * Unlike the banner, the native ad is requested without a network check; a failed load reaches
     * onError and switches to the fallback layout.
     */
    private void AdLoadNative() {

        nativeAd = new NativeAd(this, MainAds.fb_Native);
        // Set a listener to get notified on changes or when the native ad is clicked
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                NativeStart();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad finished downloading all assets
                View adView = NativeAdView.render(SecondActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);

                nativeAdsLayout = findViewById(R.id.nativeAds);
                nativeAdsLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }


        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Swaps the failed native slot for the fallback layout; GONE also frees the hidden slot's
     * space.
     */
    private void NativeStart() {
        nativeAdsLayout = findViewById(R.id.nativeAds);
        nativeAdsLayout.setVisibility(View.GONE);

        fallbackAdsLayout = findViewById(R.id.sNativeAds);
        fallbackAdsLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delays loadAds by 2 x 1000 = 2000 ms after each resume; onDestroy removes a post that is
        // still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 2 * 1000);
    }

    private void loadAds() {
        //Start Loading My Ad ID Here
        UnityAds.initialize(this, MainAds.UnityAds, unityAdsListener);

        // Destroys the previous interstitial so repeated resumes keep only one alive.
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
            fbinterstitialAd = null;
        }

        fbinterstitialAd = new InterstitialAd(this, MainAds.fb_Interstitial);

        // Set listeners for the Interstitial Ad
        fbinterstitialAd.setAdListener(this);

        // Loading Interstitial Ads here
        fbinterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending loadAds, then releases each ad object that was created.
        handler.removeCallbacksAndMessages(null);
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * Released after dismissal; until the next resume reloads, showInterstitial uses Unity Ads or
     * StartApp.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }

    /**
     * Empty: a failed interstitial load stays non-null but not loaded, which routes
     * showInterstitial to the fallbacks.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Same fallback order as in SaveActivity: a loaded Facebook interstitial, then a ready Unity
     * ad, then StartApp, each preceded by a toast.
     */
    private void showInterstitial() {
        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {

            Toast.makeText(this, "Ads Load...", Toast.LENGTH_SHORT).show();
            fbinterstitialAd.show();

        } else {
            if (UnityAds.isReady()) {
                Toast.makeText(this, "Ads Load...", Toast.LENGTH_SHORT).show();
                UnityAds.show(this);

            } else {
                //Starting Showing Ads
                Toast.makeText(this, "Ads Load...", Toast.LENGTH_SHORT).show();
                StartAppAd.showAd(this);
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Bottom banner: a Facebook 50 dp banner in ads2, replaced by a StartApp banner in the same
     * container on a load error; btm1 is hidden when no network is reported.
     */
    private void AdLoadBanner2() {
        if (CheckInternet.isNetworkAvailable(this)) {
            //Load FacebookAudienceAds Banner ID Here
            bannerAdView = new AdView(this, MainAds.fb_Banner, AdSize.BANNER_HEIGHT_50);
            RelativeLayout bannerLayout = findViewById(R.id.ads2);
            bannerLayout.addView(bannerAdView);
            bannerAdView.loadAd();

            bannerAdView.setAdListener(new AbstractAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    //Load StartApp Banner Here
                    Banner startAppBanner = new Banner(SecondActivity.this);
                    RelativeLayout saBanner = findViewById(R.id.ads2);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    saBanner.addView(startAppBanner, lp);
                }
            });
        } else {
            RelativeLayout banner2 = findViewById(R.id.btm1);
            banner2.setVisibility(View.GONE);
        }
    }


    /**
     * All callbacks are empty; the class exists only to satisfy UnityAds.initialize.
     */
    private static class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String zoneId) {

        }

        @Override
        public void onUnityAdsStart(final String zoneId) {

        }

        @Override
        public void onUnityAdsFinish(final String zoneId, final UnityAds.FinishState result) {

        }

        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {

        }
    }
}
