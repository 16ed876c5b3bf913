/*
 * Shows a full-screen splash while it initializes the Audience Network and Mobile Ads SDKs and
 * starts loading one interstitial from each into static fields. After a fixed 4000 ms delay, it
 * hands off to AdmobPreLoadAds with MoreAppActivity as the target and finishes itself. The AdMob
 * interstitial requests a new ad each time one is closed; the Audience Network one only logs its
 * events.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalvomex.heartphotoeffects.AdsClass.AdmobPreLoadAds;
import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.MoreApp.MoreAppActivity;
import com.jalvomex.heartphotoeffects.R;

public class SplashActivity extends Activity {

    EffectVideoApplication myApplication;
    private AdmobPreLoadAds preLoadAds;
    private final Handler nextHandler = new Handler();

    /**
     * These are public static fields, so the loaded ads stay reachable after this activity
     * finishes. They are built with the application context, so they do not hold this activity.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    public static String TAG = "msg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; together with the fullscreen
        // flag, it removes both the title bar and the status bar for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Both ad SDKs are initialized before goNext starts loading interstitials from them.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        myApplication = EffectVideoApplication.getInstance();


        // A VmPolicy built with no detections replaces whatever VM policy is in force for the
        // process, so no VM-level StrictMode checks or penalties apply afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        goNext();
    }

    private void goNext() {

        // Both loads run while the 4000 ms delay counts down, so either ad may or may not be ready
        // when LoadAd runs.
        LoadADMOBIntertistialAds();
        LoadFBIntertistialAds();
        try {
            // After 4000 ms, LoadAd runs and finish() follows at once, without waiting for any ad
            // callback. Closing the splash before then removes it in onDestroy.
            nextHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadAd();
                    finish();
                }
            }, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        nextHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates a fresh AdmobPreLoadAds on each call and asks it to show an interstitial, passing
     * this activity and MoreAppActivity.class. Only the dismissed and all-empty callbacks act, by
     * calling finish; the other callbacks just log.
     */
    private void LoadAd() {
        preLoadAds = new AdmobPreLoadAds();
        preLoadAds.ShowIntertistialAds(this, MoreAppActivity.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {
                Log.w(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onAdsDismissed() {
                Log.w(TAG, "Interstitial ad dismissed.");
                finish();
            }

            @Override
            public void onAdsFailedToLoad(int i) {
                Log.e(TAG, "Interstitial ad failed to load: " + i);
            }

            @Override
            public void onAllEmpty() {
                Log.e(TAG, "Interstitial ad failed to load!");
                finish();
            }

            @Override
            public void onAdClicked() {
                Log.w(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression() {
                Log.w(TAG, "Interstitial ad impression logged!");
            }
        });
    }

    //Facebook Intertistial Ad
    public void LoadFBIntertistialAds(){
        // The placement id comes from the fb_app_Interstitial string resource, and the new ad
        // replaces any earlier one held in the static field.
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), getString(R.string.fb_app_Interstitial));

        FBinterstitialAd.loadAd();
        // Every handler in this listener only logs; unlike the AdMob listener below, none of them
        // shows or reloads the ad.
        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

    }

    //Admob PreLoad
    public void LoadADMOBIntertistialAds(){

        // The ad unit id has to be set before loadAd, and loading starts at once with a default
        // request.
        ADMOBInterstitialAd = new InterstitialAd(getApplicationContext());
        ADMOBInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
        ADMOBInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; a new request is started only from onAdClosed,
                // after an ad has been shown.
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "AdmobInterstitial ad displayed.");
            }

            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so closing it loads a new ad into the
                // same static field for the next show.
                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "AdmobInterstitial ad impression logged!");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }
}
