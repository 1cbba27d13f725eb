/*
 * Shows one expandable card per regularization entry: the group row gives the roster date and
 * regularization type, and the single child row lets the user fill check-in time, check-out time
 * and a reason before submitting. Group data comes from expandableListTitle, while the shown times
 * and reason options come from regularizationCardItems keyed by the same group position, so both
 * must line up by index. Picked times are written back into the card model and picked reasons into
 * a per-group map, so a recycled view redraws current state. Submitting sends a text command
 * through the hosting ChatViewActivity and adds a confirmation bubble to its chat.
 */
package com.pelromex.starry.adapters

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.RegularizationModel
import com.pelromex.starry.model.RegularizationTitleModel
import com.pelromex.starry.utils.NonScrollExpandableListView
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray

/**
 * Expects context to be a ChatViewActivity, since the submit handler casts it; any other Context
 * makes submit throw ClassCastException.
 */
class RegularizationAdapter(
    val context: Context,
    var expandableListTitle: ArrayList<RegularizationTitleModel>,
    val expandableListView: NonScrollExpandableListView?,
    var regularizationCardItems: HashMap<Int, RegularizationModel>
) : BaseExpandableListAdapter() {

    // The reason picked for each group, by group position; a group without one shows "Reason*".
    private val chosenReasons = HashMap<Int, CharSequence>()

    override fun getGroup(listPosition: Int): RegularizationTitleModel {
        return expandableListTitle[listPosition]
    }

    /**
     * Ids are just positions and hasStableIds reports false, so the list cannot keep expansion or
     * selection tied to an item if expandableListTitle is reordered.
     */
    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupCount(): Int {
        return this@RegularizationAdapter.expandableListTitle.size
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Reuses the recycled row when one is given and inflates list_group only otherwise, then
        // overwrites every field so no text or arrow state leaks from the previous group.
        var nConvertView = convertView
        val listTitle = getGroup(listPosition)

        if (nConvertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nConvertView = layoutInflater.inflate(R.layout.list_group, null)
        }

        val dated: TextView

        val status: TextView = nConvertView!!.findViewById(R.id.chckInText)
        val image: ImageView = nConvertView.findViewById(R.id.down_arrow)

        dated = nConvertView.findViewById(R.id.dateValue)
        dated.text = listTitle.roster_Date
        status.text = listTitle.regularizationType

        // The arrow follows the expansion state passed in by the list: up when open, down when
        // closed.
        if (isExpanded) {
            image.setImageResource(R.drawable.up_arrow)
        } else {
            image.setImageResource(R.drawable.down_arrow_icon)
        }
        return nConvertView
    }

    /**
     * Reads childObject at the given index, so with getChildrenCount fixed at 1 each group's
     * childObject must hold at least one element at index 0.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        return this@RegularizationAdapter.expandableListTitle[listPosition].childObject[expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    /**
     * Every group has exactly one child, the editable card.
     */
    override fun getChildrenCount(listPosition: Int): Int {
        return 1
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var nConvertView = convertView
        // childItem comes from the group's childObject and supplies the roster date for submit,
        // while cardItem below comes from regularizationCardItems and holds the times that are
        // shown and edited.
        val childItem = this.getChild(listPosition, expandedListPosition) as RegularizationModel

        if (nConvertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nConvertView = layoutInflater.inflate(R.layout.list_items, null)
        }
        val timeIn = nConvertView!!.findViewById(R.id.timeIn) as TextView
        val timeOut = nConvertView.findViewById(R.id.timeOut) as TextView
        val reason = nConvertView.findViewById(R.id.reason) as TextView
        val reasonLayout = nConvertView.findViewById(R.id.reasonLayout) as RelativeLayout
        val submit = nConvertView.findViewById(R.id.submit) as Button
        val cancel = nConvertView.findViewById(R.id.cancel) as Button
        val timeInLayout = nConvertView.findViewById(R.id.timeInLayout) as RelativeLayout
        val timeOutLayout = nConvertView.findViewById(R.id.timeOutLayout) as RelativeLayout
        // A missing map entry leaves cardItem null, which blanks both times here but throws at the
        // reasonOption!! below, so each rendered position needs an entry with reason options.
        val cardItem = regularizationCardItems[listPosition]
        timeIn.text = cardItem?.checkIn
        // The literal "TimeMissing" marks an absent punch; it is shown in pink and blocks submit
        // until the user picks a time.
        if (cardItem?.checkIn == "TimeMissing") {
            timeIn.setTextColor(context.resources.getColor(R.color.pink_text_color))
        } else {
            timeIn.setTextColor(context.resources.getColor(R.color.darks_grey))
        }
        timeOut.text = cardItem?.checkOut
        if (cardItem?.checkOut == "TimeMissing") {
            timeOut.setTextColor(context.resources.getColor(R.color.pink_text_color))
        } else {
            timeOut.setTextColor(context.resources.getColor(R.color.darks_grey))
        }
        // The chosen reason is kept per group in chosenReasons, so a reused view shows this group's
        // own choice or the "Reason*" placeholder, which decides both its colour and the submit state.
        reason.text = chosenReasons[listPosition] ?: "Reason*"
        if (reason.text == "Reason*") {
            reason.setTextColor(context.resources.getColor(R.color.pink_text_color))
        } else {
            reason.setTextColor(context.resources.getColor(R.color.darks_grey))
        }
        // Submit is dimmed to 0.4 unless a reason is chosen and neither time is "TimeMissing";
        // alpha is only visual, so the submit listener repeats the same check.
        if (reason.text != "Reason*" && timeIn.text != "TimeMissing" && timeOut.text != "TimeMissing") {
            submit.alpha = 1f
        } else {
            submit.alpha = 0.4f
        }

        val reasonOption: JSONArray? = cardItem?.reasonOption
        // Copies the JSON options into a CharSequence array once per bind, so the dialog items and
        // the stored choice come from the same list.
        val reasonOptions: Array<CharSequence> = Array(reasonOption!!.length()) { i ->
            reasonOption.getString(i)
        }
        reasonLayout.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            val titleView = TextView(context)
            titleView.text = "Reason"
            titleView.setPadding(20, 30, 20, 30)
            titleView.textSize = 20f
            titleView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
            titleView.setTextColor(Color.WHITE)
            builder.setCustomTitle(titleView)
            builder.setItems(
                reasonOptions,
                DialogInterface.OnClickListener { _, which -> // The 'which' argument contains the index position
                    // of the selected item
                    try {
                        // Setting the text only updates this bound view; the chosenReasons entry
                        // on the next line is what a later bind reads, so both are needed.
                        reason.text = reasonOptions[which]
                        chosenReasons[listPosition] = reasonOptions[which]
                        reason.setTextColor(context.resources.getColor(R.color.darks_grey))
                        if (reason.text != "Reason*" && timeIn.text != "TimeMissing" && timeOut.text != "TimeMissing") {
                            submit.alpha = 1f
                        } else {
                            submit.alpha = 0.4f
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e("ChatViewActivity", e.stackTrace.toString())
                    }

                })
            val dialog = builder.create()
            dialog.show()
        }
        timeInLayout.setOnClickListener {
            if (childItem.checkIn
                    .equals("TimeMissing") || childItem.checkIn != null
            ) {
                // The picker opens at the current hour and minute in 24-hour mode, and the result
                // is formatted as HH:mm, so hour 9 and minute 5 give "09:05".
                val cal = Calendar.getInstance()
                val timePickerDialog = TimePickerDialog(
                    context, { _, hourOfDay, minute ->
                        cal[Calendar.HOUR_OF_DAY] = hourOfDay
                        cal[Calendar.MINUTE] = minute
                        // Writing into cardItem is what makes the chosen time survive a rebind,
                        // since the bind above fills timeIn from cardItem.checkIn.
                        if (cardItem != null) {
                            cardItem.checkIn = (
                                SimpleDateFormat("HH:mm").format(
                                    cal.time
                                )
                            )
                        }
                        timeIn.text =
                            SimpleDateFormat("HH:mm").format(cal.time)
                        timeIn.setTextColor(context.resources.getColor(R.color.darks_grey))
                        if (reason.text != "Reason*" && timeIn.text != "TimeMissing" && timeOut.text != "TimeMissing") {
                            submit.alpha = 1f
                        } else {
                            submit.alpha = 0.4f
                        }
                    },
                    cal[Calendar.HOUR_OF_DAY],
                    cal[Calendar.MINUTE],
                    true
                )
                timePickerDialog.show()
            }
        }
        timeOutLayout.setOnClickListener {
            if (childItem.checkOut
                    .equals("TimeMissing") || childItem.checkIn != null
            ) {
                val cal = Calendar.getInstance()
                val timePickerDialog = TimePickerDialog(
                    context, { _, hourOfDay, minute ->
                        cal[Calendar.HOUR_OF_DAY] = hourOfDay
                        cal[Calendar.MINUTE] = minute
                        // As with check-in, the result goes into cardItem.checkOut so the next
                        // bind shows it, then the submit state is recomputed from all three
                        // fields.
                        if (cardItem != null) {
                            cardItem.checkOut = (
                                SimpleDateFormat("HH:mm").format(
                                    cal.time
                                )
                            )
                        }
                        timeOut.text = SimpleDateFormat("HH:mm").format(cal.time)
                        timeOut.setTextColor(context.resources.getColor(R.color.darks_grey))
                        if (reason.text != "Reason*" && timeIn.text != "TimeMissing" && timeOut.text != "TimeMissing") {
                            submit.alpha = 1f
                        } else {
                            submit.alpha = 0.4f
                        }
                    },
                    cal[Calendar.HOUR_OF_DAY],
                    cal[Calendar.MINUTE],
                    true
                )
                timePickerDialog.show()
            }
        }
        submit.setOnClickListener {
            if (reason.text != "Reason*" && timeIn.text != "TimeMissing" && timeOut.text != "TimeMissing") {
                // Builds a comma-separated command; roster date D, reason R and times 09:00 and
                // 18:00 give "REG_SUBMIT:D,R,09:00,18:00", which is sent through the activity and
                // followed by a local confirmation message.
                val msg = "REG_SUBMIT:" + childItem.roster_Date + "," + reason.text + "," + timeIn.text + "," + timeOut.text
                (context as ChatViewActivity).sendOption(msg)
                val msg1 = "Regularization request submitted for ${childItem.roster_Date}"
                (context as ChatViewActivity).messageAdapter.add(ChatMessage(msg1, true, ""))
                Log.d("Regularization", msg)
            }
        }
        cancel.setOnClickListener {
            // Toggles this group's expansion and reports the direction to MessageViewNewAdapter; a
            // null expandableListView makes the !! throw here.
            if (!expandableListView?.isGroupExpanded(listPosition)!!) {
                expandableListView?.expandGroup(listPosition)
                MessageViewNewAdapter.updateIsExpanded(true)
            } else {
                expandableListView?.collapseGroup(listPosition)
                MessageViewNewAdapter.updateIsCollapsed(true)
            }
        }
        return nConvertView
    }

}
