// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads;

/** Ad event callbacks; every method is a no-op unless overridden. */
public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLeftApplication() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
