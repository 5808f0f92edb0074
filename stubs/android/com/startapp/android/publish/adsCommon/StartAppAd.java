/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): only the members the
 * app calls. It keeps what it is told in its own preferences and logs under the tag "StartApp";
 * nothing goes to a network.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public enum AdMode {
        VIDEO, REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    /** Logs the request; the stand-in has no ad to show. */
    public void loadAd(AdMode adMode) {
        Log.i(StartAppSDK.TAG, "loadAd " + adMode);
    }
}
