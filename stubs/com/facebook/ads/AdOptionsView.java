// Stand-in for the ad service (Facebook Audience Network SDK), which is not rebuilt.
// A load request fails as with no fill unless a test sets NativeBannerAd.testFill = true.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The ad choices icon; an empty view here, and its settings change nothing. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
    }

    public void setIconColor(int color) {}

    public void setSingleIcon(boolean singleIcon) {}

    public void setIconSizeDp(int sizeDp) {}
}
