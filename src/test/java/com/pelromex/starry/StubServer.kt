package com.pelromex.starry

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/**
 * Starts the stand-in backend (stubs/server.py) once per test JVM on a free local port and points
 * the app at it through the starry.server setting.
 */
object StubServer {
    val url: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/server.py", port.toString())
                .redirectOutput(File("target/stub-server.log")).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 10000
        while (true) {
            try { Socket("127.0.0.1", port).close(); break } catch (e: Exception) {
                if (System.currentTimeMillis() > deadline) throw IllegalStateException("stub server did not start")
                Thread.sleep(50)
            }
        }
        "http://127.0.0.1:$port"
    }

    fun use() {
        System.setProperty("starry.server", url)
    }
}

/** Runs the main looper, letting background work (Volley, AsyncTask) post back, until done() or 10 s. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * What a phone does when it starts the app's process and Robolectric leaves out: it creates the
 * manifest's content providers (FirebaseInitProvider among them, which starts the default FirebaseApp).
 */
fun startProviders() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    com.google.firebase.FirebaseApp.clearInstancesForTest()
    val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
    for (provider in info.providers ?: arrayOf()) {
        org.robolectric.Robolectric.setupContentProvider(
                Class.forName(provider.name).asSubclass(android.content.ContentProvider::class.java), provider.authority)
    }
}

/** Drops the app's database singleton, which would otherwise carry one test's rows into the next. */
fun resetAppState() {
    com.pelromex.starry.database.database.AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
        isAccessible = true
        set(null, null)
    }
}
