/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): only the members the
 * app calls. It keeps what it is told in its own preferences and logs under the tag "StartApp";
 * nothing goes to a network.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    static final String TAG = "StartApp";

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.i(TAG, "init " + appId + " consent=" + context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean("consent", false));
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                .putBoolean("consent", enabled).putLong("consentTime", timestamp).apply();
        Log.i(TAG, "consent " + consentType + "=" + enabled);
    }
}
