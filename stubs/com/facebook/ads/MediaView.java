// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Area for a native ad's icon or media; an empty frame here. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
