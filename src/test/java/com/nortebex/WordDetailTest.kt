/*
 * Robolectric tests of WordDetailActivity: saving the opened word in Room, speaking it with the
 * system's pitch and rate, and recording, playing and deleting one clip per word. Each test opens
 * the activity with detailIntent, and dao reads the same WordRoomDatabase singleton the activity
 * writes to; After drops that singleton. The recorder, the player and text-to-speech are
 * Robolectric shadows, so the test supplies the recorded file and its media length itself.
 */
package com.nortebex

import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ImageView
import com.nortebex.main.WordDetailActivity
import com.nortebex.roomdb.WordRoomDatabase
import com.nortebex.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WordDetailTest {
    /**
     * A getter, not a stored value, so each access fetches the current singleton rather than one
     * closed by forgetDatabases.
     */
    private val dao get() = WordRoomDatabase.getWordRoomDatabase(RuntimeEnvironment.getApplication())!!.wordDao()

    @After
    fun forget() = forgetDatabases()

    private fun open(word: String) = Robolectric.buildActivity(WordDetailActivity::class.java, detailIntent(word)).setup()

    private fun tap(activity: WordDetailActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    @Test
    fun openingAWordSavesItOnce() {
        // Opening the word twice still leaves one row, and an empty audioFile means no recording
        // has been made.
        open("calm")
        open("calm")
        val rows = dao.getAll()
        assertEquals(1, rows.size)
        assertEquals("calm", rows[0].word)
        assertEquals(Utils.TYPE_SAVED, rows[0].itemType)
        assertEquals("", rows[0].audioFile)
    }

    @Test
    fun sayUsesTheSystemPitchAndRateAndSlowHalvesTheRate() {
        // A stored pitch of 150 becomes 1.5f, and 150 is passed back to the engine unchanged.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().contentResolver, "tts_default_pitch", 150)
        val activity = open("calm").get()
        assertEquals(1.5f, activity.pitchValue)
        fun sayAndRead(): Bundle {
            tap(activity, R.id.imageView_say)
            val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
            assertEquals("calm", shadowOf(tts).lastSpokenText)
            // The parameters given to the last speak call are read from the TextToSpeech object's
            // mParams field.
            return ReflectionHelpers.getField(tts, "mParams")
        }
        assertEquals(150, sayAndRead().getInt(TextToSpeech.Engine.KEY_PARAM_PITCH))
        assertEquals(100, sayAndRead().getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
        // Each tap toggles slow speech: rate 100 becomes 50 and then goes back to 100.
        tap(activity, R.id.imageView_slow_speech)
        assertEquals(50, sayAndRead().getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
        tap(activity, R.id.imageView_slow_speech)
        assertEquals(100, sayAndRead().getInt(TextToSpeech.Engine.KEY_PARAM_RATE))

        tap(activity, R.id.imageView_speech_settings)
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun recordStopsStoresPlaysAndDeletes() {
        val controller = open("calm")
        val activity = controller.get()
        val delete = activity.findViewById<ImageView>(R.id.imageView_delete_audio)
        val path = activity.FILE_RECORDING
        tap(activity, R.id.imageView_start_record)
        assertTrue(activity.isRecording)
        assertEquals(path, shadowOf(activity.mediaRecorder).outputPath)
        // Until the recorder has written its file, a tap starts recording again rather than stopping.
        File(path).writeBytes(ByteArray(64))
        // The player shadow needs media info for this path: a 1000 ms clip with no preparation
        // delay, so it starts playing at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        tap(activity, R.id.imageView_start_record)
        assertFalse(activity.isRecording)
        assertNull(activity.mediaRecorder)
        // Stopping a recording stores its path on the word's row and shows the delete button.
        assertEquals(path, dao.findItem("calm").audioFile)
        assertEquals(View.VISIBLE, delete.visibility)

        // With a clip saved, the record button plays it; a second tap stops playback and releases
        // the player.
        tap(activity, R.id.imageView_start_record)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        tap(activity, R.id.imageView_start_record)
        assertFalse(activity.isPlaying)
        assertNull(activity.mediaPlayer)
        tap(activity, R.id.imageView_play_recording)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        // Played to its end, the clip is let go, and the next tap plays it again.
        val finished = activity.mediaPlayer!!
        // Two seconds of looper time pass the 1000 ms clip, so its completion runs, and END shows
        // the player was released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).state)
        tap(activity, R.id.imageView_play_recording)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        tap(activity, R.id.imageView_play_recording)
        assertNull(activity.mediaPlayer)

        // Reopened, the saved recording plays on the record button's first tap.
        val again = open("calm")
        assertEquals(View.VISIBLE, again.get().findViewById<View>(R.id.imageView_delete_audio).visibility)
        tap(again.get(), R.id.imageView_start_record)
        assertFalse(again.get().isRecording)
        assertTrue(again.get().mediaPlayer!!.isPlaying)
        // Pausing releases the player.
        again.pause()
        assertNull("leaving stops playback", again.get().mediaPlayer)

        // Delete removes both the file and the stored path, then hides itself.
        tap(activity, R.id.imageView_delete_audio)
        assertFalse(File(path).exists())
        assertEquals("", dao.findItem("calm").audioFile)
        assertEquals(View.GONE, delete.visibility)

        // Closing the screen mid-recording stops the recorder and keeps what it recorded.
        tap(activity, R.id.imageView_start_record)
        val recorder = activity.mediaRecorder!!
        // Tearing the activity down while recording releases the recorder, and its output path
        // stays on the row.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)
        assertEquals(activity.FILE_RECORDING, dao.findItem("calm").audioFile)
    }
}
