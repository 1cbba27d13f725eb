/*
 * Lets the user pick a first and last day for a feed filter and returns them to the caller as
 * epoch milliseconds. When the launching intent carries positive start and end millis, they are
 * shown; when it carries zeros, the last year up to today is shown. Picker dialogs write into the
 * two Calendar fields, and setStartDate or setEndDate snaps each to day bounds, records the
 * formatted text and refreshes its label. The tick button runs isValid and, on success, sends the
 * range back with RESULT_OK under the same extra keys onCreate reads.
 */
package com.pelromex.starry.feed

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pelromex.starry.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FeedsFilterActivity : AppCompatActivity() {
    /**
     * These hold the working range: the listeners and reset change them in place, and
     * sendFilteredResponse reads their millis directly.
     */
    val startCalendar = Calendar.getInstance()
    val endCalendar = Calendar.getInstance()
    /**
     * Dates are shown at day precision; the range returned runs from the start of its first day
     * to the end of its last.
     */
    val dateFormat = "dd/MMM/yyyy"
    val sdf = SimpleDateFormat(dateFormat, Locale.US)
    /**
     * Only onCreate writes these, from the launching intent; the returned range comes from the
     * calendars, not from these fields.
     */
    var startDateInMillis: Long = 0
    var endDateInMillis: Long = 0
    /**
     * An empty label means that side has never been set, and isValid rejects it.
     */
    var selectedStartFilterDate = ""
    var selectedEndFilterDate = ""
    /**
     * isValid sets this to the reason for the last failure, and it is shown as a toast.
     */
    var errorMsg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeds_filter)
        initViews()
        // Without a startDate extra nothing is filled in, so both labels stay empty until each
        // side is picked.
        if (intent.hasExtra("startDate")) {
            startDateInMillis = intent.getLongExtra("startDate", 0)
            endDateInMillis = intent.getLongExtra("endDate", 0)
            // A zero, which is also the getLongExtra default, on either side counts as no range,
            // so both sides fall back together rather than mixing a passed start with a default
            // end.
            if (startDateInMillis > 0 && endDateInMillis > 0) {
                startCalendar.setTimeInMillis(startDateInMillis)
                endCalendar.setTimeInMillis(endDateInMillis)
                setStartDate()
                setEndDate()
            } else {
                setDefaultValues()
            }
        }
    }

    fun setDefaultValues() {
        startCalendar.setTimeInMillis(System.currentTimeMillis()) // Set start date 1 year before current date.
        // Only the year moves back by one. Month and day stay as now, and the lenient Calendar
        // turns 29 February into 1 March.
        startCalendar.set(startCalendar.get(Calendar.YEAR)-1, startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH))

        endCalendar.setTimeInMillis(System.currentTimeMillis()) // set end date to current date.
        setStartDate()
        setEndDate()
    }

    fun initViews() {
        // Back leaves without setResult, so the caller gets the default RESULT_CANCELED and no
        // extras.
        findViewById<ImageView>(R.id.back_arrow).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.tick_iv).setOnClickListener {
            sendFilteredResponse()
        }

        // Reset restores the year-long default range, not the range that came in with the intent.
        findViewById<Button>(R.id.resetBtn).setOnClickListener {
            setDefaultValues()
        }

        findViewById<RelativeLayout>(R.id.from_rl).setOnClickListener {
            val pickDialog = DatePickerDialog(
                this,
                startDateListener,
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH)
            )
            val picker = pickDialog.datePicker
            // This caps the picker at the current moment, so neither end can be a future day; the
            // two pickers are not bounded by each other, and the order is checked only in isValid.
            picker.setMaxDate(Date().getTime())
            pickDialog.show()
        }

        findViewById<RelativeLayout>(R.id.to_rl).setOnClickListener {
            val pickDialog = DatePickerDialog(
                this,
                endDateListener,
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH)
            )
            val picker = pickDialog.datePicker
            picker.setMaxDate(Date().getTime())
            pickDialog.show()
        }
    }

    /**
     * The property initializer runs at construction, so the listener already exists when initViews
     * hands it to the dialog. Calendar does not recompute between the three set calls, so the
     * first get in setStartDate applies the whole picked date at once.
     */
    var startDateListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            startCalendar.set(Calendar.YEAR, year)
            startCalendar.set(Calendar.MONTH, monthOfYear)
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            setStartDate()
        }
    }

    /**
     * This mirrors startDateListener for the end side, and setEndDate then moves the time to the
     * last millisecond of the picked day.
     */
    var endDateListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            endCalendar.set(Calendar.YEAR, year)
            endCalendar.set(Calendar.MONTH, monthOfYear)
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            setEndDate()
        }
    }

    fun setStartDate() {
        // The time snaps to 00:00:00.000 of the chosen day so the range covers the whole day; the
        // label shows only the day and is not changed by this.
        startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)
        selectedStartFilterDate = sdf.format(startCalendar.getTime())
        findViewById<TextView>(R.id.start_date_tv).text = selectedStartFilterDate
    }

    fun setEndDate() {
        // Picking the same day for both ends gives a start of 00:00:00.000 and an end of
        // 23:59:59.999, 86,399,999 ms apart, so a one-day range passes isValid.
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59)
        endCalendar.set(Calendar.MILLISECOND, 999)
        selectedEndFilterDate = sdf.format(endCalendar.getTime())
        findViewById<TextView>(R.id.end_date_tv).text = selectedEndFilterDate
    }

    /**
     * The checks run in order: start label set, end label set, start not after end. The first
     * failure fills errorMsg, and only a strictly later start is refused.
     */
    fun isValid(): Boolean {
        if (selectedStartFilterDate.isEmpty()) {
            errorMsg = "Please enter start date."
            return false
        } else if (selectedEndFilterDate.isEmpty()) {
            errorMsg = "Please enter end date."
            return false
        }
        if (startCalendar.timeInMillis > endCalendar.timeInMillis) {
            errorMsg = "Start date should be less than end date."
            return false
        }
        return true
    }

    private fun sendFilteredResponse() {
        if (isValid()) {
            val intent = Intent()
            // These keys match the ones onCreate reads, so the caller can pass this result back in
            // to reopen with the same range.
            intent.putExtra("startDate", startCalendar.timeInMillis)
            intent.putExtra("endDate", endCalendar.timeInMillis)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

}
