/*
 * Splash screen that asks CollocationRoomDatabase to copy the database named by
 * Utils.DB_COLLOCATION_NAME, then opens Home after 2500 ms and finishes itself.
 */
package com.nortebex.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.nortebex.R
import com.nortebex.roomdb.CollocationRoomDatabase
import com.nortebex.utils.Utils

class SplashActivity : BaseActivity() {

    /**
     * Created with the activity on the main thread, so the posted jump runs there.
     */
    val handler = Handler()
    /**
     * finish removes the splash, so going back from Home does not return here.
     */
    val runnable = Runnable {
        startActivity(Intent(activity, HomeActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Posting first means the delay starts before the database call below is made.
        handler.postDelayed(runnable, 2500)
        CollocationRoomDatabase.copyAttachedDatabase(activity, Utils.DB_COLLOCATION_NAME)
    }

    override fun onBackPressed() {
        // Cancels the pending jump, so leaving with back never opens Home afterwards.
        handler.removeCallbacks(runnable)
        super.onBackPressed()

    }

    override fun onDestroy() {
        // A splash that goes away early, turned or closed, leaves no jump behind.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }
}
