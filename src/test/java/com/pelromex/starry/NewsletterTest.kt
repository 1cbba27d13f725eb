/*
 * Robolectric tests drive the newsletter screens against StubServer: the chat grid badge, the
 * grouped feed list and its date filter, the swipeable pager, likes, comments, the who-liked list
 * and the single-newsletter detail. setUp resets state and writes a logged-in user to shared
 * preferences before any activity is built. The helpers flatten view trees, wait on the looper,
 * and follow a started intent into a freshly built activity that gets the same extras. sync()
 * fills the app database through the API. stored() then reads rows back, so each test checks both
 * the UI and the persisted read status and like and comment counts.
 */
package com.pelromex.starry

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.format.DateUtils
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.comment.CommentViewActivity
import com.pelromex.starry.comment.LikeViewActivity
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.feed.FeedDetailActivity
import com.pelromex.starry.feed.FeedsActivity
import com.pelromex.starry.feed.FeedsFilterActivity
import com.pelromex.starry.model.NewsLetterItemModel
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class NewsletterTest {
    /**
     * This is a getter, not a stored value, so each use reaches the application of the current
     * test's Robolectric environment.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Each id is used both as the newsletterid extra sent to screens and as the datetime key that
     * stored() matches on.
     */
    private val town = "1797327000000"   // Year-end town hall: 2 likes, 2 comments
    private val joiners = "1796489100000" // Welcome to our new joiners: no likes, no comments

    @Before
    fun setUp() {
        resetAppState()
        StubServer.use()
        startProviders()
        // commit() writes synchronously, so LOGINSTATUS and USERINFO are in place before any
        // activity reads them; the empID E1001 matches the id that sync() and the detail test
        // send.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("LOGINSTATUS", true)
            .putString("USERINFO", """{"displayName":"Asha Rao","empID":"E1001","mail":"asha.rao@example.com"}""").commit()
    }

    /**
     * Pre-order, depth-first flattening: the view itself, then each child's subtree in child index
     * order; the list assertions below rely on this order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf()
    private fun Activity.texts() = all(window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    /**
     * Keeps visible views whose id is any of the given ids, in tree order, and casts each to
     * TextView. Passing headerView and countView therefore interleaves each group header with its
     * count, e.g. "Company News", "2", "People", "2".
     */
    private fun Activity.ids(vararg id: Int) = all(window.decorView).filter { it.id in id && it.isShown }.map { (it as TextView).text.toString() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the parent of the first title view with exactly this text, so row-scoped lookups
     * reach that row's like, comment and date views; it throws if no such title exists.
     */
    private fun Activity.row(title: String) = all(window.decorView).first { it.id == R.id.title_message && (it as TextView).text == title }.parent as View
    /**
     * An image counts as loaded only once its drawable is a BitmapDrawable whose bitmap is 160 px
     * wide; any other drawable gives false.
     */
    private fun loaded(v: ImageView) = (v.drawable as? BitmapDrawable)?.bitmap?.width == 160
    /**
     * Robolectric records the resource a drawable was inflated from, so tests can tell
     * R.drawable.like from R.drawable.own_like.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId
    /** Waits as idleUntil does, then fails unless done() holds. */
    private fun until(done: () -> Boolean) {
        idleUntil(done)
        assertTrue(done())
    }
    /**
     * Fetches for employee E1001 and returns only after the listener reports the insert, so
     * stored() and later screens see the synced rows.
     */
    private fun sync() {
        var done = false
        NewsletterApi(app).getAllNewsletterData("E1001", "1", object : NewsletterUpdateListener {
            override fun insertNewsLetterList() { done = true }
        })
        until { done }
    }
    /**
     * Reads every row fresh from the database on each call and picks the one whose datetime equals
     * the key; it throws if none matches.
     */
    private fun stored(datetime: String): NewsLetterItemModel =
        AppDatabase.getDatabase(app)!!.newsLetterInfoDao().getAllNewsLetterWithLikeCommentCount().first { it.datetime == datetime }
    /**
     * Waits for the source to queue a start, pops the intent (unlike peek, this consumes it),
     * checks its target class, and builds that activity from the same intent so its extras carry
     * over.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }
    /**
     * Returns once the toolbar title is non-empty; the title holds the "k of n" position text that
     * page() parses.
     */
    private fun pager(newsletterid: String, fromBackground: Boolean = false): NativeExpressoActivity {
        val intent = Intent(app, NativeExpressoActivity::class.java).putExtra("newsletterid", newsletterid)
            .putExtra("callingFromBackground", fromBackground)
        val a = Robolectric.buildActivity(NativeExpressoActivity::class.java, intent).setup().get()
        idleUntil { a.findViewById<TextView>(R.id.toolbar_title).text.isNotEmpty() }
        return a
    }
    private fun NativeExpressoActivity.page(): View {
        val rv = findViewById<RecyclerView>(R.id.recyclerViewExpresso)
        // For a title of "3 of 4" the text before the space is 3, so k is 2, the zero-based
        // adapter position. The view holder is null if that page is not laid out, and then !!
        // throws.
        val k = text(R.id.toolbar_title).substringBefore(" ").toInt() - 1
        return rv.findViewHolderForAdapterPosition(k)!!.itemView
    }
    /**
     * Waits for the progress bar to hide so that rows() is read after the comment list has loaded.
     */
    private fun comments(from: Activity): CommentViewActivity {
        val c = follow(from, CommentViewActivity::class.java)
        idleUntil { !c.findViewById<View>(R.id.progressBar).isShown }
        return c
    }
    /**
     * Lists only the RecyclerView's attached child views, in layout order, not every adapter item;
     * index 0 is the top row.
     */
    private fun CommentViewActivity.rows() = findViewById<RecyclerView>(R.id.message_recycler_view).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * Sends a real down/up touch pair at (5, 5), 50 ms apart, instead of performClick, so the
     * view's own touch and clickable handling decide whether anything happens. It then idles the
     * main looper so that the posted click runs.
     */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Opens the field's date dialog, sets the day on the newest dialog, and presses OK; the month
     * is a zero-based Calendar constant.
     */
    private fun pick(a: Activity, field: Int, y: Int, m: Int, d: Int) {
        a.findViewById<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(y, m, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chatSyncsNewslettersBadgesExpressoAndOpensTheFeed() {
        // No sync() is called here, so the badge and the stored status come only from what the
        // chat screen fetches itself.
        val chat = Robolectric.buildActivity(ChatViewActivity::class.java).setup().get()
        // The cell is searched again on every call, so a view the grid rebuilds after its sync is
        // still found.
        val cell = { all(chat.window.decorView).firstOrNull { it.id == R.id.grid && it.text(R.id.option) == "Expresso" } }
        until { cell()?.findViewById<View>(R.id.notification)?.isShown == true }
        assertEquals("4", cell()!!.text(R.id.notification))
        // "1" is the status the read-marking tests later see change to "0" once a newsletter is
        // shown.
        assertEquals("1", stored(town).status)
        cell()!!.performClick()
        val feeds = follow(chat, FeedsActivity::class.java)
        until { feeds.texts().contains("Year-end town hall") }
    }

    @Test
    fun feedListGroupsByCategoryOpensTheReadPagerAndFilters() {
        sync()
        val screen = Robolectric.buildActivity(FeedsActivity::class.java, Intent().putExtra("coming_source", "chat")).setup()
        val feeds = screen.get()
        until { feeds.texts().contains("Volympics winners") }
        assertEquals(listOf("Company News", "2", "People", "2"), feeds.ids(R.id.headerView, R.id.countView))
        assertEquals(listOf("Year-end town hall", "New office opens in Pune", "Welcome to our new joiners", "Volympics winners"),
            feeds.ids(R.id.title_message))
        val row = feeds.row("Welcome to our new joiners")
        // The row's date line holds three " | "-separated parts; this row shows "People | People |
        // HR Team".
        assertEquals("People | People | HR Team", row.text(R.id.feed_date))
        // The bold title is checked against the NORMAL style the same row gets after it is opened,
        // below.
        assertEquals(Typeface.BOLD, row.findViewById<TextView>(R.id.title_message).typeface.style)
        val list = feeds.findViewById<ExpandableListView>(R.id.feedsExpandableList)
        list.performItemClick(row, list.getPositionForView(row), 0)
        // The item click starts the pager synchronously, so the intent is popped without waiting.
        val next = shadowOf(feeds).nextStartedActivity
        assertEquals(NativeExpressoActivity::class.java.name, next.component!!.className)
        assertEquals(joiners, next.getStringExtra("newsletterid"))
        until { stored(joiners).status == "0" }
        val shownBefore = list.expandableListAdapter
        screen.pause().resume()
        // Compares adapter identity with !==, so the test passes only once pause/resume installs a
        // new adapter, not merely after the data changes.
        until { list.expandableListAdapter !== shownBefore }
        until { feeds.row("Welcome to our new joiners").findViewById<TextView>(R.id.title_message).typeface.style == Typeface.NORMAL }

        feeds.findViewById<View>(R.id.filter).performClick()
        val filter = shadowOf(feeds).nextStartedActivityForResult
        assertEquals(FeedsFilterActivity::class.java.name, filter.intent.component!!.className)
        // The range 1796300000000..1797000000000 holds 1796489100000 and 1796900400000 but not
        // 1797327000000 or 1795860900000, which leaves exactly the two titles expected below.
        val range = Intent().putExtra("startDate", 1796300000000L).putExtra("endDate", 1797000000000L)
        // The screen is paused before the result arrives and resumed after it, matching the order
        // in which a result reaches a paused activity.
        screen.pause()
        shadowOf(feeds).receiveResult(filter.intent, Activity.RESULT_OK, range)
        screen.resume()
        val filtered = listOf("New office opens in Pune", "Welcome to our new joiners")
        until { feeds.ids(R.id.title_message) == filtered }
    }

    @Test
    fun dateFilterResetsToLastYearAndReturnsThePickedRange() {
        val filter = Robolectric.buildActivity(FeedsFilterActivity::class.java).setup().get()
        filter.findViewById<View>(R.id.resetBtn).performClick()
        val now = Calendar.getInstance()
        // The format uses Locale.US, so month abbreviations match the screen text whatever the
        // device locale is.
        val fmt = java.text.SimpleDateFormat("dd/MMM/yyyy", java.util.Locale.US)
        assertEquals(fmt.format(now.time), filter.text(R.id.end_date_tv))
        now.add(Calendar.YEAR, -1)
        assertEquals(fmt.format(now.time), filter.text(R.id.start_date_tv))
        pick(filter, R.id.from_rl, 2026, Calendar.DECEMBER, 3)
        pick(filter, R.id.to_rl, 2026, Calendar.DECEMBER, 12)
        assertEquals("03/Dec/2026", filter.text(R.id.start_date_tv))
        filter.findViewById<View>(R.id.tick_iv).performClick()
        assertTrue(filter.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        val r = shadowOf(filter).resultIntent
        // The returned longs are formatted back with the same pattern, so the check covers only
        // which days were picked, not the time of day.
        assertEquals("03/Dec/2026 12/Dec/2026", fmt.format(r.getLongExtra("startDate", 0)) + " " + fmt.format(r.getLongExtra("endDate", 0)))
    }

    @Test
    fun dateFilterRefusesMissingOrReversedDates() {
        val filter = Robolectric.buildActivity(FeedsFilterActivity::class.java).setup().get()
        filter.findViewById<View>(R.id.tick_iv).performClick()
        assertEquals("Please enter start date.", ShadowToast.getTextOfLatestToast())
        pick(filter, R.id.from_rl, 2026, Calendar.DECEMBER, 12)
        pick(filter, R.id.to_rl, 2026, Calendar.DECEMBER, 3)
        filter.findViewById<View>(R.id.tick_iv).performClick()
        // The from day is set after the to day here, so the second tick reaches the ordering check
        // instead of the missing-date check.
        assertEquals("Start date should be less than end date.", ShadowToast.getTextOfLatestToast())
        assertFalse(filter.isFinishing)
    }

    @Test
    fun aOneDayRangeShowsThatDaysNewsletter() {
        sync()
        // The from and to fields both get the calendar day of the town hall timestamp in the
        // default time zone. The filter must therefore still include a newsletter timestamped
        // later within that day.
        val day = Calendar.getInstance().apply { timeInMillis = town.toLong() }
        val filter = Robolectric.buildActivity(FeedsFilterActivity::class.java).setup().get()
        for (field in listOf(R.id.from_rl, R.id.to_rl)) pick(filter, field, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        filter.findViewById<View>(R.id.tick_iv).performClick()
        val screen = Robolectric.buildActivity(FeedsActivity::class.java, Intent().putExtra("coming_source", "chat")).setup()
        val feeds = screen.get()
        feeds.findViewById<View>(R.id.filter).performClick()
        val asked = shadowOf(feeds).nextStartedActivityForResult
        screen.pause()
        // The filter activity's own result intent is handed to a separate feed screen, since the
        // two were not started from each other.
        shadowOf(feeds).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        screen.resume()
        until { feeds.ids(R.id.title_message) == listOf("Year-end town hall") }
    }

    @Test
    fun pagerOpensOnTheNewsletterAndSwipingMarksPagesRead() {
        sync()
        val pager = pager(joiners)
        assertEquals("3 of 4", pager.text(R.id.toolbar_title))
        val page = pager.page()
        assertEquals("Welcome to our new joiners", page.text(R.id.tv_title_2))
        assertEquals("People | People | HR Team", page.text(R.id.tv_sub_title_2))
        assertTrue(page.text(R.id.tv_desc).startsWith("Please welcome the twelve colleagues"))
        until { loaded(page.findViewById(R.id.iv_detail)) && loaded(page.findViewById(R.id.img_footer)) }
        assertTrue(page.findViewById<View>(R.id.rl_img).isShown && page.findViewById<View>(R.id.img_footer).isShown)
        // The tutorial overlay is shown on this first open of the pager.
        assertTrue(pager.findViewById<View>(R.id.tutorial_layout).isShown)
        until { stored(joiners).status == "0" }
        val rv = pager.findViewById<RecyclerView>(R.id.recyclerViewExpresso)
        // Scrolling by one full RecyclerView width moves exactly one page to the right.
        rv.smoothScrollBy(rv.width, 0)
        until { pager.text(R.id.toolbar_title) == "4 of 4" }
        assertEquals("Volympics winners", pager.page().text(R.id.tv_title_2))
        until { stored("1795860900000").status == "0" }
        // The town hall page was never shown in this pager, so it keeps status "1".
        assertEquals("1", stored(town).status)
        sync()
        // After a second sync, the pages read locally stay "0" and the unseen ones stay "1", in
        // the order town hall, office, joiners, winners.
        assertEquals(listOf("1", "1", "0", "0"), listOf(town, "1796900400000", joiners, "1795860900000").map { stored(it).status })
    }

    @Test
    fun aPageWithAVideoKeepsItWhenItsFooterImageLoads() {
        sync()
        val page = pager("1795860900000").page()
        until { loaded(page.findViewById(R.id.img_footer)) }
        // Loading the footer image must leave the video visible and the detail image hidden.
        assertTrue(page.findViewById<View>(R.id.videoView).isShown)
        assertFalse(page.findViewById<View>(R.id.iv_detail).isShown)
    }

    @Test
    fun pagerStartedFromTheBackgroundSyncsFirst() {
        // No sync() runs first; with callingFromBackground set, the pager has to fetch the data
        // itself before it can show page 1 of 4.
        val pager = pager(town, fromBackground = true)
        assertEquals("1 of 4", pager.text(R.id.toolbar_title))
        assertEquals("Year-end town hall", pager.page().text(R.id.tv_title_2))
    }

    @Test
    fun pagerWithoutAnIdOpensOnThePosition() {
        sync()
        // Without a newsletterid, the zero-based position extra 1 selects the second page, hence
        // "2 of 4".
        val intent = Intent(app, NativeExpressoActivity::class.java).putExtra("position", 1)
        val pager = Robolectric.buildActivity(NativeExpressoActivity::class.java, intent).setup().get()
        until { pager.text(R.id.toolbar_title) == "2 of 4" }
        assertEquals("New office opens in Pune", pager.page().text(R.id.tv_title_2))
    }

    @Test
    fun likeAndUnlikeOnAPage() {
        sync()
        val page = pager(joiners).page()
        page.findViewById<View>(R.id.iv_like).performClick()
        // One like reads "1 Like" in the singular, and zero reads just "Like", as checked after
        // the unlike.
        until { page.text(R.id.tv_like) == "1 Like" }
        assertEquals(R.drawable.own_like, icon(page.findViewById(R.id.iv_like)))
        until { stored(joiners).likeStatus }
        assertEquals(1, stored(joiners).likeCount)
        page.findViewById<View>(R.id.iv_like).performClick()
        until { page.text(R.id.tv_like) == "Like" }
        assertEquals(R.drawable.like, icon(page.findViewById(R.id.iv_like)))
        until { !stored(joiners).likeStatus }
        assertEquals(0, stored(joiners).likeCount)
    }

    @Test
    fun aPageWithNoLikesAfterOneWithLikesShowsLikeAndItsTapLikes() {
        sync()
        val pager = pager(town)
        assertEquals("2 Likes", pager.page().text(R.id.tv_like))
        val rv = pager.findViewById<RecyclerView>(R.id.recyclerViewExpresso)
        for (next in listOf("2 of 4", "3 of 4")) {
            rv.smoothScrollBy(rv.width, 0)
            until { pager.text(R.id.toolbar_title) == next }
        }
        val page = pager.page()
        assertEquals("Like", page.text(R.id.tv_like))
        // This page's view is reached by scrolling after a page with "2 Likes" and must show
        // "Like". Because the count is zero, tapping tv_like likes the newsletter rather than
        // opening the who-liked list, which the same tap does in
        // whoLikedListsTheNamesAndAFailureClosesTheScreen.
        page.findViewById<View>(R.id.tv_like).performClick()
        until { page.text(R.id.tv_like) == "1 Like" }
    }

    @Test
    fun likeAndUnlikeOnAFeedRowAndTheCommentsScreen() {
        sync()
        val feeds = Robolectric.buildActivity(FeedsActivity::class.java).setup().get()
        until { feeds.texts().contains("Year-end town hall") }
        val row = feeds.row("Year-end town hall")
        assertEquals("2 Likes", row.text(R.id.tvLike))
        row.findViewById<View>(R.id.imagLike).performClick()
        until { row.text(R.id.tvLike) == "3 Likes" }
        assertEquals(R.drawable.own_like, icon(row.findViewById(R.id.imagLike)))
        row.findViewById<View>(R.id.imagLike).performClick()
        until { row.text(R.id.tvLike) == "2 Likes" }

        row.findViewById<View>(R.id.tvComment).performClick()
        val c = comments(feeds)
        // The comments screen shows the same like count that the feed row returned to after its
        // unlike.
        assertEquals("2 Likes", c.text(R.id.tv_like))
        c.findViewById<View>(R.id.iv_like_handle).performClick()
        until { c.text(R.id.tv_like) == "3 Likes" }
        assertEquals(R.drawable.own_like, icon(c.findViewById(R.id.iv_like_handle)))
        until { stored(town).likeStatus }
        c.findViewById<View>(R.id.iv_like_handle).performClick()
        until { c.text(R.id.tv_like) == "2 Likes" }
        until { !stored(town).likeStatus }
        assertEquals(2, stored(town).likeCount)
    }

    @Test
    fun commentsListPostDeleteAndHandTheCountBackToThePager() {
        sync()
        val pager = pager(town)
        pager.page().findViewById<View>(R.id.iv_comment).performClick()
        var c = comments(pager)
        assertEquals(listOf("Meera Iyer", "Vikram Shah"), c.rows().map { it.text(R.id.tv_comment_sender) })
        // No existing comment shows a delete icon; only the user's own new comment gets one,
        // below.
        assertTrue(c.rows().none { it.findViewById<View>(R.id.iv_delete).isShown })
        c.findViewById<EditText>(R.id.requestQuery).setText("See you all there")
        tap(c.findViewById(R.id.send))
        until { c.rows().size == 3 }
        // The new comment appears as row 0, and its sender name comes from the USERINFO written in
        // setUp.
        val mine = c.rows()[0]
        assertEquals(listOf("Asha Rao", "See you all there"), listOf(mine.text(R.id.tv_comment_sender), mine.text(R.id.tv_comment)))
        // The expected text is computed now with the same DateUtils call, so it stays correct
        // whenever the test runs.
        assertEquals(DateUtils.getRelativeTimeSpanString(1797337800000).toString(), c.rows()[1].text(R.id.tv_comment_ago))
        assertTrue(mine.findViewById<View>(R.id.iv_delete).isShown)
        until { stored(town).commentsCount == 3 }
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // comment screen's result code and intent are fed to the pager by hand.
        c.onBackPressed()
        shadowOf(pager).receiveResult(shadowOf(pager).nextStartedActivityForResult.intent, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        until { pager.page().text(R.id.tv_comment) == "3 Comments" }

        pager.page().findViewById<View>(R.id.tv_comment).performClick()
        c = comments(pager)
        // Row 0 is the comment posted above, the only row with a visible delete icon.
        c.rows()[0].findViewById<View>(R.id.iv_delete).performClick()
        until { c.rows().size == 2 }
        until { stored(town).commentsCount == 2 }
        c.onBackPressed()
        shadowOf(pager).receiveResult(shadowOf(pager).nextStartedActivityForResult.intent, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        until { pager.page().text(R.id.tv_comment) == "2 Comments" }
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        sync()
        val feeds = Robolectric.buildActivity(FeedsActivity::class.java).setup().get()
        until { feeds.texts().contains("Welcome to our new joiners") }
        feeds.row("Welcome to our new joiners").findViewById<View>(R.id.tvComment).performClick()
        val c = comments(feeds)
        assertTrue(c.findViewById<View>(R.id.iv_no_comments).isShown)
        // Before anything is typed, and once the field has been emptied, the send icon is off and a
        // tap sends nothing.
        assertFalse(c.findViewById<View>(R.id.send).isClickable)
        tap(c.findViewById(R.id.send))
        assertFalse(c.findViewById<View>(R.id.progressBar).isShown)
        // Typing a character and clearing it again checks that the send icon turns off when the
        // field goes back to empty, not only at start.
        c.findViewById<EditText>(R.id.requestQuery).setText("x")
        c.findViewById<EditText>(R.id.requestQuery).setText("")
        assertFalse(c.findViewById<View>(R.id.send).isClickable)
        tap(c.findViewById(R.id.send))
        assertFalse(c.findViewById<View>(R.id.progressBar).isShown)
        assertTrue(c.findViewById<View>(R.id.iv_no_comments).isShown)
    }

    @Test
    fun whoLikedListsTheNamesAndAFailureClosesTheScreen() {
        sync()
        val pager = pager(town)
        // With likes present, tapping tv_like opens the who-liked list instead of liking.
        pager.page().findViewById<View>(R.id.tv_like).performClick()
        val likes = follow(pager, LikeViewActivity::class.java)
        until { likes.texts().contains("Meera Iyer") }
        assertTrue(likes.texts().containsAll(listOf("People who liked", "2 Likes", "Vikram Shah", "Meera Iyer")))

        // This is a copy of the town hall row with datetime set to "1", an id that matches no
        // newsletter, as the next test shows; the like lookup for it fails and the screen must
        // finish.
        val gone = stored(town).apply { datetime = "1" }
        val failed = Robolectric.buildActivity(LikeViewActivity::class.java,
            Intent(app, LikeViewActivity::class.java).putExtra("newsletterItem", gone)).setup().get()
        until { failed.isFinishing }
    }

    @Test
    fun lookingUpAnIdThatNoNewsletterHasFindsNothing() {
        sync()
        // The synced ids ("nl1".."nl4") all sort after "1", but none equals it.
        val db = AppDatabase.getDatabase(app)!!
        // Both DAOs are queried with the same id, so the check covers each of the two tables.
        assertEquals(listOf(null, null), listOf(db.newsLetterInfoDao().getNewsLetterInfo(1), db.newLetterLikeCommentsInfoDao().getNewsLetterInfo(1)))
    }

    @Test
    fun oneNewsletterById() {
        // No sync() runs first; the detail screen fetches this single newsletter itself, using the
        // empid and newsletterid extras.
        val intent = Intent(app, FeedDetailActivity::class.java).putExtra("empid", "E1001").putExtra("newsletterid", "1796900400000")
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup().get()
        until { detail.text(R.id.tv_title).isNotEmpty() }
        assertEquals("New office opens in Pune", detail.text(R.id.tv_title))
        assertEquals("Edition 23 | Admin Team", detail.text(R.id.tv_byline))
        assertTrue(detail.text(R.id.tv_body).contains("The West Regional Office on FC Road is open"))
        until { loaded(detail.findViewById(R.id.img_header)) }
        // The header image loads, but the footer stays hidden for this newsletter.
        assertFalse(detail.findViewById<View>(R.id.img_footer).isShown)
    }
}
