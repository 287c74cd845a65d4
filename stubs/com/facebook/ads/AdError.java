// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

/** Why a load failed, e.g. "No fill". */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
