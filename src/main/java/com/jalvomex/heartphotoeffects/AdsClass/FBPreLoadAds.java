package com.jalvomex.heartphotoeffects.AdsClass;

import android.app.Activity;
import android.content.Intent;

/**
 * Shows an interstitial that SplashActivity preloaded before an intent, Audience Network's first.
 */
public class FBPreLoadAds {

    public void ShowIntertistialWithIntentAds(Activity activity, Intent intent, OnIntertistialAdsListner listener) {
        AdmobPreLoadAds.show(activity, intent, listener, false);
    }

    public interface OnIntertistialAdsListner extends AdmobPreLoadAds.OnIntertistialAdsListner {
    }
}
