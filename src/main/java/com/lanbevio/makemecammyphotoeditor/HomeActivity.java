/*
 * Runs the app's launch screen: it shows a native ad banner, fetches a list of promoted apps from
 * a remote JSON endpoint into grids, and sends the start button to FirstActivity followed by an
 * interstitial. onCreate sets up the layouts and starts a GetAppList task for the home grid. The
 * back key opens an exit dialog that starts another GetAppList for its own grid. Each GetAppList
 * fills the three shared static lists in step, then builds a FrameGridAdapter for whichever grid
 * its category names. Interstitials are requested again two seconds after every resume and shown
 * with a fixed fallback order across three ad networks.
 */
package com.lanbevio.makemecammyphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for its Facebook interstitial, so the dismiss callback below
 * runs for the ad created in loadAds; the other interstitial callbacks are empty.
 */
public class HomeActivity extends Activity implements InterstitialAdListener {


    /**
     * One stateless listener instance, shared by every HomeActivity and passed to each
     * UnityAds.initialize call; all of its callbacks do nothing.
     */
    public static final UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * Parallel lists filled by GetAppList.onPostExecute, where index i in each of the three refers
     * to the same enabled entry. They are public and static, so they outlive the activity, and
     * each successful fetch replaces all three.
     */
    public static ArrayList<String> appnamelist;
    public static ArrayList<String> appiconList;
    public static ArrayList<String> appopenlist;
    Animation animation;
    RelativeLayout nativeAdsLayout, sNativeAdsLayout;
    HttpURLConnection connection;
    RelativeLayout noServerAdLayout;
    RecyclerView exitStyleGrid;
    RecyclerView styleGrid;
    LinearLayout serverAdLayout;
    /**
     * Set from the task argument in doInBackground and read in onPostExecute to choose which grid
     * gets the adapter, either "home" or "exit".
     */
    String category;
    ImageView startAppButton;
    ProgressDialog progressDialog;
    FrameGridAdapter gridAdapter;
    LinearLayout moreAppLayout;
    RelativeLayout animationView;
    private NativeAd nativeAd;
    private InterstitialAd fbinterstitialAd;
    /**
     * Bound to the main thread; onDestroy clears it so a pending delayed loadAds does not run
     * after the activity is gone.
     */
    private final Handler handler = new Handler();
    private Animation mFadeOut;
    private Animation mFadeInScale;
    private Animation mFadeIn;

    @Override
    protected void onResume() {
        super.onResume();
        // The 2000 ms delay runs on every resume, including returns from FirstActivity, so a fresh
        // interstitial is requested each time the screen comes back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 2000);

    }

    private void loadAds() {
        UnityAds.initialize(HomeActivity.this, MainAds.UnityAds, unityAdsListener);

        // Destroying the previous instance first means repeated resumes keep one live
        // interstitial, the one stored in fbinterstitialAd.
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
            fbinterstitialAd = null;
        }
        fbinterstitialAd = new InterstitialAd(HomeActivity.this, MainAds.fb_Interstitial);
        // This activity receives the callbacks, so onInterstitialDismissed can release this
        // instance.
        fbinterstitialAd.setAdListener(this);
        fbinterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Initialised before any ad is shown, since showInterstitial may fall back to
        // StartAppAd.showAd.
        StartAppSDK.init(this, MainAds.Start_Ads, true);
        nativeAdsLayout = findViewById(R.id.nativeAds);

        // The native banner container is shown and filled only when online; offline it is removed
        // from the layout and no request is made.
        if (CheckInternet.isNetworkAvailable(HomeActivity.this)) {
            nativeAdsLayout.setVisibility(View.VISIBLE);
            AdLoadNative();
        } else {
            nativeAdsLayout = findViewById(R.id.nativeAds);
            nativeAdsLayout.setVisibility(View.GONE);
        }

        // Default state before the list arrives: the promoted-app block and its heading are hidden
        // and the placeholder is shown. GetAppList reverses this only if at least one enabled
        // entry comes back.
        serverAdLayout = findViewById(R.id.server_ad);
        serverAdLayout.setVisibility(View.GONE);
        noServerAdLayout = findViewById(R.id.noserver_ad);
        noServerAdLayout.setVisibility(View.VISIBLE);
        progressDialog = new ProgressDialog(this);
        moreAppLayout = findViewById(R.id.moreapptag);
        moreAppLayout.setVisibility(View.GONE);
        // animationView and styleGrid are looked up only on this path, so they stay null when
        // offline; the home branch of the task started here is the only shown user of styleGrid.
        if (isNetworkAvailable()) {
            animationView = findViewById(R.id.animationview);
            styleGrid = findViewById(R.id.style_grid);
            new GetAppList().execute("home");
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sample_animation);
            animationView.setAnimation(animation);
        }

        startAppButton = findViewById(R.id.startApp);

        startAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.bounce);
                    // With amplitude 0.2 and frequency 20 the bounce overshoots early and then
                    // settles; see MyBounceInterpolator for traced values.
                    double amplitude = 0.2;
                    double frequency = 20;
                    MyBounceInterpolator interpolator =
                            new MyBounceInterpolator(amplitude, frequency);
                    animation.setInterpolator(interpolator);
                    startAppButton.startAnimation(animation);
                    // FirstActivity is started first, and the interstitial is requested right
                    // after, from this activity.
                    Intent i = new Intent(HomeActivity.this, FirstActivity.class);
                    startActivity(i);
                    showInterstitial();
                } else {
                    Toast.makeText(HomeActivity.this, "Please check your network connection...", Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    /**
     * Returns true while the active network is connected or still connecting; a null active
     * network, as when no network is up, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager info = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = info.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        ExitApp();
    }

    public void ExitApp() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.rate_dialog, null);
        builder.setView(view);
        final Button btn_ratenow, btn_cancel;
        final TextView uppertext;
        btn_ratenow = view.findViewById(R.id.btn_rate_us);
        btn_cancel = view.findViewById(R.id.btn_cancle);
        uppertext = view.findViewById(R.id.uppertext);
        exitStyleGrid = view.findViewById(R.id.style_grid_exit);
        // Each opening of the dialog starts a new fetch when online, which fills exitStyleGrid
        // with a three-column grid; offline that grid stays empty.
        if (isNetworkAvailable()) {
            new GetAppList().execute("exit");
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/avenirltstd_medium.otf");
        btn_ratenow.setTypeface(typeface);
        btn_cancel.setTypeface(typeface);
        uppertext.setTypeface(typeface);
        final AlertDialog dialog = builder.create();
        btn_ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // super.onBackPressed runs the default back behaviour and bypasses this class's
                // override, which would otherwise reopen the dialog.
                HomeActivity.super.onBackPressed();
                HomeActivity.this.finish();
                dialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }

        });
        dialog.show();
    }

    /**
     * Keeps the ad in the nativeAd field so onDestroy can destroy it.
     */
    private void AdLoadNative() {
        final NativeAd loader = new NativeAd(this, MainAds.fb_Native);
        nativeAd = loader;
        loader.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On load failure the Facebook container is hidden and the sNativeAds container is
                // shown instead.
                NativeStart();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the loaded ad as a fixed 300-height template view and appends it to the
                // nativeAds container made visible in onCreate.
                View adView = NativeAdView.render(HomeActivity.this, loader, NativeAdView.Type.HEIGHT_300);
                nativeAdsLayout = findViewById(R.id.nativeAds);
                nativeAdsLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        loader.loadAd();
    }

    private void NativeStart() {
        nativeAdsLayout = findViewById(R.id.nativeAds);
        nativeAdsLayout.setVisibility(View.GONE);
        sNativeAdsLayout = findViewById(R.id.sNativeAds);
        sNativeAdsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Releasing the ad here leaves fbinterstitialAd null, so later clicks fall through to
        // Unity or StartApp until the next resume loads a new one.
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;

    }

    /**
     * Picks the first available source: a loaded Facebook interstitial, then a ready Unity ad, and
     * otherwise StartApp. Each branch shows the same toast.
     */
    private void showInterstitial() {
        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded()) {
            Toast.makeText(HomeActivity.this, "Ads Load...", Toast.LENGTH_SHORT).show();
            fbinterstitialAd.show();
        } else if (UnityAds.isReady()) {
            Toast.makeText(HomeActivity.this, "Ads Load...", Toast.LENGTH_SHORT).show();
            UnityAds.show(HomeActivity.this);
        } else {
            Toast.makeText(HomeActivity.this, "Ads Load...", Toast.LENGTH_SHORT).show();
            StartAppAd.showAd(this);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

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

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * No-op listener; readiness is checked by polling UnityAds.isReady in showInterstitial rather
     * than through these callbacks.
     */
    private static class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }


    private class GetAppList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting Data ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // The category argument only chooses the target grid; the request URL is the same for
            // home and exit.
            category = strings[0];

            try {
                URL url = new URL("https://promo.example/api/video_subcategory.php?category=app1");

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                InputStream inputStream = connection.getInputStream();

                // Lines are joined without separators onto a leading space; JSON parsing ignores
                // both, so the text still parses.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));

                String line, result = " ";

                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                Log.d("Data is.....", result);
                bufferedReader.close();
                inputStream.close();
                connection.disconnect();

                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached after a caught exception; a null result makes onPostExecute skip parsing.
            return null;
        }

        @Override
        @SuppressLint("LongLogTag")
        public void onPostExecute(String s) {
            progressDialog.dismiss();
            if (s != null) {
                Log.d("GETTING JSON IS", s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws if "success" is missing, and the outer catch absorbs that.
                    // Any value other than "1" leaves the lists and grids untouched.
                    String status = jsonObject.getString("success");

                    if (Objects.equals(status, "1")) {
                        try {
                            appnamelist = new ArrayList<>();
                            appiconList = new ArrayList<>();
                            appopenlist = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("video");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);


                                // Only entries whose enabled_status is exactly "yes" are kept, and
                                // each of the three lists gets one item per kept entry, so their
                                // indices stay aligned.
                                if (entry.getString("enabled_status").equals("yes")) {
                                    appnamelist.add(entry.getString("subcategory"));

                                    String iconUrl = entry.getString("subcategory_icon");
                                    // Spaces are percent-encoded so the icon URL can be requested;
                                    // for example "my icon.png" becomes "my%20icon.png". Other
                                    // characters are left as they are.
                                    iconUrl = iconUrl.replace(" ", "%20");
                                    appiconList.add(iconUrl);
                                    appopenlist.add(entry.getString("vid_url"));
                                    Log.d("====>>", "onPostExecute: demouser " + appnamelist + appiconList + appopenlist);

                                }
                            }

                            // Reveals the server block only when at least one enabled entry was
                            // found; with zero entries the placeholder stays visible.
                            if (appiconList.size() >= 1) {
                                serverAdLayout.setVisibility(View.VISIBLE);
                                noServerAdLayout.setVisibility(View.INVISIBLE);
                                moreAppLayout.setVisibility(View.VISIBLE);
                            }

                            // Home uses four columns in styleGrid, while the exit dialog below
                            // uses three in exitStyleGrid. Both adapters are built from the
                            // activity alone, after the static lists are filled.
                            if (category.equals("home")) {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeActivity.this, 4);
                                styleGrid.setLayoutManager(gridLayoutManager);
                                gridAdapter = new FrameGridAdapter(HomeActivity.this);
                                Log.d("Data Receive from :::>>>", "" + gridAdapter);
                                styleGrid.setAdapter(gridAdapter);
                            }

                            if (category.equals("exit")) {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeActivity.this, 3);
                                exitStyleGrid.setLayoutManager(gridLayoutManager);
                                gridAdapter = new FrameGridAdapter(HomeActivity.this);
                                exitStyleGrid.setAdapter(gridAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Damped cosine easing: f(t) = 1 − e^(−t/amplitude)·cos(frequency·t). It starts at 0 and
     * swings around 1 with shrinking oscillations.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Traced with amplitude 0.2 and frequency 20: t=0 gives 1 − 1·1 = 0; t=0.1 gives 1 −
            // 0.607·cos(2) ≈ 1 + 0.252 = 1.25, an overshoot; t=1 gives 1 − 0.0067·0.408 ≈ 0.997,
            // nearly settled.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }


}
