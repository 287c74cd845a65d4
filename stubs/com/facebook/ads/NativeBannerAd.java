// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Native banner ad. loadAd posts the result to the main Looper: onError with "No fill", or, when
 * testFill is set, onAdLoaded, after which getAdvertiserName, getAdBodyText and getAdCallToAction
 * return "Test advertiser", "Test ad body" and "Test action" (null before a fill and after
 * destroy). Nothing is called after destroy.
 */
public class NativeBannerAd implements Ad {
    /** Test hook: when true, loadAd succeeds instead of failing with no fill. Read when loadAd is called. Default false. */
    public static boolean testFill = false;

    private boolean loaded;
    private boolean destroyed;

    public NativeBannerAd(Context context, String placementId) {}

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        final boolean fill = testFill;
        final NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fill) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Test advertiser" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Test ad body" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Test action" : null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {}

    public void unregisterView() {}

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Settings of one load. */
    public static class LoadConfig {
        private final NativeAdListener listener;

        private LoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        private LoadConfigBuilder() {}

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
