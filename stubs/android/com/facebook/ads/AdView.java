/*
 * Stand-in for Facebook Audience Network (an ad service that is not rebuilt here): only the members
 * the app calls. A load completes locally on the main thread with a plain placeholder ad; nothing
 * goes to a network.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: a placeholder strip of the size's height. */
public class AdView extends FrameLayout {
    private final PlaceholderAd ad = new PlaceholderAd() {
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        addView(PlaceholderAd.placeholder(context, "Ad"), new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (adSize.height * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.loadAd();
    }
}
