/*
 * Starts the splash screen under Robolectric without writing any login state, waits until it
 * queues the next screen to start, and checks that the screen is the login activity.
 */
package com.pelromex.starry

import com.pelromex.starry.login.LoginActivity
import com.pelromex.starry.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchWithNoOneSignedInReachesLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Splash starts its next screen later, not during setup(), so the test idles until an
        // intent is queued; peek leaves that intent in place for the assertion.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
