/* Stand-in for the Audience Network SDK, which is not served: only the members the app calls; no ad ever loads. */
package com.facebook.ads;

public interface InterstitialAdListener {
    default void onInterstitialDisplayed(Ad ad) {
    }

    default void onInterstitialDismissed(Ad ad) {
    }

    default void onError(Ad ad, AdError adError) {
    }

    default void onAdLoaded(Ad ad) {
    }

    default void onAdClicked(Ad ad) {
    }

    default void onLoggingImpression(Ad ad) {
    }
}
