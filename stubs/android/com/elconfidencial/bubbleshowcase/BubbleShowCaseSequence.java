/*
 * Replacement for the guide-bubble library (not served here), with only the members the app calls:
 * a bubble with the title over the activity, below its target view or centred without one.
 */
package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

/** Shows its bubbles one after another: the next once the previous is dismissed. */
public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> builders = new ArrayList<>();

    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        builders.add(builder);
        return this;
    }

    public void show() {
        showFrom(0);
    }

    private void showFrom(final int index) {
        if (index >= builders.size()) {
            return;
        }
        new BubbleShowCase(builders.get(index), new Runnable() {
            @Override
            public void run() {
                showFrom(index + 1);
            }
        }).show();
    }
}
