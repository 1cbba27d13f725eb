/*
 * Drives the notification features of the app through Robolectric and checks each one against
 * StubServer's data. It covers syncing into the notification DAO and the unread badge on
 * ChatViewActivity, the DetailNotificationActivity list and what tapping a row opens, and
 * NotificationWebViewActivity's lookup by time. It also covers pushes handled by
 * StarryFirebaseMessagingService, DialogActivity, and the screens a posted notification's tap
 * reaches through SplashActivity. setUp gives every test fresh app state and the signed-in user
 * E1001 before anything else runs, and the lazily fetched served array is the expected content,
 * compared by position and by _id. Tests that need stored rows call sync() themselves, calling
 * visited() first when those rows should count as unread, and the Instrumentation shadow in
 * @Config lets startedActivities read back intents started as a task stack.
 */
package com.pelromex.starry

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.firebase.StarryFirebaseMessagingService
import com.pelromex.starry.splash.SplashActivity
import com.pelromex.starry.utils.CallNotifications
import com.pelromex.starry.welcomescreen.DetailNotificationActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Notification sync and badge, the list, opening one, pushes and where they lead. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NotificationsTest.StackLoggingInstrumentation::class])
class NotificationsTest {
    /** Robolectric logs the activities started through execStartActivities but not through the
     *  AsUser form that android.app.TaskStackBuilder takes; this logs those too. */
    @Implements(Instrumentation::class)
    class StackLoggingInstrumentation : ShadowInstrumentation() {
        /**
         * Forwards to execStartActivities with the same context, tokens, target, intents and
         * options, dropping only userId, so ShadowInstrumentation records every intent of the
         * stack; returning 0, the platform's success code, means the caller raises no start error.
         */
        @Implementation
        protected fun execStartActivitiesAsUser(who: Context, thread: IBinder?, token: IBinder?, target: Activity?,
                                                intents: Array<Intent>, options: Bundle?, userId: Int): Int {
            execStartActivities(who, thread, token, target, intents, options)
            return 0
        }
    }

    /**
     * These are getters, so each access asks again; a stored property would be evaluated when
     * JUnit constructs the test, before setUp has reset the app.
     */
    private val app get() = Shell.app
    private val dao get() = AppDatabase.getDatabase(app)!!.notificationInfoDao()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** asha's notifications as the stand-in server answers them, newest first. */
    private val served: JSONArray by lazy { JSONArray(URL(StubServer.url + "/api/v1/getInappNotifications/E1001").readText()) }

    /**
     * Shell.start resets the app first, and signIn comes after it so the login is written onto
     * that fresh state.
     */
    @Before
    fun setUp() {
        Shell.start()
        Shell.signIn()
    }

    /** Marks the app as visited, so newly synced notifications count as unread. */
    private fun visited() = Shell.prefs.edit().putBoolean("HAS_VISISTED_BEFORE", true).commit()

    /** Syncs as the splash does and waits for the unread count. */
    private fun sync(): Int {
        // Starts below any real count, so the wait can tell a callback that reported 0, as the
        // first sync does, from no callback yet.
        var count = -1
        // The count arrives through the listener, not as a return value, so the callback only
        // records it and the next line waits for it.
        CallNotifications().notificationApirequest("E1001", app, object : NotificationCountListner {
            override fun notificationCountCallBack(c: Int) { count = c }
        })
        idleUntil { count >= 0 }
        return count
    }

    private fun push(type: String, datetime: String) {
        // setupService runs the service's creation lifecycle, so onMessageReceived runs on a
        // created service rather than a bare instance.
        val service = Robolectric.setupService(StarryFirebaseMessagingService::class.java)
        // title and body fill the posted notification or the dialog, datetime is what the opened
        // screen later gets as coming_msg_time or newsletterid, and notificationType picks the
        // notification path (posted as id 1123) or the newsletter path (id 1124).
        service.onMessageReceived(RemoteMessage.Builder("x").addData("title", "Hello").addData("body", "A new message")
                .addData("datetime", datetime).addData("notificationType", type).build())
    }

    /**
     * Drains the activity's queue: nextStartedActivity removes and returns the oldest intent, and
     * its null ends the sequence, so a second call returns an empty list.
     */
    private fun startedActivities(from: Activity): List<Intent> =
            generateSequence { shadowOf(from).nextStartedActivity }.toList()

    /**
     * visited() must come before the activity, because ChatViewActivity syncs on setup and decides
     * read or unread as it stores rows; with every row unread, the badge text and the DAO's count
     * for status "0" both equal served's length.
     */
    @Test
    fun chatBadgeShowsUnreadCountAndOpensList() {
        visited()
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        val badge = chat.findViewById<View>(R.id.notiCountBack)
        idleUntil { badge.visibility == View.VISIBLE }
        assertEquals(served.length().toString(), chat.findViewById<TextView>(R.id.notification).text.toString())
        assertEquals(served.length(), dao.getUnreadNotificationCount("0"))

        // Tapping the badge opens the list for the signed-in user, carrying empID E1001.
        chat.findViewById<View>(R.id.badgeLayout).performClick()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(DetailNotificationActivity::class.java.name, next.component!!.className)
        assertEquals("E1001", next.getStringExtra("empID"))
    }

    /**
     * The callback is called directly with no sync: 120 is above 99 and shows as "99+", while 0
     * hides the badge by making notiCountBack GONE.
     */
    @Test
    fun badgeCapsAt99AndHidesAtZero() {
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        chat.notificationCountCallBack(120)
        assertEquals("99+", chat.findViewById<TextView>(R.id.notification).text.toString())
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.notiCountBack).visibility)
        chat.notificationCountCallBack(0)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.notiCountBack).visibility)
    }

    /**
     * Without visited() the first sync reports 0 unread yet stores every served row; after the
     * table is cleared, the second sync reports all of them unread, so storing as read applies
     * only to the first sync.
     */
    @Test
    fun firstSyncStoresAllAsReadLaterOnesUnread() {
        assertEquals(0, sync())
        assertEquals(served.length(), dao.getAllNotification().size)
        dao.clearAllNotification()
        assertEquals(served.length(), sync())
    }

    @Test
    fun lookingUpAnIdThatNoNotificationHasFindsNothing() {
        // sync() fills the table first, so the null comes from a miss among stored rows rather
        // than from an empty table.
        sync()
        // The synced ids ("nt1".."nt4") all sort after "1", but none equals it.
        assertNull(dao.getNotificationInfo(1))
    }

    /**
     * Started with empID and no coming_source, the list loads its rows after setup, so the wait
     * holds until the adapter has one row per served entry; row i's title must then equal served
     * entry i's title.
     */
    @Test
    fun listShowsNotificationsNewestFirstAndBackReturns() {
        val list = Robolectric.buildActivity(DetailNotificationActivity::class.java,
                Intent(app, DetailNotificationActivity::class.java).putExtra("empID", "E1001")).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.notification_recycler)
        idleUntil { recycler.adapter!!.itemCount == served.length() }
        assertEquals(served.length(), recycler.adapter!!.itemCount)
        for (i in 0 until served.length()) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // every served row has to fit on screen for the !! to hold.
            val row = recycler.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(served.getJSONObject(i).getString("title"), row.findViewById<TextView>(R.id.title_message).text.toString())
        }
        // Opened this way, back only finishes the list and starts nothing, unlike the task-root
        // case below.
        list.onBackPressed()
        assertTrue(list.isFinishing)
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun broadcastCellOpensList() {
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        // Searches the view tree depth first for the first view with id grid whose option TextView
        // reads "Broadcast", giving null when none exists yet.
        fun cell(v: View): View? = if (v.id == R.id.grid && v.findViewById<TextView>(R.id.option)?.text == "Broadcast") v
                else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { cell(g.getChildAt(it)) } }
        // The grid cells are filled after setup, so the search is retried until the Broadcast cell
        // appears.
        idleUntil { cell(chat.window.decorView) != null }
        cell(chat.window.decorView)!!.performClick()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(DetailNotificationActivity::class.java.name, next.component!!.className)
        assertEquals("E1001", next.getStringExtra("empID"))
    }

    @Test
    fun listAsTaskRootGoesBackToChat() {
        sync()
        // coming_source "notification_details_screen" is the value the web page's back sends to
        // the list; with it, back starts ChatViewActivity before finishing.
        val list = Robolectric.buildActivity(DetailNotificationActivity::class.java,
                Intent(app, DetailNotificationActivity::class.java).putExtra("coming_source", "notification_details_screen")).setup().get()
        list.onBackPressed()
        assertEquals(ChatViewActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun openingRowsMarksReadAndOpensContent() {
        visited()
        sync()
        // Only create() runs here so the observer is registered before start and resume trigger
        // the first reload; registering later could miss an onChanged and the wait for two reloads
        // would not be met.
        val controller = Robolectric.buildActivity(DetailNotificationActivity::class.java).create()
        val list = controller.get()
        val recycler = list.findViewById<RecyclerView>(R.id.notification_recycler)
        var reloads = 0
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloads++ }
        })
        controller.start().postCreate(null).resume().visible()
        // The list reloads on resume and again when its own refresh lands; rows are tapped after both.
        idleUntil { reloads >= 2 }
        // Finds a row's position by its _id in served, which works because the list keeps served's
        // order; the holder is looked up anew on each call since reloads rebind rows.
        fun row(id: String): View {
            val pos = (0 until served.length()).first { served.getJSONObject(it).getString("_id") == id }
            return recycler.findViewHolderForAdapterPosition(pos)!!.itemView
        }
        // With visited() before sync(), nt1 starts unread and its title is bold; after the tap and
        // the relayout it causes, the title is normal.
        assertEquals(Typeface.BOLD, row("nt1").findViewById<TextView>(R.id.title_message).typeface.style)
        row("nt1").performClick()
        // The tap updates the row through the adapter, which requests a layout; waiting for it to
        // finish lets the next lookup see the rebound row.
        idleUntil { !recycler.isLayoutRequested }
        assertEquals(Typeface.NORMAL, row("nt1").findViewById<TextView>(R.id.title_message).typeface.style)
        assertTrue(MyApplication.isNotification_status_change)
        // The status is written after the tap returns, so the test waits until the unread count
        // drops by exactly one, from 4 to 3 with the four synced ids.
        idleUntil { dao.getUnreadNotificationCount("0") == served.length() - 1 }
        // A read row is stored with status "1"; unread rows are the ones counted with status "0".
        assertEquals("1", dao.getAllNotification().first { it.notification_id == "nt1" }.status)
        val page = shadowOf(list).nextStartedActivity
        assertEquals(NotificationWebViewActivity::class.java.name, page.component!!.className)
        // nt1 is served's first entry, so the page receives that entry's longMessage under the
        // LongMessage extra.
        assertEquals(served.getJSONObject(0).getString("longMessage"), page.getStringExtra("LongMessage"))
        val text = Robolectric.buildActivity(NotificationWebViewActivity::class.java, page).setup().get()
        val loaded = shadowOf(text.findViewById<WebView>(R.id.webview)).lastLoadData.data
        // The page hands the message to the WebView as Base64-encoded data, so the content is
        // decoded before the text is searched.
        assertTrue(String(Base64.decode(loaded, Base64.DEFAULT)).contains("Holiday notice"))

        // An image row opens the same page type, but its WebView loads a URL ending in the image's
        // path instead of data.
        row("nt2").performClick()
        val image = shadowOf(list).nextStartedActivity
        val web = Robolectric.buildActivity(NotificationWebViewActivity::class.java, image).setup().get()
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl.endsWith("/images/holiday-list-2027.png"))

        // A link row starts an ACTION_VIEW intent for its URL rather than an in-app page.
        row("nt3").performClick()
        val browser = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://portal.example/payslips/2026-11", browser.dataString)
        // On a phone with no app for the link, the tap tells so instead of closing the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // Waits out the earlier tap's relayout so row("nt3") finds a bound holder again.
        idleUntil { !recycler.isLayoutRequested }
        row("nt3").performClick()
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationByIdShowsMessageAndBackMarksRead() {
        // Without visited() every synced row is stored read; nt1 is set back to "0" so the page's
        // back action has exactly one unread row to mark.
        sync()
        dao.updateNotificationStatus("nt1", "0")
        // messaging_service with coming_msg_time is the intent a push leads to; the page finds its
        // notification from that time, since no message is passed as an extra.
        val intent = Intent(app, NotificationWebViewActivity::class.java).putExtra("coming_source", "messaging_service")
                .putExtra("coming_msg_time", "1797445200000")
        val page = Robolectric.buildActivity(NotificationWebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webview))
        // The lookup and load finish after setup returns, so the test waits for loadData before
        // decoding.
        idleUntil { web.lastLoadData != null }
        assertTrue(String(Base64.decode(web.lastLoadData.data, Base64.DEFAULT)).contains("Holiday notice"))

        // Back marks the shown notification read, leaving 0 unread, and starts the list as a new
        // task with coming_source notification_details_screen.
        page.onBackPressed()
        idleUntil { dao.getUnreadNotificationCount("0") == 0 }
        assertEquals(0, dao.getUnreadNotificationCount("0"))
        val list = shadowOf(page).nextStartedActivity
        assertEquals(DetailNotificationActivity::class.java.name, list.component!!.className)
        assertEquals("notification_details_screen", list.getStringExtra("coming_source"))
        // Checked by masking, since other flags may be set alongside FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(list.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun pushInBackgroundPostsNotificationThatOpensIt() {
        // No activity is set up after Shell.start, so the push is posted as notification 1123
        // instead of opening a dialog.
        push("notification", "1797445200000")
        idleUntil { shadowOf(manager).getNotification(1123) != null }
        val posted = shadowOf(manager).getNotification(1123)
        // The notification's channel id has to name a channel that exists in the manager, and its
        // heads-up view uses the app's custom layout.
        assertEquals("Starry", posted.channelId)
        assertNotNull(manager.getNotificationChannel("Starry"))
        assertEquals("Hello", shadowOf(posted).contentTitle)
        assertEquals("A new message", shadowOf(posted).contentText)
        assertEquals(R.layout.headsupcustomlayout, posted.headsUpContentView.layoutId)
        assertTrue(MyApplication.isNotificationSource)

        // savedIntent is the intent wrapped in the content PendingIntent, so launching the splash
        // with it replays the user's tap.
        val tap = shadowOf(posted.contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        // Advances the main looper by a second so the splash's delayed routing runs; the splash
        // can start more than one activity, and only the one carrying coming_msg_time is the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val page = startedActivities(splash).single { it.hasExtra("coming_msg_time") }
        assertEquals(NotificationWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("1797445200000", page.getStringExtra("coming_msg_time"))
    }

    @Test
    fun newsletterPushPostsNotificationThatOpensNewsletter() {
        // A newsletter push is posted under id 1124, and its tap leads through the splash to
        // NativeExpressoActivity with the push's datetime as newsletterid.
        push("newsletter", "1797327000000")
        idleUntil { shadowOf(manager).getNotification(1124) != null }
        val posted = shadowOf(manager).getNotification(1124)
        assertNotNull(posted)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val pager = startedActivities(splash).single { it.hasExtra("newsletterid") }
        assertEquals(NativeExpressoActivity::class.java.name, pager.component!!.className)
        assertEquals("1797327000000", pager.getStringExtra("newsletterid"))
    }

    @Test
    fun pushWhileVisibleOpensDialog() {
        // Setting up any activity marks the app visible, so the push below opens DialogActivity
        // from the application context instead of posting id 1123.
        Robolectric.buildActivity(DetailNotificationActivity::class.java).setup()
        push("notification", "1797445200000")
        // peek leaves the intent queued, so the next line can take it from the application's
        // queue.
        idleUntil { shadowOf(app as Application).peekNextStartedActivity()?.component?.className == DialogActivity::class.java.name }
        val dialog = shadowOf(app as Application).nextStartedActivity
        assertEquals(DialogActivity::class.java.name, dialog.component!!.className)
        assertEquals("Hello", dialog.getStringExtra("NOTI_TITLE"))
        assertEquals("A new message", dialog.getStringExtra("NOTI_MESSAGE"))
        assertNull(shadowOf(manager).getNotification(1123))
    }

    @Test
    fun aSecondPushOfTheOtherTypeWhileTheDialogIsOpenOpensItsOwnScreen() {
        Robolectric.buildActivity(DetailNotificationActivity::class.java).setup()
        // Waits until the application has started something, then takes that intent off the queue.
        val started = { idleUntil { shadowOf(app as Application).peekNextStartedActivity() != null }; shadowOf(app as Application).nextStartedActivity }
        push("newsletter", "1797327000000")
        // The first push, a newsletter, opens the dialog, which is built from the intent it
        // started.
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, started()).setup()
        push("notification", "1797445200000")
        // The second push, of type notification, reaches the open dialog through onNewIntent, and
        // View then follows the newer intent's type and time.
        dialog.newIntent(started())
        dialog.get().findViewById<Button>(R.id.view_btn).performClick()
        val page = shadowOf(dialog.get()).nextStartedActivity
        assertEquals(NotificationWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("1797445200000", page.getStringExtra("coming_msg_time"))
    }

    @Test
    fun dialogViewOpensNotificationOrNewsletter() {
        // The extras are the ones the service gives a dialog: title, message, type and time.
        val extras = Intent(app, DialogActivity::class.java).putExtra("NOTI_TITLE", "Hello").putExtra("NOTI_MESSAGE", "Body")
                .putExtra("notificationType", "notification").putExtra("coming_msg_time", "1797445200000")
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, extras).setup().get()
        assertEquals("Hello", dialog.findViewById<TextView>(R.id.noti_title).text.toString())
        // For type notification, View starts the page with coming_source messaging_service and the
        // given time, then finishes the dialog.
        dialog.findViewById<Button>(R.id.view_btn).performClick()
        val page = shadowOf(dialog).nextStartedActivity
        assertEquals(NotificationWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("messaging_service", page.getStringExtra("coming_source"))
        assertEquals("1797445200000", page.getStringExtra("coming_msg_time"))
        assertTrue(dialog.isFinishing)

        // The newsletter dialog looks its newsletter up in the database, so NewsletterApi stores
        // them first; stored turns true only when insertNewsLetterList is called.
        var stored = false
        NewsletterApi(app).getAllNewsletterData("E1001", "1", object : NewsletterUpdateListener {
            override fun insertNewsLetterList() { stored = true }
        })
        idleUntil { stored }
        // Intent(extras) copies the first intent's extras, and the two puts replace its type and
        // time.
        val news = Robolectric.buildActivity(DialogActivity::class.java, Intent(extras).putExtra("notificationType", "newsletter")
                .putExtra("coming_msg_time", "1797327000000")).setup().get()
        // View sets that newsletter's stored status to "0", written after the click returns, and
        // opens NativeExpressoActivity with the datetime as newsletterid.
        news.findViewById<Button>(R.id.view_btn).performClick()
        val newsDao = AppDatabase.getDatabase(app)!!.newsLetterInfoDao()
        idleUntil { newsDao.getAllNewsLetter().first { it.datetime == "1797327000000" }.status == "0" }
        assertEquals("0", newsDao.getAllNewsLetter().first { it.datetime == "1797327000000" }.status)
        val pager = shadowOf(news).nextStartedActivity
        assertEquals(NativeExpressoActivity::class.java.name, pager.component!!.className)
        assertEquals("1797327000000", pager.getStringExtra("newsletterid"))
    }

    @Test
    fun launchAfterPostedNotificationOpensListOnce() {
        // After a push has posted id 1123, the first plain launch of the splash opens the list; a
        // second launch goes to ChatViewActivity, so the posted push redirects only one launch.
        push("notification", "1797445200000")
        idleUntil { shadowOf(manager).getNotification(1123) != null }
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val list = shadowOf(first).nextStartedActivity
        assertEquals(DetailNotificationActivity::class.java.name, list.component!!.className)
        assertEquals("notification_details_screen", list.getStringExtra("coming_source"))
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(ChatViewActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }
}
