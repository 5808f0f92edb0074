/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): only the members the
 * app calls. It keeps what it is told in its own preferences and logs under the tag "StartApp";
 * nothing goes to a network.
 */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a plain placeholder strip. */
public class Banner extends TextView {
    public Banner(Activity activity) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }
}
