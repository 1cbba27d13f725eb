/*
 * Shows chat quick-reply options in a RecyclerView, with each OptionType drawn as a button or as a
 * leave row depending on isLeaveOption. Option text is either a plain label or
 * "label|action|data". Only the label is shown. Tapping a piped option opens WebviewActivity, an
 * external view intent or a calendar insert intent. A plain option is sent through the hosting
 * ChatViewActivity, which hides the options panel, and the list is then emptied. Every tap also
 * adds the chosen label to the activity's messageAdapter as a ChatMessage, so the adapter expects
 * its context to be a ChatViewActivity.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.WebviewActivity
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.OptionType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SelectOptionsAdapter(var context: Context, var optionsList: ArrayList<OptionType>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder,
     * which throws for any other code.
     */
    val TYPE_STRING_OPTIONS = 0
    val TYPE_LEAVE_OPTIONS = 1
    var flag = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_STRING_OPTIONS) {
            return OptionsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_button, parent, false))
        } else if (viewType == TYPE_LEAVE_OPTIONS) {
            return LeaveOptionsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_leave, parent, false))
        } else
            throw IllegalArgumentException("Invalid view type")

    }

    override fun getItemCount(): Int {
        return optionsList.size
    }

    /**
     * isLeaveOption is nullable, and only an explicit true selects the leave layout. Null or false
     * gives a button.
     */
    override fun getItemViewType(position: Int): Int {
        return if (optionsList[position].isLeaveOption == true) {
            TYPE_LEAVE_OPTIONS
        } else {
            TYPE_STRING_OPTIONS
        }
    }

    /**
     * value is computed before the view type is checked because both layouts use it. The safe
     * casts let a leave holder skip the button tag.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var value: String? = null
        // Options of the form "label|action|data" show only the label
        if (optionsList[position].options!!.contains("|", true)) {
            (holder as? OptionsViewHolder)?.btn_select?.tag = 1
            // For example, "Help|WebView|page" shows only "Help".
            value = optionsList[position].options!!.split("|")[0]
        } else {
            (holder as? OptionsViewHolder)?.btn_select?.tag = 0
            value = optionsList[position].options
        }
        if (getItemViewType(position) == TYPE_STRING_OPTIONS) {

            // Labels containing "Registration" in any case get a blue background with bold white
            // text. The else branch sets the default style explicitly because recycled holders
            // would otherwise keep the previous row's look.
            if (value?.contains("Registration", true)!!) {
                (holder as OptionsViewHolder).btn_select.background = ContextCompat.getDrawable(context, R.drawable.grid_background_option_menu_blue)
                holder.btn_select.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.btn_select.setTypeface(null, Typeface.BOLD)
            } else {

                (holder as OptionsViewHolder).btn_select.background = ContextCompat.getDrawable(context, R.drawable.grid_background_option_menu)
                holder.btn_select.setTextColor(ContextCompat.getColor(context, R.color.gridtext))
                holder.btn_select.setTypeface(null, Typeface.NORMAL)

            }


            (holder as OptionsViewHolder).btn_select.text = value
            // A piped option is dispatched on its second segment, compared ignoring case. An
            // action matching none of the three branches only triggers the chat echo after them.
            holder.btn_select.setOnClickListener {
                Log.i("position :: ", position.toString())

                if (optionsList[position].options!!.contains("|", true)) {
                    if (optionsList[position].options!!.contains(value!!)) {
                        if (optionsList[position].options!!.split("|")[1].equals("WebView", true)) {
                            val intent = Intent(context, WebviewActivity::class.java)
                            val optionParts = optionsList[position].options!!.split("|")
                            // The third segment goes to WebviewActivity as "dataURL", always with
                            // the display name "warehouse".
                            intent.putExtra("dataURL", optionParts[2])
                            intent.putExtra("DisplayName", "warehouse")
                            context.startActivity(intent)
                        } else if (optionsList[position].options!!.split("|")[1].equals("WebViewExternal", true)) {
                            // ACTION_VIEW lets the system choose an app for the parsed third
                            // segment.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(optionsList[position].options!!.split("|")[2])
                            context.startActivity(intent)
                        } else if (optionsList[position].options!!.split("|")[1].equals("CalendarEvent", true)) {
                            // Event data: title$%$#start$%$#durationSeconds$%$#description
                            val event = optionsList[position].options!!.split("|")
                            val splitCalendarEvent = event[2].split("$%$#")
                            // The start text must match this pattern in English: two-digit day,
                            // short month name, four-digit year and 12-hour time with AM/PM.
                            val dateFormat = "dd-MMM-yyyy hh:mm a"

                            val dateParser = SimpleDateFormat(dateFormat, Locale.ENGLISH)
                            val startTime = Calendar.getInstance()
                            startTime.time = dateParser.parse(splitCalendarEvent[1])
                            val endTime = Calendar.getInstance()
                            endTime.time = startTime.time
                            // The end time is the start plus the third field in seconds. For
                            // example, "5400" makes the event ninety minutes long.
                            endTime.add(Calendar.SECOND, splitCalendarEvent[2].toInt())
                            // The prefilled event, with title, description, begin and end times,
                            // and busy availability, is handed to a calendar app through
                            // ACTION_INSERT on the events URI.
                            val intent = Intent(Intent.ACTION_INSERT)
                                    .setType("vnd.android.cursor.item/event")
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.timeInMillis)
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                                    .putExtra(CalendarContract.Events.TITLE, splitCalendarEvent[0])
                                    .putExtra(CalendarContract.Events.DESCRIPTION, splitCalendarEvent[3])
                                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                            context.startActivity(intent)
                        }
                    }
                } else {
                    // Plain options are handled only when the adapter lives in ChatViewActivity.
                    if (context is ChatViewActivity) {
                        // Because && binds tighter than ||, labels containing "Assess Yourself" or
                        // "Cashless hospitals" always open WebviewActivity. A label containing
                        // "FAQ" does so only if it contains neither "Leave" nor "Travel". Every
                        // other label is sent as a chat option.
                        if (value?.contains("Assess Yourself")!! || value?.contains("FAQ")!! && !value?.contains("Leave")!! && !value?.contains("Travel")!! || value?.contains("Cashless hospitals")!!) {
                            val intent = Intent(context, WebviewActivity::class.java)
                            intent.putExtra("DisplayName", value)
                            context.startActivity(intent)
                        } else {
                            (context as ChatViewActivity).sendOption(value)
                            (context as ChatViewActivity).findViewById<RecyclerView>(R.id.select_options_recycler_view).visibility = View.GONE
                            (context as ChatViewActivity).findViewById<RelativeLayout>(R.id.guided_options).visibility = View.GONE
                            // The chosen label is sent and both option containers are hidden, then
                            // the shared list is cleared and refreshed so that all the buttons
                            // disappear together.
                            optionsList.clear()
                            this.notifyDataSetChanged()


                        }
                    }
                }
                (context as ChatViewActivity).messageAdapter.add(ChatMessage(value, true, ""))


            }
        } else if (getItemViewType(position) == TYPE_LEAVE_OPTIONS) {
            // The text between the first ':' and the first '}' is taken and its quotes become
            // spaces. For example, {"days":"3"} gives " 3 ".
            val fromIndex = value!!.indexOf(":")
            val lastIndex = value!!.indexOf("}")
            var valtrim = value!!.substring(fromIndex + 1, lastIndex)
            valtrim = valtrim.replace('"', ' ')
            (holder as LeaveOptionsViewHolder).leaveNo.text = valtrim
            // As with a string option, the chat shows the choice when the row is tapped, not when bound.
            holder.itemView.setOnClickListener {
                (context as ChatViewActivity).messageAdapter.add(ChatMessage(value, true, ""))
            }

        }
    }

    /**
     * onClick is empty, and taps are handled by the listener set in onBindViewHolder.
     */
    inner class OptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val btn_select: AppCompatButton

        init {
            btn_select = itemView.findViewById(R.id.btn_select)
        }

        override fun onClick(v: View?) {

        }
    }

    /**
     * onBindViewHolder writes the trimmed leave value into leaveNo and attaches the tap listener
     * to the whole itemView.
     */
    inner class LeaveOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val leaveType: TextView = itemView.findViewById(R.id.leaveType)
        val leaveNo: TextView

        init {
            leaveNo = itemView.findViewById(R.id.leaveNo)
        }

        override fun onClick(v: View?) {

        }
    }

}
