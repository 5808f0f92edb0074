/*
 * Checks HomeActivity's first-run consent dialog, its navigation buttons and its guide bubbles,
 * then MainActivity's ad behaviour and its microphone permission flow. The ad SDK is observed only
 * through its log messages and its consent preferences.
 */
package com.nortebex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.nortebex.main.CollocationActivity
import com.nortebex.main.HomeActivity
import com.nortebex.main.MainActivity
import com.nortebex.main.Phonetic
import com.nortebex.utils.StoreUserData
import com.nortebex.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After
    fun forget() = forgetDatabases()

    /**
     * Messages logged under the SDK's tag, in order; they pile up over every activity a test
     * launches.
     */
    private fun startApp() = ShadowLog.getLogsForTag("StartApp").map { it.msg }

    /**
     * The preferences file that stores the consent answer.
     */
    private fun consent() = RuntimeEnvironment.getApplication().getSharedPreferences("StartApp", Context.MODE_PRIVATE)

    @Test
    fun consentIsAskedOnceThenTheAdSdkStartsAndLoadsAVideo() {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Nothing reaches the SDK before the dialog is answered.
        assertTrue(startApp().isEmpty())
        dialog.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(dialog.isShowing)
        // The default is true, so only a stored false passes.
        assertFalse(consent().getBoolean("consent", true))
        // Cancel yields three messages in order: the consent answer, the start with consent false,
        // then one video ad load.
        assertEquals(listOf("consent pas=false", "init YOUR_STARTAPP_APP_ID consent=false", "loadAd VIDEO"), startApp())

        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The same dialog is still the latest, so the second launch showed no new one.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // drop(3) skips the first launch's messages. The second launch starts and loads with the
        // stored answer and logs no consent line.
        assertEquals(listOf("init YOUR_STARTAPP_APP_ID consent=false", "loadAd VIDEO"), startApp().drop(3))
    }

    @Test
    fun okGivesConsent() {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick()
        // The default is false, so only a stored true passes.
        assertTrue(consent().getBoolean("consent", false))
        assertEquals("loadAd VIDEO", startApp().last())
    }

    @Test
    fun eachButtonOpensItsScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.button_pronoun).performClick()
        next(home, MainActivity::class.java)
        home.findViewById<View>(R.id.button_phonetic).performClick()
        next(home, Phonetic::class.java)
        home.findViewById<View>(R.id.button_collocation).performClick()
        next(home, CollocationActivity::class.java)
    }

    @Test
    fun guideBubblesShowInOrderEachOnlyOnce() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val titles = ArrayList<String>()
        // single() fails if two bubbles show at once, so the bubbles must come one at a time. Each
        // click dismisses one, and the loop records the first word of the next.
        while (bubbles(home).isNotEmpty()) {
            val bubble = bubbles(home).single()
            titles.add(bubble.text.toString().substringBefore(' '))
            bubble.performClick()
        }
        assertEquals(listOf("Collocation", "The", "Produces"), titles)
        // A fresh HomeActivity shows no bubbles, so the seen state outlives the activity.
        assertTrue(bubbles(Robolectric.buildActivity(HomeActivity::class.java).setup().get()).isEmpty())
    }

    @Test
    fun nativeAdIsFilledAndEveryTwentiethTapShowsTheInterstitial() {
        val server = startDictionary(RuntimeEnvironment.getApplication())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Taking the request off the queue means later checks see only what the tap starts.
            shadowOf(activity).nextStartedActivity // the microphone permission request
            idleUntil { true }
            assertEquals("Placeholder advertiser", activity.findViewById<TextView>(R.id.native_ad_title).text.toString())
            assertEquals("Learn more", activity.findViewById<TextView>(R.id.native_ad_call_to_action).text.toString())

            val field = activity.findViewById<EditText>(R.id.editText_search)
            field.setText("calm")
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView_search_main)
            idleUntil { list.findViewHolderForAdapterPosition(0) != null }
            // With the count at 20, the tap shows the interstitial dialog instead of opening a
            // word, and the count still advances to 21.
            StoreUserData(activity).setInt(Utils.WORD_SEARCH_COUNT, 20)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(21, StoreUserData(activity).getInt(Utils.WORD_SEARCH_COUNT))
        } finally {
            // Stopped in finally, so a failing assertion still shuts the server down.
            server.stop(0)
        }
    }

    @Test
    fun deniedMicrophoneLeadsToTheAppSettingsAndIsAskedAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(activity).nextStartedActivity // the request itself
        // 99 is passed as the request code; a denial makes the activity show an AlertDialog.
        activity.onRequestPermissionsResult(99, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen opens for this app's own package.
        assertEquals("package:com.nortebex", settings.dataString)
        controller.pause().resume()
        // Pausing and resuming asks again, so the latest request is a new one.
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
    }
}
