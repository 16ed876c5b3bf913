/* Stand-in for the AdMob SDK, which is not served: only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
