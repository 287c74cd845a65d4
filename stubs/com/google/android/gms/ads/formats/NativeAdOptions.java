// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads.formats;

/** Options of a native ad request; they change nothing here. */
public class NativeAdOptions {
    public static final int ORIENTATION_PORTRAIT = 2;

    private NativeAdOptions() {}

    public static class Builder {
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
