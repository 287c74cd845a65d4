// Stand-in for the ad service (Google Mobile Ads SDK, old 19.x API), which is not rebuilt.
// A load request fails as with no fill unless a test sets AdRequest.testFill = true.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view. loadAd posts the result to the main Looper: onAdFailedToLoad with no fill, or
 * onAdLoaded when AdRequest.testFill is set. The listener is looked up when the result runs, so
 * one set after loadAd is still called. Nothing is called after destroy.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = AdRequest.testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }
}
