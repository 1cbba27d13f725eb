/*
 * Robolectric tests of the chat screen as the user sees it. They cover the greeting and menu grid,
 * typed and spoken messages, chips that send labels or open web, browser and calendar intents, and
 * the leave picker. They also cover back-to-close, the SOS dialog, scrolling and the myth-buster
 * dialog. The expected menu labels and myths are read from stubs/data.json, so the grid's paging
 * is checked against that list. Helpers read the chat as rendered text, tap through shadows and
 * advance the main looper. reply waits until the last bubbles equal the expected ones before
 * asserting.
 */
package com.pelromex.starry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.provider.CalendarContract
import android.speech.SpeechRecognizer
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.pelromex.starry.ApiRequest.MythBusterApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Read from a path relative to the test run's working directory; if the file is missing, every
     * test fails at construction.
     */
    private val data = JSONObject(File("stubs/data.json").readText())
    /**
     * The main menu's labels in order; cell() uses a label's index in this list to find its grid
     * page.
     */
    private val menu = data.getJSONObject("bot").getJSONObject("replies").getJSONObject("main menu")
        .getJSONArray("mainOptions").let { a -> (0 until a.length()).map { a.getString(it) } }
    /**
     * The greeting is expected both when the chat opens and after every Main Menu.
     */
    private val hello = "bot: Hi Asha Rao, what can I help you with today?"

    @Before
    fun setUp() {
        resetAppState()
        StubServer.use()
        startProviders()
    }

    private fun openChat(): ChatViewActivity {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("LOGINSTATUS", true)
            .putString("USERINFO", """{"displayName":"Asha Rao","empID":"E1001","mail":"asha.rao@example.com"}""").commit()
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        idleUntil { hello in bubbles(chat) }
        return chat
    }

    /**
     * Runs the main looper's tasks that fall due within ms, advancing its clock.
     */
    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(v: View) {
        // checkedPerformClick fails when the view is not shown or not enabled, so a tap on a
        // locked view is caught.
        shadowOf(v).checkedPerformClick()
        settle()
    }

    /** Draws the screen as the display would, frame by frame, so that smooth scrolls run. */
    private fun frames(chat: Activity) {
        val root = chat.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // 150 frames at 16 ms each, about 2.4 s, are drawn into an off-screen bitmap so frame
        // callbacks and smooth scrolls advance.
        repeat(150) { root.draw(Canvas(bitmap)); settle(16) }
    }

    /** The chat as shown: "me: .." for the user's bubbles, "bot: .." for the bot's. */
    private fun bubbles(chat: Activity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.message_recycler_view)
        // Children with neither message view, such as cards, are left out, as are rows not laid
        // out.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { v ->
            v.findViewById<TextView>(R.id.tv_right_message)?.let { "me: ${it.text}" }
                ?: v.findViewById<TextView>(R.id.tv_left_message)?.let { "bot: ${it.text}" }
        }
    }

    private fun reply(chat: Activity, vararg expected: String) {
        // Only the last expected.size bubbles are compared, so earlier history does not matter.
        // The assertEquals after the wait reports any difference.
        idleUntil { bubbles(chat).takeLast(expected.size) == expected.toList() }
        assertEquals(expected.toList(), bubbles(chat).takeLast(expected.size))
    }

    private fun pager(chat: Activity) = chat.findViewById<ViewPager>(R.id.gridViewPager)

    /** The labels of the grid pages now built, one list a page. */
    private fun pages(chat: Activity): Set<List<String>> = (0 until pager(chat).childCount).map { p ->
        val grid = pager(chat).getChildAt(p).findViewById<GridView>(R.id.option_grid_view)
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.option).text.toString() }
    }.toSet()

    /** Swipes the grid to the label's page and returns its cell. */
    private fun cell(chat: Activity, label: String): View {
        // Eight labels a page: for example, index 9 is on page 1, since 9 / 8 = 1.
        pager(chat).currentItem = menu.indexOf(label) / 8
        settle()
        for (p in 0 until pager(chat).childCount) {
            val grid = pager(chat).getChildAt(p).findViewById<GridView>(R.id.option_grid_view)
            for (i in 0 until grid.childCount) {
                if (grid.getChildAt(i).findViewById<TextView>(R.id.option).text == label) return grid.getChildAt(i)
            }
        }
        throw AssertionError("no grid cell $label")
    }

    /** Scrolls the chips to the label and returns its chip. */
    private fun chip(chat: Activity, label: String): View {
        val chips = chat.findViewById<RecyclerView>(R.id.select_options_recycler_view)
        for (i in 0 until chips.adapter!!.itemCount) {
            // Scrolls one position at a time, since only visible chips are laid out. The chips
            // themselves are TextViews.
            chips.scrollToPosition(i)
            settle(50)
            for (c in 0 until chips.childCount) if ((chips.getChildAt(c) as TextView).text == label) return chips.getChildAt(c)
        }
        throw AssertionError("no chip $label")
    }

    /**
     * Collects every TextView's text under the view, depth-first.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Takes the next started intent off the shadow, so each call returns a different one.
     */
    private fun started(chat: Activity): Intent = shadowOf(chat).nextStartedActivity

    private fun send(chat: Activity) = chat.findViewById<ImageView>(R.id.send)
    private fun input(chat: Activity) = chat.findViewById<EditText>(R.id.requestQuery)

    /** Others > Raise HR Query opens the input; the query sent leaves it open for typing. */
    private fun openInput(chat: ChatViewActivity) {
        tap(cell(chat, "Others"))
        reply(chat, "me: Others", "bot: What else can I help with?")
        tap(chip(chat, "Raise HR Query"))
        reply(chat, "me: Raise HR Query", "bot: Please type your query for HR.")
        input(chat).setText("leave policy")
        tap(send(chat))
        reply(chat, "me: leave policy", "bot: Your query has been sent to HR: leave policy")
    }

    @Test
    fun openingTheChatShowsTheUserAndTheMainMenu() {
        val chat = openChat()
        val header = chat.findViewById<NavigationView>(R.id.nv).getHeaderView(0)
        assertEquals("Asha Rao", header.findViewById<TextView>(R.id.username).text)
        assertEquals("asha.rao@example.com", header.findViewById<TextView>(R.id.useremail).text)
        // The version text is the title of the nav menu's version item.
        assertEquals("APP VERSION:  2.7.2", chat.findViewById<NavigationView>(R.id.nv).menu.findItem(R.id.version).title)
        assertEquals(listOf(hello), bubbles(chat))
        assertEquals(View.VISIBLE, pager(chat).visibility)
        // 18 labels at eight a page give three tabs.
        assertEquals(3, chat.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.iv_covid).visibility)
        assertFalse(send(chat).isEnabled)
        // Until a reply unlocks it, the input cannot be focused and send is disabled.
        assertFalse(input(chat).isFocusable)
    }

    @Test
    fun eachGridPageShowsItsOwnEightAndACellSendsItsLabel() {
        val chat = openChat()
        // The grids built at each of pages 0 to 2 are gathered. Neighbouring pages are built too,
        // so the union is taken.
        val seen = (0..2).flatMap { pager(chat).currentItem = it; settle(); pages(chat) }.toSet()
        // 18 labels split into pages of 8, 8 and 2.
        assertEquals(setOf(menu.subList(0, 8), menu.subList(8, 16), menu.subList(16, 18)), seen)
        tap(cell(chat, "Volympics"))
        reply(chat, "me: Volympics", "bot: Volympics 2027 registrations open on 05-Jan-2027. Watch Expresso for the schedule.")
        // Sending from a cell hides the guided options.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.guided_options).visibility)
    }

    @Test
    fun aTypedMessageIsShownAndTheReplyFollowsTheLockRule() {
        val chat = openChat()
        openInput(chat)
        assertTrue(send(chat).isEnabled)
        input(chat).setText("Volympics")
        tap(send(chat))
        reply(chat, "me: Volympics", "bot: Volympics 2027 registrations open on 05-Jan-2027. Watch Expresso for the schedule.")
        // After a plain answer, send stays enabled and the box is cleared.
        assertTrue(send(chat).isEnabled)
        assertEquals("", input(chat).text.toString())
        input(chat).setText("Leaves")
        tap(send(chat))
        reply(chat, "me: Leaves", "bot: What would you like to do about your leaves?")
        // An answer with chips locks the input again: send is disabled and the box cannot be
        // focused.
        assertTrue(chip(chat, "Leave Balance").isShown)
        assertFalse(send(chat).isEnabled)
        assertFalse(input(chat).isFocusable)
    }

    @Test
    fun aReplyWithOnlyAMenuShowsItsGrid() {
        val chat = openChat()
        openInput(chat)
        input(chat).setText("Shortcuts")
        tap(send(chat))
        idleUntil { pager(chat).isShown }
        // A menu-only answer shows its own grid with a single tab. No bot bubble follows the
        // user's.
        assertEquals(1, chat.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        assertEquals(setOf(listOf("Leaves", "Approvals", "Others")), pages(chat))
        assertEquals("me: Shortcuts", bubbles(chat).last())
        assertFalse(send(chat).isEnabled)
    }

    @Test
    fun aBlankMessageIsNotSent() {
        val chat = openChat()
        openInput(chat)
        val before = bubbles(chat)
        input(chat).setText("   ")
        tap(send(chat))
        // Two seconds give any reply time to arrive; none does, and the hint is unchanged.
        settle(2000)
        assertEquals(before, bubbles(chat))
        assertEquals("Type a message", input(chat).hint)
    }

    @Test
    fun aSpokenMessageIsSentAndARecognizerErrorShowsItsText() {
        val chat = openChat()
        openInput(chat)
        // With an empty box, send starts listening: the hint changes and send is disabled until a
        // result or error.
        tap(send(chat))
        assertEquals("Starry is Listening...", input(chat).hint)
        assertFalse(send(chat).isEnabled)
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Only the first recognition result is sent; the other alternative is ignored.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Volympics", "Olympics"))
        })
        reply(chat, "me: Volympics", "bot: Volympics 2027 registrations open on 05-Jan-2027. Watch Expresso for the schedule.")
        assertTrue(send(chat).isEnabled)
        tap(send(chat))
        // A recognizer error shows its text as a toast and enables send again.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertEquals("No match", ShadowToast.getTextOfLatestToast())
        assertTrue(send(chat).isEnabled)
    }

    @Test
    fun chipsSendTheirLabelOrOpenThePageBrowserOrCalendar() {
        val chat = openChat()
        tap(cell(chat, "My Entitlements"))
        reply(chat, "me: My Entitlements", "bot: Here are your entitlements.")
        tap(chip(chat, "Travel Policy"))
        val page = started(chat)
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The web view gets the stub server's image URL for this chip.
        assertEquals(StubServer.url + "/images/travel-policy.png", page.getStringExtra("dataURL"))
        tap(chip(chat, "Mobile Reimbursement"))
        val browser = started(chat)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://portal.example/entitlements/mobile", browser.dataString)
        tap(chip(chat, "Main Menu"))
        reply(chat, "me: Main Menu", hello)
        tap(cell(chat, "Medical Insurance"))
        reply(chat, "me: Medical Insurance", "bot: Your medical insurance")
        tap(chip(chat, "Renewal Reminder"))
        val event = started(chat)
        // The event start is parsed with the same pattern. The end is one hour later, 3600000 ms.
        val start = SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse("05-Jan-2027 10:00 AM")!!.time
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, event.data)
        assertEquals("Medical insurance renewal", event.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(start, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(start + 3600000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        assertEquals("Renew the family floater policy on the insurance portal.", event.getStringExtra(CalendarContract.Events.DESCRIPTION))
        // Chips that open pages still leave a user bubble. Indexes 3 and 4 follow the greeting,
        // the My Entitlements bubble and its answer.
        assertEquals(listOf("me: Travel Policy", "me: Mobile Reimbursement"), bubbles(chat).subList(3, 5))
        tap(chat.findViewById(R.id.iv_covid))
        reply(chat, "me: COVID-19", "bot: Stay safe, Asha Rao. What would you like to see?")
        for (fixed in listOf("Assess Yourself", "FAQ", "Cashless hospitals")) {
            tap(chip(chat, fixed))
            val intent = started(chat)
            assertEquals(WebviewActivity::class.java.name, intent.component!!.className)
            // Each COVID chip opens the web view with its own label as DisplayName.
            assertEquals(fixed, intent.getStringExtra("DisplayName"))
        }
    }

    @Test
    fun aPickerListsTheValuesAndSendsThePick() {
        val chat = openChat()
        tap(cell(chat, "Leaves"))
        reply(chat, "me: Leaves", "bot: What would you like to do about your leaves?")
        tap(chip(chat, "Apply Leave"))
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The leave picker cannot be dismissed without a choice.
        assertFalse(shadowOf(dialog).isCancelable)
        val items = dialog.listView
        assertEquals(listOf("Casual Leave", "Sick Leave", "Earned Leave"), (0 until items.adapter.count).map { items.adapter.getItem(it) })
        assertTrue("Select a leave type" in texts(dialog.window!!.decorView))
        // Picking the second item sends Sick Leave as the user's message.
        shadowOf(items).performItemClick(1)
        reply(chat, "me: Sick Leave", "bot: Select the dates for your Sick Leave.")
    }

    @Test
    fun aPickerWithoutValuesShowsEachOptionOnceAsAChip() {
        val chat = openChat()
        openInput(chat)
        input(chat).setText("Leave Type")
        tap(send(chat))
        reply(chat, "me: Leave Type", "bot: Which leave type?")
        // A picker with no values shows its options as chips, each once: three in all.
        assertEquals(3, chat.findViewById<RecyclerView>(R.id.select_options_recycler_view).adapter!!.itemCount)
        assertTrue(chip(chat, "Earned Leave").isShown)
    }

    @Test
    fun shortcutsSendMainMenuAndCovidAndBackTwiceClosesTheChat() {
        val chat = openChat()
        tap(cell(chat, "Leaves"))
        reply(chat, "me: Leaves", "bot: What would you like to do about your leaves?")
        tap(chat.findViewById(R.id.tv_exit))
        // The exit shortcut sends Main Menu and brings the grid back.
        reply(chat, "me: Main Menu", hello)
        assertEquals(View.VISIBLE, pager(chat).visibility)
        tap(chat.findViewById(R.id.iv_covid))
        reply(chat, "me: COVID-19", "bot: Stay safe, Asha Rao. What would you like to see?")
        assertTrue(chip(chat, "Assess Yourself").isShown)
        chat.onBackPressed()
        assertEquals("Press again to close Starry", ShadowToast.getTextOfLatestToast())
        // Ten seconds pass, so the next Back counts as a first press again and only shows a second
        // toast.
        settle(10000)
        chat.onBackPressed()
        assertFalse(chat.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        // A Back soon after the last one finishes the chat.
        chat.onBackPressed()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun sosOpensTheNoticeAndALongPressSendsTheAlert() {
        val chat = openChat()
        // Only the current page's SOS button is shown.
        val sos = (0 until pager(chat).childCount).map { pager(chat).getChildAt(it).findViewById<View>(R.id.sos_button) }.single { it.isShown }
        tap(sos)
        var dialog = ShadowDialog.getLatestDialog()
        val notice = dialog.findViewById<TextView>(R.id.textAlert).text as android.text.Spanned
        // The notice is styled by character ranges: the word at 8 to 12 is red, and a later range
        // takes the primary colour.
        assertEquals("safe", notice.subSequence(8, 12).toString())
        assertEquals(Color.RED, notice.getSpans(8, 12, ForegroundColorSpan::class.java).single().foregroundColor)
        assertEquals(chat.getColor(R.color.colorPrimary), notice.getSpans(65, 77, ForegroundColorSpan::class.java).single().foregroundColor)
        tap(dialog.findViewById(R.id.crossImage))
        assertFalse(dialog.isShowing)
        tap(sos)
        dialog = ShadowDialog.getLatestDialog()
        val button = dialog.findViewById<View>(R.id.sos_btn)
        // A long press sends the alert and disables the button, which is then hidden. The text
        // gains the raised alert's number and the user's name and ID.
        assertTrue(button.performLongClick())
        assertFalse(button.isEnabled)
        idleUntil { !button.isShown }
        assertTrue(dialog.findViewById<TextView>(R.id.textAlert).text.toString()
            .matches(Regex("(?s)Are you safe\\?.*below to send an alert\\.\n \nSOS alert \\d+ raised for Asha Rao \\(E1001\\)\\..*")))
    }

    @Test
    fun theNewestMessageIsScrolledIntoViewAndNewChipsStartAtTheFirst() {
        val chat = openChat()
        tap(cell(chat, "Medical Insurance"))
        reply(chat, "me: Medical Insurance", "bot: Your medical insurance")
        val chips = chat.findViewById<RecyclerView>(R.id.select_options_recycler_view)
        settle(2000)
        chips.scrollBy(2000, 0)
        // The chips are scrolled right so that the reset after the next answer can be seen.
        assertTrue(chips.computeHorizontalScrollOffset() > 0)
        tap(chat.findViewById(R.id.iv_covid))
        reply(chat, "me: COVID-19", "bot: Stay safe, Asha Rao. What would you like to see?")
        // Frames are drawn so the smooth scrolls that follow the answer actually run.
        frames(chat)
        assertEquals(0, chips.computeHorizontalScrollOffset())
        assertEquals("Assess Yourself", (chips.getChildAt(0) as TextView).text)
        val scroll = chat.findViewById<NestedScrollView>(R.id.nestedScrollView)
        assertTrue(scroll.getChildAt(0).height > scroll.height)
        // The message scroll ends at the bottom: scrollY equals the content height minus the
        // viewport height.
        assertEquals(scroll.getChildAt(0).height - scroll.height, scroll.scrollY)
    }

    @Test
    fun theMythBusterShowsTheServersTextAndImage() {
        val chat = openChat()
        MythBusterApi(chat).mythBusterRequest()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val myths = data.getJSONArray("myths").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("text") } }
        // The dialog shows one of the myths from the data file, with an image loaded.
        assertTrue(dialog.findViewById<TextView>(R.id.mythTextAlert).text.toString() in myths)
        assertTrue(dialog.findViewById<ImageView>(R.id.myth_buster_image).drawable != null)
        tap(dialog.findViewById(R.id.crossImage))
        assertFalse(dialog.isShowing)
    }
}
