// Stand-in for the savvi range date picker library (no registry serves it): a list of the days from the
// first to the last date given to init(), one row a day, where a tap selects a single date or, in RANGE
// mode, the first and last day of a range. Each row names its day in full; the month-title format that
// init() takes has no month headers to title here. Only the members the app calls.
package com.savvi.rangedatepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class CalendarPickerView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    enum class SelectionMode { SINGLE, RANGE }

    private var first: Calendar = Calendar.getInstance()
    private var days = 0
    private val format: DateFormat = DateFormat.getDateInstance(DateFormat.FULL)
    private var mode = SelectionMode.SINGLE
    private var start = -1
    private var end = -1

    inner class FluentInitializer {
        fun inMode(mode: SelectionMode): FluentInitializer {
            this@CalendarPickerView.mode = mode
            clearSelectedDates()
            return this
        }
    }

    private val dayAdapter = object : BaseAdapter() {
        override fun getCount() = days
        override fun getItem(position: Int): Date = dayAt(position)
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = (convertView as? TextView) ?: TextView(context).apply { setPadding(24, 24, 24, 24) }
            row.text = format.format(dayAt(position))
            val selected = start >= 0 && position >= start && position <= (if (end >= 0) end else start)
            row.setBackgroundColor(if (selected) Color.parseColor("#3F51B5") else Color.TRANSPARENT)
            row.setTextColor(if (selected) Color.WHITE else Color.BLACK)
            return row
        }
    }

    init {
        adapter = dayAdapter
        setOnItemClickListener { _, _, position, _ ->
            if (mode == SelectionMode.RANGE && start >= 0 && end < 0 && position > start) {
                end = position
            } else {
                start = position
                end = -1
            }
            dayAdapter.notifyDataSetChanged()
        }
    }

    fun init(minDate: Date, maxDate: Date, dateFormat: DateFormat): FluentInitializer {
        first = Calendar.getInstance().apply { time = minDate; clearTime(this) }
        val last = Calendar.getInstance().apply { time = maxDate; clearTime(this) }
        days = Math.round((last.timeInMillis - first.timeInMillis) / DAY_MILLIS.toDouble()).toInt() + 1
        clearSelectedDates()
        return FluentInitializer()
    }

    /** The selected days in order: one, or every day from the range's first to its last. */
    val selectedDates: List<Date>
        get() = if (start < 0) ArrayList() else ArrayList((start..(if (end >= 0) end else start)).map { dayAt(it) })

    fun clearSelectedDates() {
        start = -1
        end = -1
        dayAdapter.notifyDataSetChanged()
    }

    fun scrollToDate(date: Date) {
        val index = Math.floor((date.time - first.timeInMillis) / DAY_MILLIS.toDouble()).toInt()
        if (index in 0 until days) setSelection(index)
    }

    private fun dayAt(position: Int): Date =
        (first.clone() as Calendar).apply { add(Calendar.DATE, position) }.time

    private fun clearTime(c: Calendar) {
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
    }

    companion object {
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}
