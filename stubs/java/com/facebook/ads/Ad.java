/* Stand-in for the Audience Network SDK, which is not served: only the members the app calls; no ad ever loads. */
package com.facebook.ads;

public interface Ad {
}
