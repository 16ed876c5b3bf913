/* Stand-in for the AdMob SDK, which is not served: only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
