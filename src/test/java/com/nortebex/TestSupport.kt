package com.nortebex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.nortebex.main.WordDetailActivity
import com.nortebex.roomdb.CollocationRoomDatabase
import com.nortebex.roomdb.WordRoomDatabase
import androidx.room.RoomDatabase
import com.sun.net.httpserver.HttpServer
import dictionary.DictionaryServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.nio.file.Paths
import java.time.Duration

/**
 * Runs the main looper, a frame at a time, until the condition holds; HTTP answers arrive from
 * another thread.
 */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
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

/** Room databases are app-wide singletons; each test has a fresh app, so it gets fresh ones. */
fun forgetDatabases() {
    for (type in listOf(WordRoomDatabase::class.java, CollocationRoomDatabase::class.java)) {
        ReflectionHelpers.getStaticField<RoomDatabase?>(type, "INSTANCE")?.close()
        ReflectionHelpers.setStaticField(type, "INSTANCE", null)
    }
}

fun detailIntent(word: String): Intent =
    Intent(RuntimeEnvironment.getApplication(), WordDetailActivity::class.java)
        .putExtra("wordId", word).putExtra("word", word).putExtra("match", word)

/** The titles of the guide bubbles showing over the activity. */
fun bubbles(activity: Activity): List<TextView> {
    val decor = activity.window.decorView as ViewGroup
    return (0 until decor.childCount).map { decor.getChildAt(it) }
        .filterIsInstance<FrameLayout>().mapNotNull { it.getChildAt(0) as? TextView }
}
