// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads;

import android.location.Location;

/** A load request. Nothing is sent anywhere; the location is ignored. */
public class AdRequest {
    /**
     * Test hook: when true, loads made through AdView, AdLoader and InterstitialAd succeed
     * instead of failing with no fill. Read when loadAd is called. Default false.
     */
    public static boolean testFill = false;

    private AdRequest() {}

    public static class Builder {
        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
