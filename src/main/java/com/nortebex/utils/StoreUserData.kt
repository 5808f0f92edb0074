package com.nortebex.utils

import android.content.Context

/**
 * Small values kept across starts in the app's shared preferences; an unset int reads as -1.
 */
class StoreUserData(context: Context) {
    private val preferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    fun getInt(key: String): Int {
        return preferences.getInt(key, -1)
    }

    fun setInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
