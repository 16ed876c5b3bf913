/* Stand-in for the Audience Network SDK, which is not served: only the members the app calls; no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
