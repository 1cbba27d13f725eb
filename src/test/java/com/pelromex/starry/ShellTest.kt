/*
 * Checks the app's entry screens under Robolectric: SplashActivity's routing for a signed-in user,
 * LoginActivity's validation, its login against StubServer and its password strength text,
 * WelcomeScreenActivity's greeting and hand-off to chat, the version check LoginActivity runs when
 * it resumes, and logging out from ChatViewActivity's drawer. Each test starts from Shell.start(),
 * and the @After step restores any version a test set, because StubServer's version setting
 * outlives a single test. The Shell object below serves these tests and NotificationsTest. Its
 * start resets state and signIn writes the preferences a login leaves, while setServerVersion and
 * restoreServerVersion work as a pair: the first remembers the server's previous version body and
 * the second posts it back.
 */
package com.pelromex.starry

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.volley.RequestQueue
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import com.pelromex.starry.login.LoginActivity
import com.pelromex.starry.splash.SplashActivity
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.welcomescreen.WelcomeScreenActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Splash routing, log in, welcome, version check and log out. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val app get() = Shell.app
    private val prefs get() = Shell.prefs

    @Before
    fun setUp() = Shell.start()

    /**
     * JUnit runs this even after a failed assertion, so a changed version is not left for the next
     * test.
     */
    @After
    fun restoreVersion() = Shell.restoreServerVersion()

    @Test
    fun splashOpensChatForSignedInUser() {
        // With the login already in preferences, the splash skips login: after a second of looper
        // time it opens chat and finishes.
        Shell.signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(ChatViewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun logInStoresUserAndOpensWelcome() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A username padded with spaces still signs in.
        login.findViewById<EditText>(R.id.edittext_username).setText(" asha ")
        login.findViewById<EditText>(R.id.edittext_password).setText("Asha@2026")
        login.findViewById<View>(R.id.btn_login).performClick()
        // peek rather than next, so the wait does not consume the intent read on the next line.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(WelcomeScreenActivity::class.java.name, next.component!!.className)
        assertEquals("Asha Rao", next.getStringExtra("DisplayName"))
        // A successful login sets LOGINSTATUS and stores the user as a JSON string under USERINFO,
        // with empID and mail from the server's answer.
        assertTrue(prefs.getBoolean("LOGINSTATUS", false))
        val user = JSONObject(prefs.getString("USERINFO", null)!!)
        assertEquals("E1001", user.getString("empID"))
        assertEquals("asha.rao@example.com", user.getString("mail"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun emptyFieldOrWrongPasswordKeepsLoginScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<Button>(R.id.btn_login)
        // The checks run in order, empty username first and then empty password, each with its own
        // toast; only with both filled does a tap reach the server, whose rejection arrives later.
        button.performClick()
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.edittext_username).setText("asha")
        button.performClick()
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.edittext_password).setText("wrong")
        button.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Invalid username or password." }
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast())
        // After the rejection the button is enabled for another try, and nothing is stored or
        // started.
        assertTrue(button.isEnabled)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(prefs.getBoolean("LOGINSTATUS", false))
    }

    @Test
    fun passwordStrengthFollowsCharacterKinds() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val password = login.findViewById<EditText>(R.id.edittext_password)
        val strength = login.findViewById<TextView>(R.id.strengthView)
        // Worked cases: 3 characters show nothing, 4 lowercase letters are Weak, an uppercase
        // letter and a digit give Moderate, and a symbol on top of those gives Strong; the text
        // follows each change of the field.
        password.setText("abc")
        assertEquals("", strength.text.toString())
        password.setText("abcd")
        assertEquals("----- Weak Password", strength.text.toString())
        password.setText("Abc1")
        assertEquals("----- Moderate Password", strength.text.toString())
        password.setText("Abc1!")
        assertEquals("----- Strong Password", strength.text.toString())
    }

    @Test
    fun welcomeGreetsThenOpensChat() {
        val intent = Intent(app, WelcomeScreenActivity::class.java).putExtra("DisplayName", "Asha Rao")
        val welcome = Robolectric.buildActivity(WelcomeScreenActivity::class.java, intent).setup().get()
        // The greeting is "Welcome, " followed by the DisplayName extra; after a second of looper
        // time the screen opens chat and finishes.
        assertEquals("Welcome, Asha Rao", welcome.findViewById<TextView>(R.id.welcomeText).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(ChatViewActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun currentVersionShowsNoDialog() {
        var answered = false
        // The listener on MySingleton's Volley queue records that a request has finished, so the
        // no-dialog assertion is not made before the version answer arrives.
        val listener = RequestQueue.RequestFinishedListener<Any> { answered = true }
        MySingleton.getInstance(app).requestQueue!!.addRequestFinishedListener(listener)
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        idleUntil { answered }
        // Removed so the listener does not stay on MySingleton's queue after this test.
        MySingleton.getInstance(app).requestQueue!!.removeRequestFinishedListener(listener)
        assertTrue(answered)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun oldVersionOffersUpdate() {
        // Current 2.8.0 is newer than the app's 2.7.2 named in the message, while minimum 2.5.0 is
        // not above it, so the update is only offered and Later is shown.
        Shell.setServerVersion("2.8.0", "2.5.0")
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Starry 2.8.0 is available (you have 2.7.2). Please update to get the latest features.",
                dialog.findViewById<TextView>(R.id.alertdescription)!!.text.toString())
        val later = dialog.findViewById<Button>(R.id.dialogNoBtn)!!
        assertEquals(View.VISIBLE, later.visibility)
        later.performClick()
        assertFalse(dialog.isShowing)

        // Pausing and resuming runs the check again; the identity comparison waits for a new
        // dialog rather than the dismissed one.
        controller.pause().resume()
        idleUntil { ShadowDialog.getLatestDialog() !== dialog }
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // Update starts an ACTION_VIEW intent for the download link and closes the dialog.
        again.findViewById<Button>(R.id.dialogYesBtn)!!.performClick()
        val open = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://portal.example/download/starry.apk", open.dataString)
        assertFalse(again.isShowing)
    }

    @Test
    fun forcedUpdateHidesLaterAndCannotBeCancelled() {
        // Minimum 2.8.0 is above the app's 2.7.2, so the update is forced: Later is GONE and the
        // dialog cannot be cancelled.
        Shell.setServerVersion("2.8.0", "2.8.0")
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.dialogNoBtn)!!.visibility)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun logOutFromDrawer() {
        Shell.signIn()
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        val drawer = chat.findViewById<DrawerLayout>(R.id.drawer)
        val menu = chat.findViewById<NavigationView>(R.id.nv).menu
        drawer.openDrawer(GravityCompat.START)
        // Each idle lets the drawer's state change run on the main looper; choosing the version
        // item with the drawer open closes the drawer.
        shadowOf(Looper.getMainLooper()).idle()
        menu.performIdentifierAction(R.id.version, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        menu.performIdentifierAction(R.id.logout, 0)
        val first = ShadowDialog.getLatestDialog()
        // Answering No closes the first logout dialog and keeps LOGINSTATUS true.
        first.findViewById<Button>(R.id.dialogNoBtn).performClick()
        assertFalse(first.isShowing)
        assertTrue(prefs.getBoolean("LOGINSTATUS", false))

        menu.performIdentifierAction(R.id.logout, 0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.dialogYesBtn).performClick()
        // The default here is true, so this passes only if Yes stored false; a key left alone or
        // removed would read true.
        assertFalse(prefs.getBoolean("LOGINSTATUS", true))
        assertEquals(LoginActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertTrue(chat.isFinishing)
    }
}

/** Helpers of the shell and notification tests. */
object Shell {
    /**
     * Getters, so they follow the application Robolectric creates for each test.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The private preferences file named after the package, which the app reads for LOGINSTATUS
     * and USERINFO, as the tests show.
     */
    val prefs: SharedPreferences get() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

    /** A fresh app as the host starts it: the stand-in server, no database singleton, no app
     *  flags left by another test, and the manifest's FirebaseInitProvider (Robolectric installs
     *  no content providers by itself). */
    fun start() {
        resetAppState()
        // The field is static, hence the null receiver in setBoolean; setting it false means
        // pushes are handled as if no screen were shown until a test sets up an activity.
        MyApplication::class.java.getDeclaredField("isActivityVisible").apply { isAccessible = true }.setBoolean(null, false)
        // Cleared so a value set by an earlier test cannot decide this one.
        MyApplication.isNotificationSource = false
        MyApplication.isNotification_status_change = false
        StubServer.use()
        startProviders()
    }

    /** Signs asha in as a successful login leaves the preferences. */
    fun signIn() {
        // commit() writes synchronously, so the values are in place before the test's next line
        // runs.
        prefs.edit().putBoolean("LOGINSTATUS", true)
                .putString("USERINFO", """{"displayName":"Asha Rao","empID":"E1001","mail":"asha.rao@example.com"}""")
                .commit()
    }

    /**
     * The server's version body from before this test's first change; null means there is nothing
     * to restore.
     */
    private var savedVersion: String? = null

    /** Sets the current and minimum version the stand-in server's version check compares with. */
    fun setServerVersion(current: String, minimum: String) {
        val old = postVersion("""{"versionNumber":"$current","minimumVersion":"$minimum"}""")
        // Only the first previous value is kept, so after two changes in one test the restore
        // still returns to the version the test began with.
        if (savedVersion == null) savedVersion = old
    }

    /** Gives the shared stand-in server back the versions it had before setServerVersion. */
    fun restoreServerVersion() {
        savedVersion?.let { postVersion(it) }
        // Cleared so a later test that changes nothing does not post the old body again.
        savedVersion = null
    }

    /**
     * POSTs body to StubServer's /stub/version and returns the response body, which
     * setServerVersion keeps as the previous version; reading inputStream sends the request and
     * throws IOException on an error status, failing the test.
     */
    private fun postVersion(body: String): String {
        val connection = URL(StubServer.url + "/stub/version").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.use { String(it.readBytes()) }
    }
}
