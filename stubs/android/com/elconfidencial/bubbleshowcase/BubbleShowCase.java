/*
 * Replacement for the guide-bubble library (not served here), with only the members the app calls:
 * a bubble with the title over the activity, below its target view or centred without one.
 */
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's bubble, which can also carry a description, an image, an arrow and a close
 * image, this stub draws only the title on a dimmed backdrop, and it never calls onTargetClick or
 * onCloseActionImageClick.
 */
public class BubbleShowCase {
    private static final String PREFS = "BubbleShowCasePrefs";

    private final BubbleShowCaseBuilder builder;
    private final Runnable onDismissed;
    private FrameLayout background;

    BubbleShowCase(BubbleShowCaseBuilder builder, Runnable onDismissed) {
        this.builder = builder;
        this.onDismissed = onDismissed;
    }

    /** Dims the activity and shows the title; a bubble already shown under its id is passed over. */
    void show() {
        final Activity activity = builder.activity;
        if (builder.showOnceId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(builder.showOnceId, false)) {
                onDismissed.run();
                return;
            }
            prefs.edit().putBoolean(builder.showOnceId, true).apply();
        }
        background = new FrameLayout(activity);
        background.setBackgroundColor(Color.argb(160, 0, 0, 0));
        final TextView bubble = new TextView(activity);
        bubble.setText(builder.title);
        bubble.setTextColor(Color.BLACK);
        bubble.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        background.addView(bubble, params);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) builder.listener.onBubbleClick(BubbleShowCase.this);
                else dismiss();
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) builder.listener.onBackgroundDimClick(BubbleShowCase.this);
                else dismiss();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(background,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Once laid out, the bubble moves just below a visible target.
        background.post(new Runnable() {
            @Override
            public void run() {
                View target = builder.targetView;
                if (background != null && target != null && target.isShown()) {
                    int[] targetAt = new int[2];
                    int[] backgroundAt = new int[2];
                    target.getLocationInWindow(targetAt);
                    background.getLocationInWindow(backgroundAt);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    params.topMargin = targetAt[1] - backgroundAt[1] + target.getHeight();
                    bubble.setLayoutParams(params);
                }
            }
        });
    }

    public void dismiss() {
        if (background == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) background.getParent();
        if (parent != null) parent.removeView(background);
        background = null;
        onDismissed.run();
    }
}
