/*
 * Drives a chat screen's message list, where each ChatMessage becomes one row chosen from its type
 * string and its isSender flag. onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills the row, and many rows wrap a nested list or pager built from the message's
 * customComponent. Only the row at the last position stays active: older cards get an overlay, a
 * touch interceptor or a disabled button, and swipe helpers are attached only there. The hosting
 * screen sets shared data such as leave options, regularization data, coordinates and date-range
 * mode through update methods; holders read it when they are created or bound. Swipes and the
 * calendar button then call approval or cancel APIs, or send text back through ChatViewActivity.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pelromex.starry.ApiRequest.CancelTicketApi
import com.pelromex.starry.ApiRequest.PendingApprovalApi
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.BluestarModel
import com.pelromex.starry.model.CancelLeaveModel
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.ITHelpdeskModel
import com.pelromex.starry.model.MapModel
import com.pelromex.starry.model.MenuItem
import com.pelromex.starry.model.OptionModel
import com.pelromex.starry.model.RegularizationModel
import com.pelromex.starry.model.RegularizationTitleModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.NonScrollExpandableListView
import com.pelromex.starry.utils.RecyclerItemTouchHelper
import com.pelromex.starry.utils.RecyclerItemTouchHelperLR
import com.pelromex.starry.utils.RecyclerItemTouchListenerCancelTicket
import com.pelromex.starry.utils.SwipeController
import com.savvi.rangedatepicker.CalendarPickerView
import com.savvi.rangedatepicker.SubTitle
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * context is cast to ChatViewActivity in the calendar and cancel-leave paths, so those rows work
 * only when the adapter is built with that activity as its context.
 */
class MessageViewNewAdapter(var context: Context, var mMessages: MutableList<ChatMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The Int constants are the view types returned by getItemViewType, and the String constants
     * are the ChatMessage.type values that select them. The vars live in the companion, so every
     * adapter instance shares them.
     */
    companion object {
        const val TYPE_SENDER = 0
        const val TYPE_RECEIVER = 1
        const val TYPE_CARDVIEW = 2
        const val TYPE_CALENDARVIEW = 3
        const val TYPE_LEAVE_VIEW = 4
        const val TYPE_CANCEL_LEAVE_CARDVIEW = 5
        const val TYPE_BLUESTAR_CARDVIEW = 6
        const val TYPE_MAP_CARDVIEW = 7
        const val TYPE_REGULARIZATION_CARDVIEW = 8
        const val TYPE_SERVICE_TICKET = 9
        const val TYPE_CANCEL_SERVICE_TICKET = 10

        const val CARD_VIEW = "CARD_VIEW"
        const val CALENDER_VIEW = "CALENDER_VIEW"
        const val LEAVE_VIEW = "LEAVE_VIEW"
        const val CANCEL_LEAVE_VIEW = "CANCEL_LEAVE_VIEW"
        const val BLUESTAR_CARDVIEW = "BLUESTAR_CARDVIEW"
        const val MAP_CARDVIEW = "MAP_CARDVIEW"
        const val REGULARIZATION_CARDVIEW = "REGULARIZATION_CARDVIEW"
        /**
         * The stored text carries a "TYPE_" prefix that the constant's name lacks, so a message
         * must hold exactly this longer string to be shown as a ticket list.
         */
        const val SERVICE_TICKET_LIST = "TYPE_SERVICE_TICKET_LIST"
        const val CANCEL_SERVICE_TICKET_LIST = "TYPE_CANCEL_SERVICE_TICKET_LIST"
        /**
         * Set to true by the regularization list's expand and collapse listeners; nothing in this
         * class sets them back to false.
         */
        var isExpanded = false
        var isCollapsed = false
        /**
         * Both flags are reset to true each time a leave-options or approval-card holder is
         * created in onCreateViewHolder.
         */
        var leaveTypeClick = true
        var approvalTypeClick = true
        /**
         * Used as the group-expand callback of every regularization list, so any group opened in
         * any row flips the shared flag.
         */
        fun updateIsExpanded(updatedIsExpandedValue: Boolean) {
            isExpanded = updatedIsExpandedValue
        }
        /**
         * The collapse counterpart of updateIsExpanded, called from the regularization list's
         * collapse listener.
         */
        fun updateIsCollapsed(updatedIsCollapsedValue: Boolean) {
            isCollapsed = updatedIsCollapsedValue
        }
    }
    /**
     * LeaveOptionsViewHolder hands this reference to its LeaveAdapter when it is created, so
     * replacing the list later reaches only holders created afterwards.
     */
    var leaveItems = ArrayList<OptionModel>()
    /**
     * Both are passed to RegularizationAdapter when a regularization holder is created. They must
     * therefore be filled before that row first appears, because a later replacement does not
     * reach existing holders.
     */
    var regularizationCardItems = HashMap<Int, RegularizationModel>()
    var regularizationHeader = ArrayList<RegularizationTitleModel>()
    var addressLatitude: Double = 0.0
    var addressLongitude: Double = 0.0
    /**
     * Handed to AddressAdapter when a MapItemViewHolder is created; holders built before an update
     * keep the coordinates they were built with.
     */
    var currentLat: Double = 0.0
    var currentLong: Double = 0.0
    /**
     * notifyItemInserted binds only the new row. An earlier card keeps the active or inactive
     * state of its last bind until something rebinds it, such as the notifyDataSetChanged in the
     * calendar button.
     */
    fun add(message: ChatMessage) {
        mMessages.add(message)
        notifyItemInserted(mMessages.size - 1)
    }
    /**
     * Replaces the reference rather than copying into it, so the caller's list becomes the
     * adapter's list.
     */
    fun updateLeaveItems(leaveItem: ArrayList<OptionModel>) {
        leaveItems = leaveItem
    }
    /**
     * The highest position setAnimation has animated so far. It starts at -1, so position 0
     * animates on its first bind.
     */
    var lastPosition = -1
    /**
     * Only the coordinates are stored here. Each map row takes its address list from its own
     * message's customComponent at bind time.
     */
    fun updateMapCardItems(mapCardItems: ArrayList<MapModel>, currentLat: Double, currentLong: Double) {
        this.currentLat = currentLat
        this.currentLong = currentLong
    }
    /**
     * true puts the calendar in RANGE mode and makes its button send the range as a chat option;
     * false puts it in SINGLE mode and routes the chosen day to requestApplyPTO.
     */
    var dateRangeSelection = true
    /**
     * Set to false whenever a calendar's submit button is pressed.
     */
    var isCalendarClick = true
    /**
     * Overwritten with the message's list on each map-row bind, so it holds the list of the map
     * row bound most recently.
     */
    var mapLists = ArrayList<MapModel>()
    fun updateDateRangeSelection(isDateRangeSelected: Boolean) {
        dateRangeSelection = isDateRangeSelected
    }
    /**
     * Keeps the caller's list and map objects as they are, and regularization holders created
     * later read them.
     */
    fun updateRegularizationCardItems(regularizationHeader: ArrayList<RegularizationTitleModel>, expandedItems: HashMap<Int, RegularizationModel>) {
        this.regularizationCardItems = expandedItems
        this.regularizationHeader = regularizationHeader
    }

    /**
     * Maps each view type from getItemViewType to its layout and holder class. A value outside
     * 0..10 throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_SENDER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_sender, parent, false)
                return SenderViewHolder(view)
            }
            TYPE_RECEIVER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_receiver, parent, false)
                return ReceiverViewHolder(view)
            }
            TYPE_CALENDARVIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_calender, parent, false)
                val calendarViewHolder = CalendarViewHolder(view)
                // Giving the overlay a click listener makes it clickable, so while it is visible
                // it takes taps instead of the calendar beneath it.
                calendarViewHolder.overlayView.setOnClickListener { }
                return calendarViewHolder
            }
            TYPE_LEAVE_VIEW -> {
                // Each new leave-options holder starts with the shared leave flag set back to
                // true.
                leaveTypeClick = true
                val view = LayoutInflater.from(context).inflate(R.layout.leave_recycler, parent, false)
                return LeaveOptionsViewHolder(view)
            }
            TYPE_CARDVIEW -> {
                approvalTypeClick = true
                val view = LayoutInflater.from(context).inflate(R.layout.item_cardview, parent, false)
                val cardViewHolder = CardViewHolder(view)
                // The listener sits on the overlay view inside the inflated layout. The holder
                // returned below looks up that same view, so the overlay still takes taps for it.
                cardViewHolder.overlayView.setOnClickListener { }
                return CardViewHolder(view)
            }
            TYPE_CANCEL_LEAVE_CARDVIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_cardview_cancelleave, parent, false)
                val cancelLeaveCardViewHolder = CancelLeaveCardViewHolder(view)
                // As with the approval card, the overlay view belongs to the inflated layout, so
                // the returned holder shares the listener set here.
                cancelLeaveCardViewHolder.overlayView.setOnClickListener { }
                return CancelLeaveCardViewHolder(view)
            }
            TYPE_REGULARIZATION_CARDVIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.regularization_carditem, parent, false)
                val regularizationItemViewHolder = RegularizationItemViewHolder(view)
                regularizationItemViewHolder.overlayView.setOnClickListener { }
                return RegularizationItemViewHolder(view)
            }
            TYPE_BLUESTAR_CARDVIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.employee_card_recycler, parent, false)
                return BlueStarItemViewHolder(view)
            }
            TYPE_MAP_CARDVIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.address_recycler, parent, false)
                return MapItemViewHolder(view)
            }
            TYPE_SERVICE_TICKET -> {
                // The service-ticket and cancel-ticket types use the same layout; only the holder
                // class differs.
                val view = LayoutInflater.from(context).inflate(R.layout.item_cardview_ticket_list, parent, false)
                return ServiceTicketViewHolder(view)
            }
            TYPE_CANCEL_SERVICE_TICKET -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_cardview_ticket_list, parent, false)
                val cancelServiceTicketViewHolder = CancelServiceTicketViewHolder(view)
                cancelServiceTicketViewHolder.overlayView.setOnClickListener { }
                return CancelServiceTicketViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * One row per ChatMessage. Card rows count as one row each, whatever their nested lists hold.
     */
    override fun getItemCount(): Int {
        return mMessages.size
    }

    /**
     * Order matters: CARD_VIEW, CANCEL_LEAVE_VIEW and CALENDER_VIEW are tested before isSender, so
     * those types render as cards even on a sender message. Any other sender message becomes a
     * right-hand bubble, and a non-sender message with an unknown type falls through to
     * TYPE_RECEIVER.
     */
    override fun getItemViewType(position: Int): Int {
        val chatMessage = mMessages[position]
        val cardViewType = chatMessage.type
        if (cardViewType == CARD_VIEW) {
            return TYPE_CARDVIEW
        } else if (cardViewType == CANCEL_LEAVE_VIEW) {
            return TYPE_CANCEL_LEAVE_CARDVIEW
        } else if (cardViewType == CALENDER_VIEW) {
            return TYPE_CALENDARVIEW
        } else if (chatMessage.isSender) {
            return TYPE_SENDER
        } else if (cardViewType == LEAVE_VIEW) {
            return TYPE_LEAVE_VIEW
        } else if (cardViewType == BLUESTAR_CARDVIEW) {
            return TYPE_BLUESTAR_CARDVIEW
        } else if (cardViewType == MAP_CARDVIEW) {
            return TYPE_MAP_CARDVIEW
        } else if (cardViewType == REGULARIZATION_CARDVIEW) {
            return TYPE_REGULARIZATION_CARDVIEW
        } else if (cardViewType == SERVICE_TICKET_LIST) {
            return TYPE_SERVICE_TICKET
        } else if (cardViewType == CANCEL_SERVICE_TICKET_LIST) {
            return TYPE_CANCEL_SERVICE_TICKET
        } else {
            return TYPE_RECEIVER
        }
    }

    /**
     * Branches on the row's view type. Card rows expect customComponent to be a JSONArray of
     * objects; map, employee and ticket rows expect it to be an ArrayList of their model class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatMessage = mMessages[position]
        val viewType = getItemViewType(position)
        if (viewType == TYPE_SENDER) {
            val senderViewHolder = holder as SenderViewHolder
            // Double quotes are stripped, so a message holding "\"Hi\"" shows Hi. A null message
            // passes null to the TextView, which then shows nothing.
            senderViewHolder.tv_right_message.text = chatMessage.message?.replace("\"", "")
        } else if (getItemViewType(position) == TYPE_RECEIVER) {
            val receiverViewHolder = holder as ReceiverViewHolder
            receiverViewHolder.tv_left_message.text = chatMessage.message?.replace("\"", "")
        } else if (getItemViewType(position) == TYPE_CARDVIEW) {
            val cardItems = ArrayList<MenuItem>()
            // The safe cast yields null for anything but a JSONArray. In that case, or when the
            // array is empty, the whole card bind below is skipped and the holder keeps whatever
            // its last bind left.
            val approvalCustomComponent = chatMessage.customComponent as? JSONArray
            if (approvalCustomComponent != null && approvalCustomComponent.length() > 0) {
                for (index in 0 until approvalCustomComponent.length()) {
                    // JSONObject.get throws JSONException when a key is missing, and the keys must
                    // match the spaced, mixed-case names exactly.
                    val item = approvalCustomComponent.get(index) as JSONObject
                    val id = item.get("employee ID").toString()
                    val name = item.get("employee Name").toString()
                    val leaveType = item.get("leave Type").toString()
                    val requestDate = item.get("request Date").toString()
                    val leaveFrom = item.get("leave From").toString()
                    val leaveTo = item.get("leave To").toString()
                    val noOfDays = item.get("no. Of Days").toString()
                    val leaveReason = item.get("leave Reason").toString()
                    cardItems.add(MenuItem(id, name, leaveType, requestDate, leaveFrom, leaveTo, noOfDays, leaveReason))
                }
                val cardViewHolder = holder as CardViewHolder
                // Hands the nested adapter a new list built from this message, so a recycled
                // holder never shows the requests of a different message.
                cardViewHolder.updateInternalCardItems(cardItems, position)
                // A recycled holder first drops the swipe helpers and touch blocker of its last bind.
                cardViewHolder.itemTouchHelpers.forEach { it.attachToRecyclerView(null) }
                cardViewHolder.itemTouchHelpers.clear()
                cardViewHolder.bindTouchListener?.let { cardViewHolder.cardRecyclerView.removeOnItemTouchListener(it) }
                // Only the newest message's card can be swiped. Older ones get the overlay plus an
                // interceptor that returns true, which swallows every touch before the nested rows
                // see it.
                if (position != mMessages.size - 1) {
                    cardViewHolder.overlayView.visibility = View.VISIBLE
                    // Clearing the callbacks drops anything held from an earlier bind as the
                    // active card.
                    cardViewHolder.itemTouchHelperCallback = null
                    cardViewHolder.itemTouchHelperCallback1 = null
                    // Older approval cards no longer react to touches
                    val bindTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
                        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = true
                    }
                    cardViewHolder.cardRecyclerView.addOnItemTouchListener(bindTouchListener)
                    cardViewHolder.bindTouchListener = bindTouchListener
                } else {
                    cardViewHolder.overlayView.visibility = View.GONE
                    // Allows left and right swipes and is given this holder, which implements
                    // RecyclerItemTouchHelperLR's listener, so swipe results arrive in
                    // CardViewHolder.onSwiped.
                    cardViewHolder.itemTouchHelperCallback = RecyclerItemTouchHelperLR(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT, cardViewHolder)
                    cardViewHolder.itemTouchHelperCallback1 = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {
                        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
                    }
                    // Both helpers are kept in itemTouchHelpers so that the next bind of this
                    // holder can detach them before attaching new ones.
                    cardViewHolder.itemTouchHelpers += ItemTouchHelper(cardViewHolder.itemTouchHelperCallback!!).also { it.attachToRecyclerView(cardViewHolder.cardRecyclerView) }
                    cardViewHolder.itemTouchHelpers += ItemTouchHelper(cardViewHolder.itemTouchHelperCallback1!!).also { it.attachToRecyclerView(cardViewHolder.cardRecyclerView) }
                }
                // Calls onSwiped with LEFT for each row, which is the same path a manual left
                // swipe takes.
                cardViewHolder.approveAllBtn.setOnClickListener {
                    // Each listed request is approved as a left swipe approves it, the last row first so
                    // that the rows above keep their positions.
                    for (row in cardViewHolder.cardViewItemAdapter.items.size - 1 downTo 0) {
                        cardViewHolder.onSwiped(cardViewHolder.cardRecyclerView.findViewHolderForAdapterPosition(row)!!, ItemTouchHelper.LEFT, row)
                    }
                }
                // Approve all appears only when there are at least two requests; a single request
                // is handled by swiping it.
                if (cardViewHolder.cardViewItemAdapter.items.size > 1) {
                    cardViewHolder.approveAllBtn.visibility = View.VISIBLE
                } else {
                    cardViewHolder.approveAllBtn.visibility = View.GONE
                }
            }
        } else if (getItemViewType(position) == TYPE_CANCEL_LEAVE_CARDVIEW) {
            // These keys differ from the approval card's, for example "leave_From" and "no. Of
            // days", so the two JSON shapes cannot be swapped.
            val cardLeaveItems = ArrayList<CancelLeaveModel>()
            val cancelLeaveCustomComponent = chatMessage.customComponent as? JSONArray
            if (cancelLeaveCustomComponent != null && cancelLeaveCustomComponent.length() > 0) {
                for (i in 0 until cancelLeaveCustomComponent.length()) {
                    val item = cancelLeaveCustomComponent.get(i) as JSONObject
                    val leaveType = item.get("leave Type").toString()
                    val requestDate = item.get("request Date").toString()
                    val leaveFrom = item.get("leave_From").toString()
                    val leaveTo = item.get("leave_To").toString()
                    val noOfDays = item.get("no. Of days").toString()
                    val status = item.get("status").toString()
                    cardLeaveItems.add(CancelLeaveModel(leaveType, requestDate, leaveFrom, leaveTo, noOfDays, status))
                }
                (holder as CancelLeaveCardViewHolder).updateInternalCancelLeaveItems(cardLeaveItems)
            }
            // A recycled holder first drops the swipe helpers of its last bind.
            (holder as CancelLeaveCardViewHolder).itemTouchHelpers.forEach { it.attachToRecyclerView(null) }
            holder.itemTouchHelpers.clear()
            // Only the newest cancel-leave card accepts swipes; older ones are covered by the
            // overlay.
            if (position != mMessages.size - 1) {
                holder.overlayView.visibility = View.VISIBLE
            } else {
                holder.overlayView.visibility = View.GONE
                // Left swipes only. RecyclerItemTouchHelper is given this holder as its listener,
                // so results arrive in CancelLeaveCardViewHolder.onSwiped.
                holder.itemTouchHelpers += ItemTouchHelper(RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, holder)).also { it.attachToRecyclerView(holder.cardRecyclerView) }
                holder.itemTouchHelpers += ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
                }).also { it.attachToRecyclerView(holder.cardRecyclerView) }
            }
            // Slides the card in the first time its position passes lastPosition.
            setAnimation(holder.cancelleave_layout, position, R.anim.slide_in_up)
        } else if (getItemViewType(position) == TYPE_LEAVE_VIEW) {
            val leaveOptionsViewHolder: LeaveOptionsViewHolder = holder as LeaveOptionsViewHolder
            // Only the animation happens at bind time. The horizontal option list was filled from
            // leaveItems when the holder was created.
            setAnimation(leaveOptionsViewHolder.leavetype_layout, position, R.anim.slide_in_up)
        } else if (getItemViewType(position) == TYPE_REGULARIZATION_CARDVIEW) {
            // Binding only toggles the overlay; the expandable list's data was wired from the
            // adapter fields when the holder was created.
            if (position != mMessages.size - 1) {
                (holder as RegularizationItemViewHolder).overlayView.visibility = View.VISIBLE
            } else {
                (holder as RegularizationItemViewHolder).overlayView.visibility = View.GONE
            }
        } else if (getItemViewType(position) == TYPE_MAP_CARDVIEW) {
            // An unchecked cast, so customComponent must be an ArrayList of MapModel or a
            // ClassCastException is thrown here. The list also replaces the adapter-level
            // mapLists.
            mapLists = chatMessage.customComponent as ArrayList<MapModel>
            val mapItemViewHolder = holder as MapItemViewHolder
            mapItemViewHolder.updateInternalMapItems(mapLists)
            // Setting the adapter again and then calling setViewPager keeps the dots indicator in
            // step with the list from this bind.
            mapItemViewHolder.viewPager.adapter = mapItemViewHolder.addressAdapter
            mapItemViewHolder.springDotsIndicator.setViewPager(mapItemViewHolder.viewPager)
            // The gap between address pages, in pixels.
            mapItemViewHolder.viewPager.pageMargin = 20
            mapItemViewHolder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {}
            })
            // Dots are shown only when there are at least two addresses to page through; with one
            // they are hidden.
            if (mapLists.size > 1) {
                mapItemViewHolder.springDotsIndicator.visibility = View.VISIBLE
            } else {
                mapItemViewHolder.springDotsIndicator.visibility = View.GONE
            }
            // Refreshes the pager after updateInternalMapItems swapped its list.
            mapItemViewHolder.addressAdapter.notifyDataSetChanged()
        } else if (getItemViewType(position) == TYPE_BLUESTAR_CARDVIEW) {
            // Same shape as the map row: customComponent must be an ArrayList of BluestarModel.
            val bluestarEmployeeCardItem = chatMessage.customComponent as ArrayList<BluestarModel>
            val bluestarItemViewHolder = holder as BlueStarItemViewHolder
            bluestarItemViewHolder.updateInternalBluestarEmpListItems(bluestarEmployeeCardItem)
            // Set at bind time rather than in the holder's init, so the pager has no adapter until
            // the row is first bound.
            bluestarItemViewHolder.viewPager.adapter = bluestarItemViewHolder.employeeCardAdapter
            bluestarItemViewHolder.springDotsIndicator.setViewPager(bluestarItemViewHolder.viewPager)
            bluestarItemViewHolder.viewPager.pageMargin = 20
            bluestarItemViewHolder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {}
            })
            // As with addresses, the dots appear only when there are two or more employee cards.
            if (bluestarEmployeeCardItem.size > 1) {
                bluestarItemViewHolder.springDotsIndicator.visibility = View.VISIBLE
            } else {
                bluestarItemViewHolder.springDotsIndicator.visibility = View.GONE
            }
            bluestarItemViewHolder.employeeCardAdapter.notifyDataSetChanged()
        } else if (getItemViewType(position) == TYPE_CALENDARVIEW) {
            val calendarViewHolder: CalendarViewHolder = holder as CalendarViewHolder
            setAnimation(calendarViewHolder.calendar_layout, position, R.anim.slide_in_up)
            // Only the newest calendar is live; older ones have their button turned off and the
            // overlay shown.
            if (position == mMessages.size - 1) {
                calendarViewHolder.button.isEnabled = true
                calendarViewHolder.button.isClickable = true
                calendarViewHolder.overlayView.visibility = View.GONE
            } else {
                calendarViewHolder.button.isEnabled = false
                calendarViewHolder.button.isClickable = false
                calendarViewHolder.overlayView.visibility = View.VISIBLE
            }

            // Each of the two mode branches then sets the button enabled and clickable again, so
            // at every position the button ends up enabled and the overlay is what blocks older
            // calendars. init covers ten years either side of the holder's creation time, and
            // getDateFormat labels the month headers.
            if (dateRangeSelection) {
                calendarViewHolder.calendar
                        .init(calendarViewHolder.lastYear.time, calendarViewHolder.nextYear.time, getDateFormat())
                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                calendarViewHolder.button.isEnabled = true
                calendarViewHolder.button.isClickable = true
            } else {
                calendarViewHolder.calendar
                        .init(calendarViewHolder.lastYear.time, calendarViewHolder.nextYear.time, getDateFormat())
                        .inMode(CalendarPickerView.SelectionMode.SINGLE)
                calendarViewHolder.button.isEnabled = true
                calendarViewHolder.button.isClickable = true
            }
            // Opens the picker on the current month instead of the start of its twenty-year range.
            calendarViewHolder.calendar.scrollToDate(Date())
            calendarViewHolder.button.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    isCalendarClick = false
                    // selectedDates holds one date in SINGLE mode, or every day from first to last
                    // in RANGE mode.
                    val dates = calendarViewHolder.calendar.selectedDates as ArrayList<Date>
                    var startRange = ""
                    var endRange = ""
                    // Each pass computes the same values from dates[0] and the last date, so the
                    // result equals a single pass. With no dates the loop does not run and both
                    // strings stay empty.
                    for (i in 0 until dates.size) {
                        val startDate = dates[0]
                        // Relies on Date.toString's fixed layout "EEE MMM dd HH:mm:ss zzz yyyy":
                        // characters 4–7 are the month abbreviation, 8–10 the day, and the last
                        // four the year. The result has the shape dd-MMM-yyyy.
                        val startMonth: String = startDate.toString().substring(4, 7)
                        val startDay: String = startDate.toString().substring(8, 10)
                        val startYear: String = startDate.toString().substring(startDate.toString().length - 4, startDate.toString().length)
                        val startRangeString = "$startDay-$startMonth-$startYear"
                        startRange = startRangeString
                        val endDate = dates[dates.size - 1]
                        val endMonth: String = endDate.toString().substring(4, 7)
                        val endDay: String = endDate.toString().substring(8, 10)
                        val endYear: String = endDate.toString().substring(endDate.toString().length - 4, endDate.toString().length)
                        val endRangeString = "$endDay-$endMonth-$endYear"
                        endRange = endRangeString
                    }
                    // Pressing with nothing selected only disables the button, and nothing is
                    // sent.
                    if (dates.size == 0 && startRange.isEmpty()) {
                        calendarViewHolder.button.isEnabled = false
                        calendarViewHolder.button.isClickable = false
                    } else {
                        calendarViewHolder.button.isEnabled = true
                        calendarViewHolder.button.isClickable = true
                        if (dateRangeSelection) {
                            // A one-day range shows only that day in the chat bubble, but the
                            // option sent still repeats it as "start , end".
                            if (startRange == endRange) {
                                (context as ChatViewActivity).sendOption("$startRange , $endRange")
                                (context as ChatViewActivity).messageAdapter.add(ChatMessage(startRange, true, ""))
                            } else {
                                (context as ChatViewActivity).sendOption("$startRange , $endRange")
                                (context as ChatViewActivity).messageAdapter.add(ChatMessage("From $startRange to $endRange", true, ""))
                            }
                        } else {
                            (context as ChatViewActivity).requestApplyPTO(startRange)
                        }
                    }
                    // A full refresh rebinds every row, and clearing the activity list's recycled
                    // pool makes later rows come from fresh holders. Together they move the live
                    // state onto the message just added.
                    notifyDataSetChanged()
                    (context as ChatViewActivity).findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()
                }
            })
        } else if (getItemViewType(position) == TYPE_SERVICE_TICKET) {
            // Plain ticket lists are shown with no overlay and no swipe handling.
            val serviceTicketList = chatMessage.customComponent as ArrayList<ITHelpdeskModel>
            val serviceTicketViewHolder: ServiceTicketViewHolder = holder as ServiceTicketViewHolder
            serviceTicketViewHolder.updateInternalServiceList(serviceTicketList)
        } else if (getItemViewType(position) == TYPE_CANCEL_SERVICE_TICKET) {
            val serviceTicketList = chatMessage.customComponent as ArrayList<ITHelpdeskModel>
            val cancelServiceTicketViewHolder: CancelServiceTicketViewHolder = holder as CancelServiceTicketViewHolder
            cancelServiceTicketViewHolder.updateInternalServiceList(serviceTicketList)
            // Only the newest cancel-ticket card gets swipe helpers. A left swipe reaches
            // CancelServiceTicketViewHolder.onSwiped through
            // RecyclerItemTouchListenerCancelTicket.
            if (position != mMessages.size - 1) {
                cancelServiceTicketViewHolder.overlayView.visibility = View.VISIBLE
            } else {
                cancelServiceTicketViewHolder.overlayView.visibility = View.GONE
                ItemTouchHelper(RecyclerItemTouchListenerCancelTicket(0, ItemTouchHelper.LEFT, cancelServiceTicketViewHolder)).attachToRecyclerView(cancelServiceTicketViewHolder.cardRecyclerView)
                ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
                }).attachToRecyclerView(cancelServiceTicketViewHolder.cardRecyclerView)
            }
        }
    }

    /**
     * A new formatter on each call. The MMMM pattern prints the full month name in the device's
     * default locale.
     */
    private fun getDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("MMMM, yyyy", Locale.getDefault())
    }

    /**
     * Animates only positions above any animated before, and lastPosition is shared by all row
     * types. For example, with lastPosition 3, binding 2 while scrolling back does nothing, while
     * binding 5 animates and sets it to 5.
     */
    fun setAnimation(itemView: View, position: Int, animateType: Int) {
        if (position > lastPosition) {
            val animation: Animation = AnimationUtils.loadAnimation(context, animateType)
            itemView.startAnimation(animation)
            lastPosition = position
        }
    }

    /**
     * A right-hand bubble for the user's own messages. Its click handler does nothing, so taps
     * have no effect.
     */
    inner class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var tv_right_message: TextView
        var senderlayout: RelativeLayout

        init {
            itemView.setOnClickListener(this)
            tv_right_message = itemView.findViewById(R.id.tv_right_message)
            senderlayout = itemView.findViewById(R.id.senderlayout)
        }

        override fun onClick(v: View) {}
    }

    /**
     * A left-hand bubble for incoming messages and for any message type this adapter does not
     * recognize.
     */
    inner class ReceiverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        val tv_left_message: TextView
        val receiverlayout: LinearLayout

        init {
            itemView.setOnClickListener(this)
            tv_left_message = itemView.findViewById(R.id.tv_left_message)
            receiverlayout = itemView.findViewById(R.id.receiverlayout)
        }

        override fun onClick(v: View) {}
    }

    /**
     * Holds a nested list of leave requests awaiting approval. As RecyclerItemTouchHelperLR's
     * listener, it turns a left swipe into an approval and any other swipe into a rejection
     * dialog.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener, RecyclerItemTouchHelperLR.RecyclerItemTouchHelperListener {
        /**
         * The initial empty list given to CardViewItemAdapter; updateInternalCardItems replaces it
         * on each bind.
         */
        var internalCardItems = ArrayList<MenuItem>()
        var overlayView: View
        val cardRecyclerView: RecyclerView
        var cardViewItemAdapter: CardViewItemAdapter
        /**
         * The chat position this card was last bound at.
         */
        var cardPosition = 0

        var itemTouchHelperCallback: RecyclerItemTouchHelperLR? = null

        var itemTouchHelperCallback1: ItemTouchHelper.SimpleCallback? = null
        // What the last bind attached to cardRecyclerView, so that the next bind can take it off.
        var itemTouchHelpers = ArrayList<ItemTouchHelper>()
        var bindTouchListener: RecyclerView.OnItemTouchListener? = null
        var approveAllBtn: TextView

        init {
            itemView.setOnClickListener(this)
            overlayView = itemView.findViewById(R.id.overlay)
            cardRecyclerView = itemView.findViewById(R.id.cardView)
            approveAllBtn = itemView.findViewById(R.id.approveallbtn)
            cardViewItemAdapter = CardViewItemAdapter(context, internalCardItems)
            cardRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            cardRecyclerView.adapter = cardViewItemAdapter
            if (!approvalTypeClick) {
                approvalTypeClick = false
            }
        }

        /**
         * The holder and its adapter share one list object afterwards, so removing from
         * cardViewItemAdapter.items also removes from internalCardItems.
         */
        fun updateInternalCardItems(cardItems: ArrayList<MenuItem>, cardPosition: Int) {
            this.internalCardItems = cardItems
            cardViewItemAdapter.items = internalCardItems
            cardViewItemAdapter.notifyDataSetChanged()
            this.cardPosition = cardPosition

        }

        override fun onClick(v: View) {}
        /**
         * position is the row inside the nested list, not the chat position. Rows from other
         * adapters are ignored.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
            if (viewHolder is CardViewItemAdapter.ViewHolder) {
                if (direction == ItemTouchHelper.LEFT) {
                    val item = cardViewItemAdapter.items[position]
                    // Drops everything up to and including the first space, twice. "a b c" becomes
                    // "b c" and then "c"; with no space indexOf gives -1, so substring(0) leaves
                    // the text unchanged.
                    val leaveTypeTest = item.leaveType?.let { it.substring(it.indexOf(" ") + 1) }?.let { it.substring(it.indexOf(" ") + 1) }
                    // The row leaves the list before the request is sent. It is put back at the
                    // same index only when approvalStatus reads false after approvalrequest
                    // returns.
                    cardViewItemAdapter.items.removeAt(position)
                    cardViewItemAdapter.notifyItemRemoved(position)
                    cardViewItemAdapter.notifyItemRangeChanged(position, cardViewItemAdapter.itemCount)
                    // An approval carries the fixed action "Approve" and an empty reason.
                    val pendingApprovalApi = PendingApprovalApi(context, item.id, leaveTypeTest, item.leaveFrom, item.leaveTo, "Approve", "")
                    pendingApprovalApi.approvalrequest()
                    if (pendingApprovalApi.approvalStatus == false) {
                        cardViewItemAdapter.items.add(position, item)
                        cardViewItemAdapter.notifyItemInserted(position)
                    }
                    // Lowercases the first letter of the leave type and keeps the rest, so "Sick
                    // leave" becomes "sick leave".
                    val message = ("Approving " + item.leaveType?.get(0)?.lowercaseChar().toString()
                            + item.leaveType?.slice(1..item.leaveType.toString().length - 1) + " \n From "
                            + item.leaveFrom + " To " + item.leaveTo)

                } else {
                    val item = cardViewItemAdapter.items[position]
                    val leaveTypeTest = item.leaveType?.let { it.substring(it.indexOf(" ") + 1) }?.let { it.substring(it.indexOf(" ") + 1) }
                    cardViewItemAdapter.items.removeAt(position)
                    cardViewItemAdapter.notifyItemRemoved(position)
                    cardViewItemAdapter.notifyItemRangeChanged(position, cardViewItemAdapter.itemCount)
                    // A rejection removes the row first; the dialog's Cancel button puts it back
                    // at the same index.
                    leaveReasonPicker(context, item.id, leaveTypeTest, item.leaveFrom, item.leaveTo, "Reject", item, position)

                    val message = ("Rejecting " + item.leaveType?.get(0)?.lowercaseChar().toString()
                            + item.leaveType?.slice(1..item.leaveType.toString().length - 1) + "\n From "
                            + item.leaveFrom + " To " + item.leaveTo)

                }
            }
        }

        /**
         * Builds and shows a reason dialog. Because show does not wait for a choice, this returns
         * reasonText while it is still empty; the typed reason reaches PendingApprovalApi only
         * inside the Reject handler.
         */
        fun leaveReasonPicker(context: Context, id: String?, leaveTypeSend: String?, leaveFrom: String?, leaveTo: String?, action: String, rejectItems: MenuItem, position: Int): String {
            // The dialog is built on the adapter's context, while its title and input views use
            // the context parameter.
            val builder: AlertDialog.Builder = AlertDialog.Builder(this@MessageViewNewAdapter.context)
            // With cancelling off, back presses and outside taps do not dismiss the dialog, so the
            // user has to choose Reject or Cancel and the row is either sent or restored.
            builder.setCancelable(false)
            var reasonInput: EditText? = null
            var reasonText: String = ""
            val title = TextView(context)
            title.text = " Please enter a reason"
            // Padding values are in pixels, not dp.
            title.setPadding(20, 30, 20, 30)
            title.textSize = 20f
            title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            title.setTextColor(Color.WHITE)
            builder.setCustomTitle(title)
            reasonInput = EditText(context)
            reasonInput!!.setPadding(10, 50, 30, 20)
            reasonInput!!.hint = "Enter reason"
            reasonInput!!.inputType = InputType.TYPE_CLASS_TEXT
            reasonInput!!.setTextColor(context.resources.getColor(R.color.light_grey))
            builder.setPositiveButton("Reject") { _, _ ->
                reasonText = reasonInput?.text.toString()
                // The reason is read when Reject is pressed, so it is whatever the field holds at
                // that moment.
                PendingApprovalApi(context, id, leaveTypeSend, leaveFrom, leaveTo, action, reasonText).approvalrequest()
            }
            builder.setNegativeButton("Cancel") { _, _ ->
                // Put the swiped request back when the rejection is cancelled
                cardViewItemAdapter.items.add(position, rejectItems)
                cardViewItemAdapter.notifyItemInserted(position)
            }
            val dialog: AlertDialog = builder.create()
            val positiveButton: Button
            // The input must be set before show so it is part of the dialog's layout.
            dialog.setView(reasonInput)
            dialog.show()
            // AlertDialog creates its buttons only when shown, so this lookup has to follow show.
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(context.resources.getColor(R.color.light_grey))
            // Reject starts disabled and greyed, so an empty reason cannot be sent.
            positiveButton.isEnabled = false
            reasonInput?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The reject button is only usable once a reason is typed
                    val hasReason = !s.isNullOrEmpty()
                    // One typed character enables Reject, and deleting back to empty disables it
                    // again. Whitespace alone still counts as a reason.
                    positiveButton.isEnabled = hasReason
                    positiveButton.setTextColor(ContextCompat.getColor(context, if (hasReason) R.color.colorPrimary else R.color.light_grey))
                }
            })
            return reasonText
        }
    }

    /**
     * Lists the user's own leave requests. A left swipe sends a cancel request for that leave as a
     * chat option through ChatViewActivity.
     */
    inner class CancelLeaveCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
        var internalCancelLeaveItems = ArrayList<CancelLeaveModel>()
        var overlayView: View
        val cardRecyclerView: RecyclerView
        val cancelleave_layout: RelativeLayout
        var cancelLeaveItemAdapter: CancelLeaveItemAdapter
        /**
         * Given to CancelLeaveItemAdapter so that the nested rows can refer back to this chat
         * adapter.
         */
        val parentAdapter: MessageViewNewAdapter
        internal var swipeController: SwipeController? = null
        // The swipe helpers the last bind attached to cardRecyclerView, so that the next bind can take them off.
        var itemTouchHelpers = ArrayList<ItemTouchHelper>()


        init {
            itemView.setOnClickListener(this)
            parentAdapter = this@MessageViewNewAdapter
            overlayView = itemView.findViewById(R.id.overlay)
            cardRecyclerView = itemView.findViewById(R.id.cardView)
            cancelleave_layout = itemView.findViewById(R.id.cancelleave_layout)
            cancelLeaveItemAdapter = CancelLeaveItemAdapter(this@MessageViewNewAdapter.context, internalCancelLeaveItems, parentAdapter)
            cardRecyclerView.layoutManager = LinearLayoutManager(this@MessageViewNewAdapter.context, LinearLayoutManager.VERTICAL, false)
            cardRecyclerView.adapter = cancelLeaveItemAdapter
        }

        /**
         * As with the approval card, the holder and its adapter end up sharing one list object.
         */
        fun updateInternalCancelLeaveItems(cardLeaveItems: ArrayList<CancelLeaveModel>) {
            this.internalCancelLeaveItems = cardLeaveItems
            cancelLeaveItemAdapter.items = internalCancelLeaveItems
            cancelLeaveItemAdapter.notifyDataSetChanged()
        }

        override fun onClick(v: View) {}
        /**
         * The row is not removed. The text sent has the form "CANCEL_REASON:type,from,to,status";
         * for example, a leave type "a b Sick" with from F, to T and status S gives
         * "CANCEL_REASON:Sick,F,T,S", and null fields appear as "null".
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
            if (viewHolder is CancelLeaveItemAdapter.ViewHolder) {
                val item = cancelLeaveItemAdapter.items[position]
                val leaveTypeTest = item.leaveType?.let { it.substring(it.indexOf(" ") + 1) }?.let { it.substring(it.indexOf(" ") + 1) }
                val cancelleaverequest = "CANCEL_REASON:" + leaveTypeTest + "," + item.leaveFrom + "," + item.leaveTo + "," + item.status
                (context as ChatViewActivity).sendOption(cancelleaverequest)
                Log.d("CancelRequest", cancelleaverequest)
                // Redraws the nested list so the swiped row returns to its place, since it stays
                // in the list.
                cancelLeaveItemAdapter.notifyDataSetChanged()
                val message = (item.leaveType?.get(0)?.lowercaseChar().toString()
                        + item.leaveType?.slice(1..item.leaveType.toString().length - 1))
            }
        }


    }

    /**
     * A horizontal strip of leave options whose list reference is taken from the adapter's
     * leaveItems when the holder is created.
     */
    inner class LeaveOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var leavesOptionAdapter: LeaveAdapter
        val leave_recycler_view: RecyclerView
        val leavetype_layout: RelativeLayout

        init {
            itemView.setOnClickListener(this)
            leave_recycler_view = itemView.findViewById(R.id.leave_recycler_view)
            leavetype_layout = itemView.findViewById(R.id.leavetype_layout)
            leavesOptionAdapter = LeaveAdapter(context, leaveItems)
            leave_recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            leave_recycler_view.adapter = leavesOptionAdapter

        }

        override fun onClick(v: View) {}
    }

    /**
     * Pages through employee cards with a dots indicator. The pager's adapter is attached in
     * onBindViewHolder, not here.
     */
    inner class BlueStarItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var bluestarEmpLists = ArrayList<BluestarModel>()
        var viewPager: ViewPager
        lateinit var springDotsIndicator: SpringDotsIndicator
        var employeeCardAdapter: EmployeeCardAdapter

        init {
            itemView.setOnClickListener(this)
            viewPager = itemView.findViewById<ViewPager>(R.id.viewpager)
            springDotsIndicator = itemView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
            employeeCardAdapter = EmployeeCardAdapter(context, bluestarEmpLists)
        }

        /**
         * Hands the new list to EmployeeCardAdapter through its setter; the bind then calls
         * notifyDataSetChanged.
         */
        fun updateInternalBluestarEmpListItems(bluestarEmpLists: ArrayList<BluestarModel>) {
            this.bluestarEmpLists = bluestarEmpLists
            employeeCardAdapter.setBluestarEmpLists(this.bluestarEmpLists)
        }

        override fun onClick(v: View) {

        }
    }

    /**
     * Pages through addresses. Its AddressAdapter takes the adapter's currentLat and currentLong
     * at creation and keeps them for this holder's life.
     */
    inner class MapItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var mapLists = ArrayList<MapModel>()
        var viewPager: ViewPager
        var springDotsIndicator: SpringDotsIndicator
        var addressAdapter: AddressAdapter

        init {
            itemView.setOnClickListener(this)
            viewPager = itemView.findViewById(R.id.viewpager)
            springDotsIndicator = itemView.findViewById(R.id.spring_dots_indicator)
            addressAdapter = AddressAdapter(context, mapLists, currentLat, currentLong)
        }

        /**
         * Assigns the list field of AddressAdapter directly; onBindViewHolder refreshes the pager
         * afterwards.
         */
        fun updateInternalMapItems(mapLists: ArrayList<MapModel>) {
            this.mapLists = mapLists
            addressAdapter.mapLists = this.mapLists
        }

        override fun onClick(v: View) {

        }
    }

    /**
     * An expandable list of regularization entries. Headers and children come from the adapter's
     * shared regularization fields, and nothing is re-read on bind.
     */
    inner class RegularizationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var expandableListView: NonScrollExpandableListView? = null
        var expandableListAdapter: ExpandableListAdapter?
        var overlayView: View

        init {

            expandableListView = itemView.findViewById(R.id.regularizationListView)
            overlayView = itemView.findViewById(R.id.overlay)
            // The adapter gets the current header list and child map objects, plus the list view
            // itself.
            expandableListAdapter = RegularizationAdapter(context, regularizationHeader, expandableListView, regularizationCardItems)
            expandableListView!!.setAdapter(expandableListAdapter)
            val regularizationEmptyListener1 = View.OnTouchListener { _, _ -> false }
            val regularizationEmptyListener2 = View.OnClickListener { }
            // Expanding or collapsing any group sets the shared companion flag to true.
            expandableListView?.setOnGroupExpandListener { _ -> updateIsExpanded(true) }
            // Returning false from the group and child click listeners leaves ExpandableListView's
            // default handling in place, so a tap still expands or collapses its group.
            expandableListView?.setOnGroupClickListener { _, _, _, _ -> false }
            expandableListView?.setOnGroupCollapseListener { _ -> updateIsCollapsed(true) }

            //below code calls on item click of expandable list view

            expandableListView!!.setOnChildClickListener { _, _, _, _, _ -> false }

        }

        override fun onClick(v: View) {
        }
    }

    /**
     * A date picker with a submit button and an overlay that blocks older calendars. Its selection
     * mode and button behaviour are set on every bind.
     */
    inner class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var nextYear: Calendar
        var lastYear: Calendar
        var overlayView: View
        val calendar_layout: RelativeLayout
        lateinit var calendar: CalendarPickerView
        lateinit var button: TextView


        init {
            // Both bounds come from the clock when the holder is created, ten years forward and
            // ten years back, and stay fixed for this holder.
            nextYear = Calendar.getInstance()
            nextYear.add(Calendar.YEAR, 10)
            lastYear = Calendar.getInstance()
            lastYear.add(Calendar.YEAR, -10)
            overlayView = itemView.findViewById(R.id.overlaycalender)
            calendar_layout = itemView.findViewById(R.id.calendar_layout)
            calendar = itemView.findViewById(R.id.calendar_view)
            button = itemView.findViewById(R.id.get_selected_dates)
            val arrHighlightedDate: ArrayList<Date> = ArrayList()
            // A new holder starts with nothing selected.
            calendar.clearSelectedDates()
            val datesBeyondNow: ArrayList<Date> = ArrayList()
            val fmt = try {
                SimpleDateFormat("dd-MM-yyyy")
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        override fun onClick(v: View) {
            itemView.setOnClickListener(this)
        }
        private val subTitles: ArrayList<SubTitle>
            get() {
                val subTitles = ArrayList<SubTitle>()
                val tomorrow: Calendar = Calendar.getInstance()
                tomorrow.add(Calendar.DATE, 1)
                return subTitles
            }

    }

    /**
     * A read-only list of help-desk tickets, with no overlay and no swipe listener.
     */
    inner class ServiceTicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        internal var swipeController: SwipeController? = null
        var serviceTicketListAdapter: ServiceTicketListAdapter
        var serviceticketlist = ArrayList<ITHelpdeskModel>()
        val cardRecyclerView: RecyclerView
        val sevice_ticket_layout: RelativeLayout
        val parentAdapter: MessageViewNewAdapter

        init {
            itemView.setOnClickListener(this)
            parentAdapter = this@MessageViewNewAdapter
            cardRecyclerView = itemView.findViewById(R.id.ticket_cardview_recycler)
            sevice_ticket_layout = itemView.findViewById(R.id.sevice_ticket_layout)
            // Given this chat adapter as parentAdapter so that ticket rows can refer back to it.
            serviceTicketListAdapter = ServiceTicketListAdapter(context, serviceticketlist, parentAdapter)
            cardRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            cardRecyclerView.adapter = serviceTicketListAdapter
        }

        /**
         * Replaces the adapter's list field with the message's list object.
         */
        fun updateInternalServiceList(serviceticketlist: ArrayList<ITHelpdeskModel>) {
            this.serviceticketlist = serviceticketlist
            serviceTicketListAdapter.serviceticketlist = this.serviceticketlist
        }

        override fun onClick(v: View) {}
    }

    /**
     * The same ticket list layout, but the newest card lets the user swipe a ticket left to cancel
     * it.
     */
    inner class CancelServiceTicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
        var serviceTicketListAdapter: ServiceTicketListAdapter
        var serviceticketlist = ArrayList<ITHelpdeskModel>()
        val cardRecyclerView: RecyclerView
        val overlayView: View
        val sevice_ticket_layout: RelativeLayout
        val parentAdapter: MessageViewNewAdapter
        internal var swipeController: SwipeController? = null


        init {
            itemView.setOnClickListener(this)
            parentAdapter = this@MessageViewNewAdapter
            overlayView = itemView.findViewById(R.id.overlay)
            cardRecyclerView = itemView.findViewById(R.id.ticket_cardview_recycler)
            sevice_ticket_layout = itemView.findViewById(R.id.sevice_ticket_layout)
            serviceTicketListAdapter = ServiceTicketListAdapter(context, serviceticketlist, parentAdapter)
            cardRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            cardRecyclerView.adapter = serviceTicketListAdapter
        }

        fun updateInternalServiceList(serviceticketlist: ArrayList<ITHelpdeskModel>) {
            this.serviceticketlist = serviceticketlist
            serviceTicketListAdapter.serviceticketlist = this.serviceticketlist
        }

        override fun onClick(v: View) {}

        /**
         * Picks the Zoom-meeting or the ticket cancel text from isZoom. It removes the row, sends
         * the cancel through CancelTicketApi, and puts the row back at its index when cancelStatus
         * reads false afterwards. A full refresh follows either way.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
            if (viewHolder is ServiceTicketListAdapter.ViewHolder) {
                val item = serviceTicketListAdapter.serviceticketlist[position]
                val cancelTicketString: String = if (!item.isZoom) AppUtils().CANCEL_TICKET else AppUtils().CANCEL_ZOOM_MEETING
                serviceTicketListAdapter.serviceticketlist.removeAt(position)
                serviceTicketListAdapter.notifyItemRemoved(position)
                serviceTicketListAdapter.notifyItemRangeChanged(position, serviceTicketListAdapter.itemCount)
                val cancelTicketApi = CancelTicketApi(context, item.problemId, cancelTicketString, item.isZoom)
                cancelTicketApi.cancelTicketRequest()
                if (cancelTicketApi.cancelStatus == false) {
                    serviceTicketListAdapter.serviceticketlist.add(position, item)
                    serviceTicketListAdapter.notifyItemInserted(position)
                }
                serviceTicketListAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * The id is the position itself, so an item's id changes whenever rows before it are inserted
     * or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
