// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

/** Marker for an ad object passed to listener callbacks. */
public interface Ad {
}
