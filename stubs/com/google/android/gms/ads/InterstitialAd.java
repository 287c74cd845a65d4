// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad (old API). loadAd posts the result to the main Looper: onAdFailedToLoad with no
 * fill, or, when AdRequest.testFill is set, isLoaded() becomes true and onAdLoaded runs. show()
 * on a loaded ad clears isLoaded() and posts onAdOpened followed by onAdClosed; on an ad that is
 * not loaded it does nothing.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = AdRequest.testFill;
        handler.post(() -> {
            if (fill) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else {
                loaded = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
