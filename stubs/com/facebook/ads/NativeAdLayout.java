// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container of a native ad's views; a plain frame here. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
