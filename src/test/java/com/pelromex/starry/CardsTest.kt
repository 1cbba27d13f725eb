/*
 * Robolectric tests of the chat's card messages. They cover leave balances, approval lists swiped
 * to approve or reject, leave status, ticket and meeting cancellation, date and time pickers,
 * employee and office pagers, attendance regularization and the COVID guidelines screen. Each test
 * signs in through shared preferences, opens ChatViewActivity against StubServer and drives the
 * real views. The helpers send a label, wait on the growth of the adapter's message list, pick the
 * newest card by adapter position and read rows as text. Server calls that a swipe or button
 * starts are checked through the log lines under the "Response" tag.
 */
package com.pelromex.starry

import android.Manifest
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.GridView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelromex.starry.covidguidelines.CovidGuidelinesScreen
import com.savvi.rangedatepicker.CalendarPickerView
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @Before
    fun setUp() {
        // Runs before every test, so each test signs in again through chat() on a fresh app state.
        StubServer.use()
        resetAppState()
    }

    /** Signed in as the given employee, the chat opens with the main menu. */
    private fun chat(empID: String = "E1001"): ChatViewActivity {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the login flag and the JSON user record are stored
        // before the activity starts. The empID is varied per test to get different approvers.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("LOGINSTATUS", true)
                .putString("USERINFO", """{"displayName":"Tester","empID":"$empID","mail":"t@example.com"}""").commit()
        startProviders()
        val a = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        // setup() takes the activity to resumed. The wait then holds until the first bot message
        // has arrived, so every test starts from a non-empty chat.
        idleUntil { a.messageAdapter.mMessages.isNotEmpty() }
        return a
    }

    /**
     * The adapter's message count; helpers compare it before and after a send to know when answers
     * have arrived.
     */
    private fun count(a: ChatViewActivity) = a.messageAdapter.mMessages.size

    /** Turns the menu grid to the page that holds the label, taps its cell and waits for the answer. */
    private fun tapCell(a: ChatViewActivity, label: String) {
        val pager = a.findViewById<ViewPager>(R.id.gridViewPager)
        val before = count(a)
        // A ViewPager builds only the current page and its neighbours, so each page is made
        // current and the looper idled before its cells are searched.
        for (page in 0 until pager.adapter!!.count) {
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
            val cells = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<GridView>(R.id.option_grid_view) }
                    .flatMap { grid -> (0 until grid.childCount).map { grid.getChildAt(it) } }
            // A page without the label moves on to the next page. Only when no page has it does
            // the helper throw.
            val cell = cells.firstOrNull { it.findViewById<TextView>(R.id.option).text == label } ?: continue
            assertTrue(shadowOf(cell).checkedPerformClick())
            // Two new messages mean the user's bubble and the bot's first answer. The extra 100 ms
            // lets any further message or card binding posted in that time run.
            idleUntil { count(a) >= before + 2 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return
        }
        throw AssertionError("no grid cell $label")
    }

    /** Sends a label as a picker choice or the Main Menu button does (bubble and bot call), and waits for the answer. */
    private fun ask(a: ChatViewActivity, label: String) {
        val before = count(a)
        // Calling requestApplyPTO directly sends the label whether or not a chip or cell for it is
        // on screen.
        a.requestApplyPTO(label)
        idleUntil { count(a) >= before + 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Waits for the bot's next answer after a send the card makes, and gives its text. */
    private fun reply(a: ChatViewActivity, before: Int, messages: Int = 2): String? {
        // messages is 2 for a send that adds a user bubble and an answer. Pass 1 where the card
        // action adds only the bot's answer, as the status and meeting swipes do.
        idleUntil { count(a) >= before + messages }
        return a.messageAdapter.mMessages.last().message
    }

    private fun card(a: ChatViewActivity, fromEnd: Int = 0): View {
        val rv = a.findViewById<RecyclerView>(R.id.message_recycler_view)
        // fromEnd counts back from the newest message. For example, two Pending Approvals asks
        // each add the bubble, a text and the card, so card(a, 3) is the first card. The !! throws
        // if that position is not laid out.
        return rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1 - fromEnd)!!.itemView
    }

    /**
     * Reads one TextView from each laid-out child in child order; rows scrolled out of view are
     * not included.
     */
    private fun rows(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Depth-first search that checks the root first and returns the first view of the type, or
     * null.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** A finger drag across a row of a card, dispatched to the card as the screen would. */
    private fun drag(card: View, row: View, dx: Float) {
        // The card receives the events in its own coordinates. So the row's window position minus
        // the card's, plus half the row's size, gives the row's centre relative to the card.
        val c = IntArray(2).also { card.getLocationInWindow(it) }
        val r = IntArray(2).also { row.getLocationInWindow(it) }
        val x = r[0] - c[0] + row.width / 2f
        val y = r[1] - c[1] + row.height / 2f
        val t = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 20 ms apart spread dx evenly. For example, dx = -800 moves 80 pixels a step
        // and ends 800 pixels left at 200 ms, with UP following at 220 ms.
        for (i in 1..10) card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0))
        // Idles until 1.5 s after DOWN, so the swipe animation and any dialog or request it starts
        // have time to run.
        idleUntil { SystemClock.uptimeMillis() > t + 1500 }
    }

    /**
     * Log messages under the "Response" tag. The swipe tests count them to see which server calls
     * answered, and treat an empty list as proof that none was made.
     */
    private fun responses() = ShadowLog.getLogsForTag("Response").map { it.msg }

    @Test
    fun leaveBalanceShowsTheServerColoursAndTapAppliesForTheType() {
        val a = chat()
        // The balance card follows the answer to this label, so card(a) is the newest message.
        ask(a, "Leave Balance")
        val leaves = card(a).findViewById<RecyclerView>(R.id.leave_recycler_view)
        assertEquals(listOf("Casual Leave", "Sick Leave", "Earned Leave"), rows(leaves, R.id.leaveType))
        assertEquals(listOf("6", "4", "12"), rows(leaves, R.id.leaveNo))
        val first = leaves.getChildAt(0)
        // The colours come from the balance data: the type label gets a ColorDrawable background
        // and the count gets a text colour.
        assertEquals(Color.parseColor("#E3F2FD"), (first.findViewById<TextView>(R.id.leaveType).background as ColorDrawable).color)
        assertEquals(Color.parseColor("#0D47A1"), first.findViewById<TextView>(R.id.leaveNo).currentTextColor)
        val before = count(a)
        first.findViewById<View>(R.id.parentView).performClick()
        // Tapping a row sends its leave type. Three messages are awaited: the user's bubble with
        // the type at index before, then the answer and, last, a calendar card.
        idleUntil { count(a) >= before + 3 }
        assertEquals("Casual Leave", a.messageAdapter.mMessages[before].message)
        assertEquals("CALENDER_VIEW", a.messageAdapter.mMessages.last().type)
    }

    @Test
    fun approvalSwipeLeftApprovesTheRequest() {
        val a = chat("E1001")
        ask(a, "Pending Approvals")
        val list = card(a).findViewById<RecyclerView>(R.id.cardView)
        val names = rows(list, R.id.empName)
        // A leftward drag over 80% of the list width on the first row approves it.
        drag(card(a), list.getChildAt(0), -list.width * 0.8f)
        // The row has already left the live list when drag returns, while the server's log line
        // may come later, so the test waits for it next.
        assertEquals(names.drop(1), rows(list, R.id.empName))
        idleUntil { responses().isNotEmpty() }
        // single() also proves that exactly one server response was logged, and that it names the
        // first row's employee.
        assertTrue(responses().single(), responses().single().contains("of ${names[0]} approved."))
        ask(a, "Pending Approvals")
        // A fresh ask fetches the list again, which must no longer hold the approved request.
        assertEquals(names.drop(1), rows(card(a).findViewById(R.id.cardView), R.id.empName))
    }

    @Test
    fun approvalSwipeRightCancelRestoresAndRejectSendsTheReason() {
        val a = chat("E1001")
        ask(a, "Pending Approvals")
        val list = card(a).findViewById<RecyclerView>(R.id.cardView)
        val names = rows(list, R.id.empName)
        // A rightward drag opens the rejection dialog instead of calling the server, with its
        // positive button disabled while no reason is given.
        drag(card(a), list.getChildAt(0), list.width * 0.8f)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        // Cancelling the dialog puts the row back at its place without any server call.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { rows(list, R.id.empName).size == names.size }
        assertEquals(names, rows(list, R.id.empName))
        assertTrue(responses().isEmpty())
        // The restored row is a Casual Leave: it shows no reason, whichever row its view showed before.
        assertEquals(listOf(false, true, true), (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.reasonLayout).isShown })

        drag(card(a), list.getChildAt(0), list.width * 0.8f)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The reason goes into the first EditText in the dialog's view tree, and the positive
        // button then sends the rejection with it.
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Year-end freeze")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { responses().isNotEmpty() }
        assertTrue(responses().single(), responses().single().contains("of ${names[0]} rejected: Year-end freeze."))
        ask(a, "Pending Approvals")
        // The rejected request is left out of the next list fetched.
        assertFalse(rows(card(a).findViewById(R.id.cardView), R.id.empName).contains(names[0]))
    }

    @Test
    fun approveAllApprovesEveryListedRequest() {
        // This approver's card shows the approve-all button.
        val a = chat("E1003")
        ask(a, "Pending Approvals")
        val all = card(a).findViewById<TextView>(R.id.approveallbtn)
        assertEquals(View.VISIBLE, all.visibility)
        // n is the number of laid-out rows; one approval log line is awaited for each.
        val n = card(a).findViewById<RecyclerView>(R.id.cardView).childCount
        all.performClick()
        idleUntil { responses().size == n }
        assertEquals(n, responses().count { it.contains("approved.") })
        ask(a, "Pending Approvals")
        // Once all are approved, the next ask answers with the empty-list text and no card rows.
        assertEquals("You have no requests waiting for approval.", a.messageAdapter.mMessages.last().message)
    }

    @Test
    fun olderApprovalCardIsCoveredAndIgnoresSwipes() {
        val a = chat("E1002")
        // Two asks leave two approval cards: the older one is covered by its overlay and the
        // newest is not.
        ask(a, "Pending Approvals")
        ask(a, "Pending Approvals")
        val older = card(a, 3)
        assertEquals(View.VISIBLE, older.findViewById<View>(R.id.overlay).visibility)
        assertEquals(View.GONE, card(a).findViewById<View>(R.id.overlay).visibility)
        val list = older.findViewById<RecyclerView>(R.id.cardView)
        val n = list.childCount
        // A drag on the covered card changes nothing: the row count stays the same and no server
        // call is logged.
        drag(older, list.getChildAt(0), -list.width * 0.8f)
        assertEquals(n, list.childCount)
        assertTrue(responses().isEmpty())
    }

    @Test
    fun anOlderApprovalCardRedrawsItsOwnRequests() {
        // An approver of its own, so that the other approval tests keep their requests.
        val a = chat("E1004")
        ask(a, "Pending Approvals")
        val list = card(a).findViewById<RecyclerView>(R.id.cardView)
        val names = rows(list, R.id.empName)
        // The first row is approved, then the row now first is rejected. So the live list has lost
        // two requests before a new card makes the older one redraw.
        drag(card(a), list.getChildAt(0), -list.width * 0.8f)
        idleUntil { responses().size == 1 }
        drag(card(a), list.getChildAt(0), list.width * 0.8f)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Client visit can wait")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { responses().size == 2 }
        ask(a, "Pending Approvals")
        // Bound again under its overlay, the older card lists the requests its message holds.
        assertEquals(names, rows(card(a, 3).findViewById(R.id.cardView), R.id.empName))
    }

    @Test
    fun statusListSwipeLeftAsksToCancelTheLeave() {
        val a = chat()
        ask(a, "Leave Status")
        val list = card(a).findViewById<RecyclerView>(R.id.cardView)
        val row = list.getChildAt(0)
        // The row text reads "Applied for <type>". The date text's second and fourth
        // space-separated words are the from and to dates the answer repeats.
        val type = row.findViewById<TextView>(R.id.leaveType).text.toString().removePrefix("Applied for ")
        val dates = row.findViewById<TextView>(R.id.dateValue).text.split(" ")
        val status = row.findViewById<TextView>(R.id.status).text
        val before = count(a)
        drag(card(a), row, -list.width * 0.8f)
        // Only the bot's answer is added by this swipe, so reply waits for one message.
        assertEquals("Cancellation requested for $type from ${dates[1]} to ${dates[3]} (status was $status).", reply(a, before, 1))
    }

    /** Taps the given days of the card's date picker and its button. */
    private fun pick(a: ChatViewActivity, vararg days: Int): List<String> {
        // Positions are counted from the first visible cell. The same positions are read back from
        // the adapter as Dates, so the test knows which days it tapped.
        val picker = card(a).findViewById<CalendarPickerView>(R.id.calendar_view)
        val first = picker.firstVisiblePosition
        for (d in days) picker.performItemClick(null, first + d, 0)
        // Formatted as dd-MMM-yyyy in the US locale, to match the texts in the chat.
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
        val picked = days.map { format.format(picker.adapter.getItem(first + it) as Date) }
        card(a).findViewById<View>(R.id.get_selected_dates).performClick()
        return picked
    }

    @Test
    fun calendarRangeSendsBothDatesAndShowsTheRange() {
        val a = chat()
        ask(a, "Casual Leave")
        val before = count(a)
        // Tapping two days selects a range; destructuring takes the first and last picked days.
        val (from, to) = pick(a, 1, 4)
        assertEquals("Leave requested from $from to $to.", reply(a, before))
        // The user's bubble, at index before, shows the range; the bot's answer repeats both
        // dates.
        assertEquals("From $from to $to", a.messageAdapter.mMessages[before].message)
    }

    @Test
    fun calendarSingleDateSendsThatDate() {
        val a = chat()
        ask(a, "Holiday Calendar")
        val before = count(a)
        // One tapped day is sent on its own, both as the bubble and in the bot's answer.
        val (day) = pick(a, 2)
        assertEquals("Date received: $day", reply(a, before))
        assertEquals(day, a.messageAdapter.mMessages[before].message)
    }

    @Test
    fun zoomTimerOpensAtTheGivenTimeAndSendsThePickedOne() {
        val a = chat()
        ask(a, "Meeting Time")
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        val picker = find(dialog.window!!.decorView, TimePicker::class.java)!!
        // The dialog opens at the time the bot's message gives, not at the current time.
        assertEquals(10 to 30, picker.hour to picker.minute)
        dialog.updateTime(14, 45)
        val before = count(a)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 14:45 is sent in 12-hour form as "02:45 PM", both in the bubble and in the answer.
        assertEquals("Meeting time received: 02:45 PM", reply(a, before))
        assertEquals("02:45 PM", a.messageAdapter.mMessages[before].message)
    }

    @Test
    fun employeeCardsPageThroughTheEmployeesWithDots() {
        val a = chat()
        tapCell(a, "Employee Directory")
        val pager = card(a).findViewById<ViewPager>(R.id.viewpager)
        // Two employees give a two-page pager, and with more than one page the dots indicator is
        // shown.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(View.VISIBLE, card(a).findViewById<View>(R.id.spring_dots_indicator).visibility)
        pager.currentItem = 1
        // Waits until both pages are built. The page is then picked by its name, since child order
        // need not match page order.
        idleUntil { pager.childCount == 2 }
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<TextView>(R.id.emp_name).text == "Meera Iyer" }
        val fields = listOf(R.id.emp_id, R.id.emp_grade, R.id.emp_location, R.id.emp_region, R.id.emp_dept, R.id.emp_doj, R.id.emp_mobile, R.id.emp_email)
        assertEquals(listOf("E1003", "M1", "Pune", "West", "Service", "15-Aug-2018", "+919800000003", "meera.iyer@example.com"),
                fields.map { page.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun mapCardsShowTheOfficesAndDialMailAndNavigate() {
        val a = chat()
        ask(a, "Addresses")
        val pager = card(a).findViewById<ViewPager>(R.id.viewpager)
        assertEquals(2, pager.adapter!!.count)
        val page = pager.getChildAt(0)
        assertEquals("Mumbai", page.findViewById<TextView>(R.id.office_name).text)
        assertEquals("12 Marine Drive, Mumbai 400020", page.findViewById<TextView>(R.id.office_address).text)
        // With no location known, the distance reads N.A.
        assertEquals("N.A", page.findViewById<TextView>(R.id.office_distance).text)
        page.findViewById<View>(R.id.mobile).performClick()
        // The phone tap starts a tel: intent with the office number.
        assertEquals("tel:+912200000001", shadowOf(a).nextStartedActivity.dataString)
        page.findViewById<View>(R.id.mapemail).performClick()
        // Mail goes through a chooser: the started intent carries the ACTION_SENDTO mailto intent
        // in EXTRA_INTENT.
        val mail = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto", "mumbai.office@example.com"), listOf(mail.action, mail.scheme, mail.data!!.schemeSpecificPart))
        page.findViewById<View>(R.id.office_distance).performClick()
        val map = shadowOf(a).nextStartedActivity
        // Tapping the distance opens a map query with the address percent-encoded, aimed at the
        // maps app's package.
        assertEquals("http://maps.google.com/maps?q=loc: 12%20Marine%20Drive%2C%20Mumbai%20400020", map.dataString)
        assertEquals("com.google.android.apps.maps", map.component!!.packageName)
        // With a location known (as the location lookup stores it), the card gives the distance.
        a.currentLat = 18.9432
        a.currentLong = 72.8336
        ask(a, "Addresses")
        // The distance is read from a fresh card built after the location fields were set.
        assertEquals("1.1 KM", card(a).findViewById<ViewPager>(R.id.viewpager).getChildAt(0).findViewById<TextView>(R.id.office_distance).text)
    }

    @Test
    fun grantedLocationPermissionFetchesTheLocation() {
        val a = chat()
        ask(a, "Addresses")
        // The Addresses answer makes the chat ask for location permission.
        val request = shadowOf(a).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // The grant is delivered by hand, as the system would deliver it, and the chat logs that
        // it was granted.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(ShadowLog.getLogsForTag("ChatViewActivity").any { it.msg == "Permission has been granted by user" })
    }

    @Test
    fun regularizationSubmitSendsTheDayReasonAndTimesAndCancelCollapses() {
        val a = chat()
        ask(a, "Regularise Attendance")
        val days = card(a).findViewById<ExpandableListView>(R.id.regularizationListView)
        val date = days.getChildAt(0).findViewById<TextView>(R.id.dateValue).text
        // Clicking the first day expands it. The list then has three children: the day, its form
        // and the next day.
        days.performItemClick(days.getChildAt(0), 0, 0)
        idleUntil { days.childCount == 3 }
        val item = days.getChildAt(1)
        val submit = item.findViewById<View>(R.id.submit)
        fun time(layout: Int, h: Int, m: Int) {
            item.findViewById<View>(layout).performClick()
            val d = ShadowDialog.getLatestDialog() as TimePickerDialog
            d.updateTime(h, m)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        time(R.id.timeInLayout, 9, 5)
        time(R.id.timeOutLayout, 18, 30)
        val before = count(a)
        submit.performClick()
        // With no reason chosen, submit is dimmed to 0.4 alpha and sends nothing, so the message
        // count is unchanged.
        assertEquals(0.4f, submit.alpha)
        assertEquals(before, count(a))
        item.findViewById<View>(R.id.reasonLayout).performClick()
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picking the second reason from the dialog list restores submit to full alpha.
        reasons.performItemClick(null, 1, 1)
        assertEquals(1f, submit.alpha)
        submit.performClick()
        assertEquals("Regularization request submitted for $date", a.messageAdapter.mMessages[before].message)
        // The bot's answer repeats the reason and both times in 24-hour form.
        assertEquals("Regularization for $date submitted: Card not working, in at 09:05, out at 18:30.", reply(a, before))
        item.findViewById<View>(R.id.cancel).performClick()
        // Cancel collapses the day's form.
        assertFalse(days.isGroupExpanded(0))
        // The next day's card shows no reason until one is picked for it.
        days.performItemClick(days.getChildAt(1), 1, 1)
        idleUntil { days.childCount == 3 }
        assertEquals("Reason*", days.getChildAt(2).findViewById<TextView>(R.id.reason).text.toString())
    }

    @Test
    fun aRejectReasonGoesOutWithItsPrefixAndTheNextMessageWithout() {
        val a = chat()
        val box = a.findViewById<EditText>(R.id.requestQuery)
        // This answer makes the next typed message a rejection reason.
        ask(a, "Reject Request")
        box.setText("Short staffed")
        var before = count(a)
        a.findViewById<View>(R.id.send).performClick()
        assertEquals("Rejection reason received: Short staffed", reply(a, before))
        assertEquals("Short staffed", a.messageAdapter.mMessages[before].message)
        box.setText("Volympics")
        before = count(a)
        a.findViewById<View>(R.id.send).performClick()
        // Only that one message carries the rejection prefix. The next one is answered as an
        // ordinary query.
        assertEquals("Volympics 2027 registrations open on 05-Jan-2027. Watch Expresso for the schedule.", reply(a, before))
    }

    @Test
    fun ticketListShowsTheTickets() {
        val a = chat()
        ask(a, "My Tickets")
        // The bot text just before the card states the ticket count, which must match the card's
        // laid-out rows.
        val n = Regex("Your (\\d+) open tickets.").find(a.messageAdapter.mMessages[count(a) - 2].message!!)!!.groupValues[1].toInt()
        val list = card(a).findViewById<RecyclerView>(R.id.ticket_cardview_recycler)
        assertEquals(n, list.childCount)
        assertTrue(rows(list, R.id.refId).all { it.startsWith("REF-") })
        assertTrue(rows(list, R.id.ticketStatus).none { it.isEmpty() })
    }

    @Test
    fun ticketSwipeCancelsItAndTheNextListLeavesItOut() {
        val a = chat()
        ask(a, "Cancel Ticket")
        val list = card(a).findViewById<RecyclerView>(R.id.ticket_cardview_recycler)
        val refs = rows(list, R.id.refId)
        // A leftward drag cancels the first ticket, which leaves the live list at once.
        drag(card(a), list.getChildAt(0), -list.width * 0.8f)
        assertEquals(refs.drop(1), rows(list, R.id.refId))
        idleUntil { responses().isNotEmpty() }
        // One server response, the cancellation, is logged for the swipe.
        assertTrue(responses().single().contains("cancelled"))
        ask(a, "My Tickets")
        assertFalse(rows(card(a).findViewById(R.id.ticket_cardview_recycler), R.id.refId).contains(refs[0]))
    }

    @Test
    fun meetingSwipeCancelsItAndTheAnswerShowsAsABotMessage() {
        val a = chat()
        ask(a, "Cancel Meeting")
        val list = card(a).findViewById<RecyclerView>(R.id.ticket_cardview_recycler)
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.title).text
        val before = count(a)
        drag(card(a), row, -list.width * 0.8f)
        // Only the bot's answer is added, so reply waits for one message.
        val answer = reply(a, before, 1)!!
        assertTrue(answer, answer.startsWith("Meeting $title (") && answer.endsWith(") has been cancelled."))
        // The answer is shown as a received message, not as the user's.
        assertFalse(a.messageAdapter.mMessages.last().isSender)
    }

    @Test
    fun covidGuidelinesListOpensPagesAndBackOffersTheChips() {
        val a = chat()
        a.requestApplyPTO("COVID Guidelines")
        // The chat's permission request may start an activity for result too: take the guidelines screen.
        var started: ShadowActivity.IntentForResult? = null
        // Takes started-for-result intents until the guidelines screen's intent turns up, skipping
        // others such as a permission screen.
        idleUntil {
            started = generateSequence { shadowOf(a).nextStartedActivityForResult }
                    .firstOrNull { it.intent.component?.className == CovidGuidelinesScreen::class.java.name }
            started != null
        }
        val intent = started!!.intent
        // Built from that intent, the screen gets the extras the chat sent.
        val screen = Robolectric.buildActivity(CovidGuidelinesScreen::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.guidelines_recycler)
        // Waits for the three guideline sections to load into the list.
        idleUntil { list.childCount == 3 }
        assertEquals(listOf("At the office", "Travel", "If you feel unwell"), rows(list, R.id.title_message))
        // Tapping the second section opens the web view with that section's HTML.
        list.getChildAt(1).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("htmlString")!!.startsWith("<h3>Travel</h3>"))
        screen.findViewById<View>(R.id.back_arrow).performClick()
        assertTrue(screen.isFinishing)
        // The finished screen's result code is handed back to the chat by hand. The chat then
        // shows the Main Menu and COVID-19 chips.
        shadowOf(a).receiveResult(intent, shadowOf(screen).resultCode, null)
        idleUntil { a.findViewById<RecyclerView>(R.id.select_options_recycler_view).childCount == 2 }
        assertEquals(listOf("Main Menu", "COVID-19"), rows(a.findViewById(R.id.select_options_recycler_view), R.id.btn_select))
    }
}
