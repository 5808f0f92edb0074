/*
 * Checks the Phonetic screen: its two-column phoneme grid and its banner, and that each tap plays
 * the cell's sound on a player of its own, including after a rotation. It also checks that the
 * guide bubble shows only once.
 */
package com.nortebex

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortebex.main.Phonetic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneticTest {
    @Test
    fun gridShowsEveryPhonemeInTwoColumnsInOrder() {
        val activity = Robolectric.buildActivity(Phonetic::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.letters)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val adapter = grid.adapter!!
        // Binds each position into a fresh holder by hand, so cells off screen are checked too.
        val letters = (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(grid, 0)
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.text).text.toString()
        }
        // Thirty-seven symbols in adapter order; "u" appears twice, at positions 2 and 35.
        assertEquals(("b v u aʊ k ʧ ɒ ə z j d ʌ f ʤ g ɔ: i: h eɪ aɪ l ɑ: m n p ɪ 3: e s ʃ æ ʒ ɔɪ t w u r").split(" "), letters)
        // The banner must be the first child of the layout.
        assertTrue("banner first", activity.findViewById<android.view.ViewGroup>(R.id.ll).getChildAt(0) is com.facebook.ads.AdView)
    }

    @Test
    fun tappingACellPlaysItsSoundOnItsOwnPlayer() {
        val players = ArrayList<ShadowMediaPlayer>()
        // Records every MediaPlayer the activity creates from here on.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val controller = Robolectric.buildActivity(Phonetic::class.java).setup()
        val activity = controller.get()
        // A 300 ms duration for the sound resource, so the players finish within the 400 ms idled
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.nortebex/" + R.raw.green),
            ShadowMediaPlayer.MediaInfo(300, 0))
        val grid = activity.findViewById<RecyclerView>(R.id.letters)
        // Scrolling 300 px brings position 16 into the laid-out rows.
        grid.scrollBy(0, 300)
        idleUntil { grid.findViewHolderForAdapterPosition(16) != null }
        val cell = grid.findViewHolderForAdapterPosition(16)!!.itemView
        assertEquals("i:", (cell as TextView).text.toString())
        // Two taps on one cell must give two started players, not one reused player.
        repeat(2) { tap(grid, cell) }
        assertEquals(2, players.size)
        players.forEach {
            assertEquals(R.raw.green, it.sourceResId)
            assertEquals(ShadowMediaPlayer.State.STARTED, it.state)
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // 400 ms is past the 300 ms clip, so both players have finished and been released.
        players.forEach { assertEquals(ShadowMediaPlayer.State.END, it.state) }

        // Turning the phone after scrolling: the new grid lays out from part-way down.
        (grid.layoutManager as GridLayoutManager).scrollToPositionWithOffset(16, 0)
        idleUntil { true }
        // Adds the land qualifier, so configurationChange recreates the activity with a new grid.
        RuntimeEnvironment.setQualifiers("+land")
        val turned = controller.configurationChange().visible().get()
        val newGrid = turned.findViewById<RecyclerView>(R.id.letters)
        idleUntil { newGrid.findViewHolderForAdapterPosition(16) != null }
        tap(newGrid, newGrid.findViewHolderForAdapterPosition(16)!!.itemView)
        // The third player, created by the tap on the recreated grid, is the one playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        assertEquals(3, players.size)
    }

    /**
     * Sends a down and an up 20 ms apart at the cell's centre, in grid coordinates, through the
     * grid. Whatever touch listener the grid has then sees a tap.
     */
    private fun tap(grid: RecyclerView, cell: View) {
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        val time = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun guideShowsOnceAndClosingItHidesTheGuideButton() {
        val activity = Robolectric.buildActivity(Phonetic::class.java).setup().get()
        val bubble = bubbles(activity).single()
        assertEquals("Press each phoneme to hear its sound", bubble.text.toString())
        bubble.performClick()
        idleUntil { true }
        // Closing the guide also hides button2.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button2).visibility)
        assertTrue(bubbles(activity).isEmpty())
        val again = Robolectric.buildActivity(Phonetic::class.java).setup().get()
        // A new Phonetic activity shows no bubble, so the closed state is kept.
        assertTrue(bubbles(again).isEmpty())
    }
}
