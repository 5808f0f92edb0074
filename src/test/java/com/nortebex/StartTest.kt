/*
 * Robolectric tests of the splash screen's timed hand-off to HomeActivity, which advance the main
 * looper's clock by hand so the delay can be bracketed on both sides.
 */
package com.nortebex

import android.os.Looper
import com.nortebex.main.HomeActivity
import com.nortebex.main.SplashActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensHomeAfterTwoAndAHalfSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 2400 ms nothing has started yet; after 200 ms more (2600 in all), Home has been
        // started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        next(splash, HomeActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backOnTheSplashStartsNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onBackPressed()
        // Five seconds is well past the delay, so a launch that was cancelled by back would have
        // shown up by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
