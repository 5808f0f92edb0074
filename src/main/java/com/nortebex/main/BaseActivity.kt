/*
 * Subclasses get an activity field that holds themselves; it is set in onCreate, so reading it
 * earlier throws.
 */
package com.nortebex.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
    }
}
