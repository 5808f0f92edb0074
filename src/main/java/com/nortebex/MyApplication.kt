/*
 * Stores the Application object in a static field at construction, before onCreate runs.
 */
package com.nortebex

import android.app.Application

class MyApplication : Application() {
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        lateinit var instance: MyApplication
    }
}
