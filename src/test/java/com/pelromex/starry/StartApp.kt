/*
 * Follows the launch chain from SplashActivity one screen at a time: it waits until the current
 * activity has started another, builds that one from the recorded intent, and stops when no
 * further start is queued. The last screen's decor view is then walked for visible texts, with a
 * bracketed hint standing in for an empty field. It is also drawn into a PNG named after the
 * activity's class, and native graphics mode with the fixed screen qualifiers makes that drawing
 * real pixels at a fixed size.
 */
package com.pelromex.starry

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelromex.starry.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone does (not part of the test run): the stand-in server, then the
 * manifest's application and launcher activity, following each screen it opens, and reports the
 * screen reached with its visible texts and a screenshot in target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        Shell.start()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val current = activity
            idleUntil { shadowOf(current).peekNextStartedActivity() != null }
            // A null intent means nothing further was started, which ends the loop.
            val next: Intent = shadowOf(current).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("SCREEN ${activity.javaClass.name}")
        texts.forEach { println("  TEXT $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${file.absolutePath}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A hidden or gone view is skipped together with all its children, so only what shows on
        // screen is reported.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            texts.add(if (view.text.isNotEmpty()) view.text.toString() else "[${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
