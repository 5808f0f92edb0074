package com.nortebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortebex.pojos.WordItem;

/**
 * Shared names and small helpers. Java, so that progressItem stays a platform type: the search list
 * holds it as its null loading row.
 */
public class Utils {
    public static final String DB_NAME = "word_history.db";
    public static final String DB_COLLOCATION_NAME = "collocations.db";
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SAVED = 1;
    public static final String WORD_SEARCH_COUNT = "word_search_count";

    /** SearchAdapter renders a null entry as the loading row. */
    public static final WordItem.ResultsBean progressItem = null;

    public static void hideKB(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openTextToSpeechSettings(Activity activity) {
        activity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
    }
}
