/*
 * Checks the collocation screen as a user reaches it, from the splash screen through home. Results
 * are read through the activity's shared list as "first second" strings.
 */
package com.nortebex

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortebex.main.CollocationActivity
import com.nortebex.main.HomeActivity
import com.nortebex.main.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CollocationTest {
    @After
    fun forget() = forgetDatabases()

    private fun openFromSplash(): CollocationActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 2500 ms of main-looper time lets the splash's delayed work run before home is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val home = next(splash, HomeActivity::class.java)
        home.findViewById<View>(R.id.button_collocation).performClick()
        return next(home, CollocationActivity::class.java)
    }

    /**
     * Joins componentI and componentII with a space, so "make" and "decision" become "make
     * decision".
     */
    private fun shown(activity: CollocationActivity) = activity.stringsList.map { "${it.componentI} ${it.componentII}" }

    @Test
    fun listsEveryBundledCollocation() {
        val activity = openFromSplash()
        // All twelve collocations, in the order the database returns them.
        assertEquals(listOf("make decision", "make sense", "make progress", "take place", "take advantage", "play role",
            "play part", "draw conclusion", "conduct research", "raise question", "pay attention", "key factor"), shown(activity))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_collocation)
        // The adapter fills rows on a later layout pass, so the test waits for the row before
        // reading its text.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("make decision",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textView_c_content).text.toString())
    }

    @Test
    fun searchListsTheCollocationsOfAFirstWord() {
        val activity = openFromSplash()
        val field = activity.findViewById<EditText>(R.id.editText_search)
        fun search(text: String): List<String> {
            field.setText(text)
            // Fires the search action as the keyboard's search key would; results are read
            // straight back, since the activity queries synchronously.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            return shown(activity)
        }
        assertEquals(listOf("take place", "take advantage"), search("take"))
        // The surrounding spaces are trimmed, and "ma" is a prefix of only the three "make" rows.
        assertEquals(listOf("make decision", "make sense", "make progress"), search(" ma "))
        assertEquals(12, search("").size)
        assertEquals(emptyList<String>(), search("zebra"))
        // The adapter shares the list, so an empty result also empties the RecyclerView.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView_collocation).adapter!!.itemCount)
    }
}
