/*
 * Stand-in for Facebook Audience Network (an ad service that is not rebuilt here): only the members
 * the app calls. A load completes locally on the main thread with a plain placeholder ad; nothing
 * goes to a network.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad choices corner: a small placeholder label. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        addView(PlaceholderAd.placeholder(context, "i"));
    }
}
