/*
 * Drives MainActivity's bottom tabs and its voice search. The history test seeds two saved words
 * straight through the DAO. It then checks the listed rows, audio playback, opening a word,
 * deleting one through the long-press menu and switching back to the home tab.
 */
package com.nortebex

import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.nortebex.fragments.HistoryFragment
import com.nortebex.fragments.HomeFragment
import com.nortebex.main.MainActivity
import com.nortebex.main.WordDetailActivity
import com.nortebex.roomdb.WordHistory
import com.nortebex.roomdb.WordRoomDatabase
import com.nortebex.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @After
    fun forget() = forgetDatabases()

    @Test
    fun historyTabListsPlaysOpensAndDeletesSavedWords() {
        val app = RuntimeEnvironment.getApplication()
        val dao = WordRoomDatabase.getWordRoomDatabase(app)!!.wordDao()
        // A small file on disk; the shadow player plays it using the media info registered next,
        // with a 1000 ms duration.
        val recording = File(app.cacheDir, "calm.aac").apply { writeBytes(ByteArray(64)) }.path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), ShadowMediaPlayer.MediaInfo(1000, 0))
        // An empty audio path, so this row must show no audio button.
        dao.insertWord(WordHistory("big", "big", "bi", Utils.TYPE_SAVED, ""))
        dao.insertWord(WordHistory("calm", "calm", "ca", Utils.TYPE_SAVED, recording))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_dashboard
        idleUntil { true }
        val fragment = activity.supportFragmentManager.fragments.last() as HistoryFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView_history)

        // Rows are bound on a later layout pass, so the test waits for the second row.
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("big", row(0).findViewById<TextView>(R.id.textView_history_name).text.toString())
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.imageView_history_audio).visibility)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.imageView_history_audio).visibility)

        row(1).findViewById<View>(R.id.imageView_history_audio).performClick()
        assertTrue(fragment.mediaPlayer!!.isPlaying)
        val played = fragment.mediaPlayer!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds is past the 1000 ms clip, so playback has completed by then.
        assertEquals("a finished clip is released", ShadowMediaPlayer.State.END, shadowOf(played).state)

        row(0).performClick()
        val detail = next(activity, WordDetailActivity::class.java)
        // The extras carry the saved wordId and match string, here "big" and "bi".
        assertEquals("big", detail.intent.getStringExtra("wordId"))
        assertEquals("bi", detail.intent.getStringExtra("match"))

        // Pressed and held as a finger would; letting go opens nothing.
        shadowOf(activity).clearNextStartedActivities()
        // Down at time 0 and up at 1000, with a second of looper time between them. That is long
        // enough for the long-press timeout to fire while the finger is down.
        row(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(0).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idleUntil { true }
        // No detail screen opens: the lift after a long press is not a tap.
        assertNull(shadowOf(activity).nextStartedActivity)
        val popup = shadowOf(app).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a view that holds one at
        // android.R.id.list.
        val menu = popup as? ListView ?: popup.findViewById<ListView>(android.R.id.list)
        // The first menu item removes the pressed row, "big", from both the database and the
        // adapter.
        menu.performItemClick(null, 0, 0)
        assertEquals(listOf("calm"), dao.getAll().map { it.word })
        assertEquals(1, list.adapter!!.itemCount)

        navigation.selectedItemId = R.id.navigation_home
        idleUntil { true }
        // The home tab puts HomeFragment back on top.
        assertTrue(activity.supportFragmentManager.fragments.last() is HomeFragment)
    }

    @Test
    fun voiceSearchFillsTheSearchField() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.imageView_speech).performClick()
        idleUntil { true }
        // Two recognition alternatives; only the first is used, with its spaces trimmed.
        val results = Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(" happy days ", "happy daze"))
        }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        assertEquals("happy days", activity.findViewById<EditText>(R.id.editText_search).text.toString())
    }
}
