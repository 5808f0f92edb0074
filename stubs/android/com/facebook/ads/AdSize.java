/*
 * Stand-in for Facebook Audience Network (an ad service that is not rebuilt here): only the members
 * the app calls. A load completes locally on the main thread with a plain placeholder ad; nothing
 * goes to a network.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
