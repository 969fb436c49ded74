/*
 * Shows a saved photo after editing and offers to share it, with banner ads on screen and an
 * interstitial on the way out. onCreate reads the image path from the launching intent's data URI,
 * previews the file, and queries every activity that accepts an image ACTION_SEND. addPackage and
 * mergeAll then reorder that list so activities whose package matches a fixed set of name
 * fragments come first. The first three entries fill three share slots, each launching its target
 * directly through movetoApp, and a fourth button opens the system chooser. Interstitials are
 * reloaded two seconds after every resume and shown by onBackPressed, falling back from the
 * Facebook interstitial to Unity Ads to StartApp.
 */
package com.lanbevio.makemecammyphotoeditor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbevio.makemecammyphotoeditor.bitmap.BitmapLoader;
import com.lanbevio.makemecammyphotoeditor.other.DisplayUtil;
import com.lanbevio.makemecammyphotoeditor.other.Util;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity implements InterstitialAdListener {

    /**
     * One shared listener handed to UnityAds.initialize on every loadAds call; all of its
     * callbacks ignore the events, so readiness is checked by polling UnityAds.isReady in
     * showInterstitial.
     */
    public static final UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * Share targets for the image; after mergeAll it holds the fragment-matched packages first,
     * then the rest in their original query order.
     */
    private List<ResolveInfo> listResolve;
    /**
     * Assigned the second and then the third entry in onCreate; the third slot's click handler
     * reads it at click time, so it ends up holding entry index 2.
     */
    ResolveInfo selectedResolveInfo;

    /**
     * Scratch lists used only between the addPackage calls and mergeAll, which empties both and
     * sets them to null afterwards.
     */
    private List<String> filteredPackageNames;
    private List<ResolveInfo> filteredResolveInfos;
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;
    /**
     * Absolute path of the edited image; every share intent builds its stream URI from it.
     */
    private String pathSaved;

    private InterstitialAd fbinterstitialAd;
    private AdView bannerAdView;
    /**
     * Created on the main thread, so the delayed loadAds runnable posted in onResume runs there;
     * onDestroy drops any pending post.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);

        // Each banner slot hides its container when no network is reported, so this runs before
        // the other views are set up.
        AdLoadBanner1();
        AdLoadBanner2();

        Intent intent = getIntent();

        setupViews(intent);

        // The preview is a square a third of the screen wide: a 1080-pixel-wide display gives a
        // 360 x 360 view, placed below the toolbar with a 10 dp top margin converted to pixels.
        int width = DisplayUtil.getDisplayWidthPixels(this) / 3;
        int top = DisplayUtil.dip2px(this, 10.0f);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        final ImageView photoView = findViewById(R.id.ivsharephoto);
        RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(width, width);
        lprams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        lprams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lprams.setMargins(0, top, 0, 0);
        photoView.setLayoutParams(lprams);


        // The launching intent must carry a data URI; only its path part is used, so it is treated
        // as a local file path.
        File file = new File(intent.getData().getPath());

        pathSaved = file.getAbsolutePath();

        // Size bound passed to the loader for the preview bitmap.
        int reqSize[] = {720, 720};
        Bitmap bitmap = BitmapLoader.load(this, reqSize, pathSaved);
        photoView.setImageBitmap(bitmap);

        TextView txtshare = findViewById(R.id.tvshare);
        txtshare.setTypeface(tf);

        final PackageManager pm = getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));

        listResolve = pm.queryIntentActivities(share, 0);

        // Each addPackage call appends every activity whose package name contains its fragment, in
        // call order, then mergeAll appends the unmatched rest. For example, with targets [A, B,
        // C] where only B's package contains a listed fragment, the list becomes [B, A, C].
        filteredPackageNames = new ArrayList<String>();
        filteredResolveInfos = new ArrayList<ResolveInfo>();
        addPackage("facebook.katana");
        addPackage("instagram.android");
        addPackage("facebook.orca");
        addPackage("snapchat.android");
        addPackage("whatsapp");
        addPackage("pinterest");
        addPackage("twitter.android");
        addPackage("naver.line.android");
        addPackage("viber.voip");
        addPackage("linkedin.android");
        addPackage("android.imoim");
        mergeAll();

        // Each slot is filled only if the list has that many entries, so with zero or one target
        // the remaining slots keep their layout defaults and get no click handler.
        if (listResolve.size() > 0) {
            ImageView shareIcon1 = findViewById(R.id.ivshare1);
            final TextView shareText1 = findViewById(R.id.tvshare1);
            final ResolveInfo firstResolveInfo = listResolve.get(0);
            shareIcon1.setImageDrawable(firstResolveInfo.loadIcon(pm));
            shareText1.setText(firstResolveInfo.loadLabel(pm));
            shareText1.setTypeface(tf);

            shareIcon1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    movetoApp(firstResolveInfo);
                }
            });
        }

        if (listResolve.size() > 1) {
            ImageView shareIcon2 = findViewById(R.id.ivshare2);
            final TextView shareText2 = findViewById(R.id.tvshare2);
            selectedResolveInfo = listResolve.get(1);
            final ResolveInfo secondResolveInfo = selectedResolveInfo;
            shareIcon2.setImageDrawable(selectedResolveInfo.loadIcon(pm));
            shareText2.setText(selectedResolveInfo.loadLabel(pm));
            shareText2.setTypeface(tf);

            shareIcon2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    movetoApp(secondResolveInfo);
                }
            });
        }

        if (listResolve.size() > 2) {
            ImageView shareIcon3 = findViewById(R.id.ivshare3);
            final TextView shareText3 = findViewById(R.id.tvshare3);
            selectedResolveInfo = listResolve.get(2);
            shareIcon3.setImageDrawable(selectedResolveInfo.loadIcon(pm));
            shareText3.setText(selectedResolveInfo.loadLabel(pm));
            shareText3.setTypeface(tf);

            shareIcon3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the field when clicked rather than a captured copy; nothing in this
                    // class reassigns it after onCreate, so it still holds entry index 2.
                    movetoApp(selectedResolveInfo);
                }
            });
        }
        ImageView moreIcon = findViewById(R.id.ivsharemore);
        TextView moreText = findViewById(R.id.tvsharemore);
        moreText.setTypeface(tf);


        // Covers apps not in the three slots: opens the system chooser over a freshly built send
        // intent for the same file.
        moreIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
                Intent j = Intent.createChooser(share, "Share");
                j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(j);
            }
        });

    }

    /**
     * Sends the image straight to one chosen activity, skipping the chooser; the explicit
     * component set last replaces the target given by setClassName.
     */
    private void movetoApp(ResolveInfo resolveInfo) {
        ActivityInfo activity = resolveInfo.activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.setClassName(activity.packageName, activity.name);
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
        i.setComponent(name);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's navigation icon (the tinted cross) reports as home, so tapping it takes
        // the same path as the back key, including the interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads toolbar colours and title from intent extras with fallbacks: black background, the
     * widget colour resource, and the savephoto string when the title extra is missing or empty.
     * Must run before setupAppBar, which applies these fields.
     */
    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // get colors and toolbar text title
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.black));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // set title to default if not set
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle)
                ? mToolbarTitle
                : getResources().getString(R.string.savephoto);

        setupAppBar();
    }

    private void setupAppBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Set all of the Toolbar coloring
        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        final Typeface tf = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(tf);

        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        // mutate() gives this drawable its own state, so the colour filter tints only this icon
        // and not other users of the same resource.
        stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        setSupportActionBar(toolbar);
        // The title is drawn by the custom toolbar_title view, so the action bar's own title is
        // hidden to avoid showing it twice.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Appends to the scratch lists every target whose package name contains the fragment anywhere;
     * the substring test lets one fragment match several packages and each of their activities.
     */
    private void addPackage(String packageName) {
        for (int i = 0; i < listResolve.size(); i++) {
            ResolveInfo ri = listResolve.get(i);
            String resPackageName = ri.activityInfo.packageName;
            if (resPackageName.contains(packageName)) {
                filteredPackageNames.add(resPackageName);
                filteredResolveInfos.add(ri);
            }
        }
    }

    /**
     * Appends targets whose package matched no fragment, keeping query order, then copies the
     * combined order back into listResolve. Must run once, after all addPackage calls, since it
     * nulls the scratch lists.
     */
    private void mergeAll() {
        for (int i = 0; i < listResolve.size(); i++) {
            ResolveInfo ri = listResolve.get(i);
            String resPackageName = ri.activityInfo.packageName;
            // Compared by package, so every activity of an already matched package is skipped
            // here; addPackage has already added all of them.
            if (!filteredPackageNames.contains(resPackageName)) {
                filteredResolveInfos.add(ri);
            }
        }
        listResolve.clear();
        listResolve.addAll(filteredResolveInfos);
        filteredPackageNames.clear();
        filteredResolveInfos.clear();
        filteredPackageNames = null;
        filteredResolveInfos = null;
    }

    /**
     * super.onBackPressed ends the activity first; the interstitial is then started with this
     * activity as context, and finish() follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    /**
     * Top slot: adds a StartApp banner pinned to the bottom of the ads1 container when a network
     * is available, otherwise hides the whole top1 container.
     */
    private void AdLoadBanner1() {
        if (CheckInternet.isNetworkAvailable(this)) {
            // Load StartApp Banner
            Banner startAppBanner = new Banner(this);
            RelativeLayout saBanner = findViewById(R.id.ads1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            saBanner.addView(startAppBanner, lp);
        } else {
            RelativeLayout banner = findViewById(R.id.top1);
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom slot: loads a Facebook 50 dp banner into ads2; if that load reports an error, a
     * StartApp banner is added to the same container instead. Without a network the btm1 container
     * is hidden.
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
                    Banner startAppBanner = new Banner(SaveActivity.this);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Posts loadAds to run 2 x 1000 = 2000 ms after every resume, so each return to the screen
        // requests a fresh interstitial.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 2 * 1000);

    }

    /**
     * Initialises Unity Ads and replaces any previous Facebook interstitial with a new one whose
     * events come to this activity.
     */
    private void loadAds() {
        //Start Loading My Ad ID Here
        UnityAds.initialize(this, MainAds.UnityAds, unityAdsListener);

        // Destroying the old instance first keeps only one interstitial alive when loadAds runs on
        // several resumes.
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
        // Removes a still-pending delayed loadAds so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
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
     * After a shown interstitial closes it is released and nulled; the next onResume loads a new
     * one, and until then showInterstitial falls through to Unity Ads or StartApp.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        fbinterstitialAd.destroy();
        fbinterstitialAd = null;
    }

    /**
     * Tries three networks in order: the Facebook interstitial if it has loaded, else Unity Ads if
     * ready, else a StartApp ad; each branch shows a toast before the ad.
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

    /**
     * Left empty: a failed load keeps fbinterstitialAd non-null but not loaded, which sends
     * showInterstitial to the fallbacks.
     */
    @Override
    public void onError(Ad ad, AdError error) {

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
     * Every callback is empty; the listener exists only because UnityAds.initialize takes one.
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
