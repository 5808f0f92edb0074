package com.nortebex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import dictionary.DictionaryServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** Runs the main looper until the condition holds; HTTP answers arrive from another thread. */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** The dictionary server from stubs/, on the port of the app's own base URL setting. */
fun startDictionary(context: Context): HttpServer =
    DictionaryServer.start(Uri.parse(context.getString(R.string.dictionary_base_url)).port,
        Paths.get(DictionaryServer.DEFAULT_WORDS))

/** Builds the activity that the given one started last, as the system would. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    assertTrue("started ${intent.component}", intent.component!!.className == type.name)
    return Robolectric.buildActivity(type, intent).setup().get()
}
