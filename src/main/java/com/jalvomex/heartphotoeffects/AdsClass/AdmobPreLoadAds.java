/*
 * Picks which preloaded interstitial to show before a screen opens, and holds the navigation back
 * until that ad is dismissed. Both entry points go through the static show method, which reads the
 * two ads SplashActivity keeps in static fields. If neither field holds a loaded ad, the screen
 * opens at once. onAdsLoaded fires right after the show call, not on a load event.
 */
package com.jalvomex.heartphotoeffects.AdsClass;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvomex.heartphotoeffects.activity.SplashActivity;

/**
 * Shows an interstitial that SplashActivity preloaded on the way to another screen, AdMob's first.
 */
public class AdmobPreLoadAds {

    /**
     * Builds an explicit intent for targetActivity and passes admobFirst true. With both networks
     * loaded, AdMob's ad is the one shown.
     */
    public void ShowIntertistialAds(Activity activity, Class<?> targetActivity, OnIntertistialAdsListner listener) {
        show(activity, new Intent(activity, targetActivity), listener, true);
    }

    /**
     * Shows the loaded ad, AdMob's or Audience Network's as admobFirst orders them, and opens the
     * intent when it is dismissed. With neither loaded the intent opens at once and onAllEmpty is
     * called.
     */
    static void show(Activity activity, Intent intent, OnIntertistialAdsListner listener, boolean admobFirst) {
        InterstitialAd admobAd = SplashActivity.ADMOBInterstitialAd;
        com.facebook.ads.InterstitialAd fbAd = SplashActivity.FBinterstitialAd;
        boolean admobLoaded = admobAd != null && admobAd.isLoaded();
        boolean fbLoaded = fbAd != null && fbAd.isAdLoaded();
        // Example: with both loaded and admobFirst false this test fails and the Audience Network
        // branch runs. With only AdMob loaded, AdMob is shown whatever admobFirst says.
        if (admobLoaded && (admobFirst || !fbLoaded)) {
            admobAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requests a fresh ad on close, so the shared static ad can be ready again for
                    // the next navigation.
                    admobAd.loadAd(new AdRequest.Builder().build());
                    activity.startActivity(intent);
                    listener.onAdsDismissed();
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    listener.onLoggingImpression();
                }
            });
            admobAd.show();
            listener.onAdsLoaded();
        } else if (fbLoaded) {
            fbAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    fbAd.loadAd();
                    activity.startActivity(intent);
                    listener.onAdsDismissed();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onLoggingImpression();
                }
            });
            fbAd.show();
            listener.onAdsLoaded();
        } else {
            // Nothing to show, so onAllEmpty stands in for the onAdsLoaded and onAdsDismissed
            // pair.
            activity.startActivity(intent);
            listener.onAllEmpty();
        }
    }

    /**
     * A show call reports onAdsLoaded and later onAdsDismissed, or onAllEmpty alone, plus clicks
     * and impressions relayed from the ad.
     */
    public interface OnIntertistialAdsListner {
        void onAdsLoaded();

        void onAdsDismissed();

        void onAdsFailedToLoad(int i);

        void onAllEmpty();

        void onAdClicked();

        void onLoggingImpression();
    }
}
