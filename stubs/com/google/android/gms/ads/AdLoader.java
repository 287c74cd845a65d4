// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ad loader. loadAd posts the result to the main Looper: the AdListener's
 * onAdFailedToLoad with no fill, or, when AdRequest.testFill is set, onUnifiedNativeAdLoaded with
 * a UnifiedNativeAd whose headline, body and call to action are "Test ad", "Test ad body" and
 * "Test action".
 */
public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = AdRequest.testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(
                            new UnifiedNativeAd("Test ad", "Test ad body", "Test action"));
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
