/*
 * Binds a list of CancelLeaveModel entries to cancel_leave_item_card views, one card per entry,
 * each showing the status, the leave type and a date text. onCreateViewHolder inflates a card, and
 * ViewHolder looks up its views once. onBindViewHolder fills those views, then passes the card's
 * frame and its position to parentAdapter.setAnimation with the slide_up animation.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R
import com.pelromex.starry.model.CancelLeaveModel

/**
 * parentAdapter is the enclosing adapter and is used only to run item animations.
 */
class CancelLeaveItemAdapter(var context: Context, var items: List<CancelLeaveModel>,
                             val parentAdapter: MessageViewNewAdapter): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cancel_leave_item_card, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }



    /**
     * Equal from and to values give a single date. Otherwise leaveFrom A and leaveTo B give the
     * text "From A To B".
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: CancelLeaveModel = items[position]
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val holderview = holder as ViewHolder
        holderview.leavestatus.text = item.status
        holderview.leaveType.text = item.leaveType
        if (item.leaveFrom == item.leaveTo){
            holderview.dateValue.text= item.leaveFrom.toString()
        }
        else {
            holderview.dateValue.text= "From "+item.leaveFrom+" " +"To"+" "+ item.leaveTo
        }
        // This runs on every bind, including when a recycled card is bound again, and passes the
        // adapter position it is bound at.
        parentAdapter.setAnimation(holderview.cancelleaveitem_layout, position, R.anim.slide_up)



    }

    /**
     * Views are found once per inflated card, so each bind only sets text.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var leavestatus: TextView = itemView.findViewById(R.id.status)
        var leaveType: TextView = itemView.findViewById(R.id.leaveType)
        var dateValue: TextView = itemView.findViewById(R.id.dateValue)
        var viewBackground: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.view_background)
        var viewForeground: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.view_foreground)
        var cancelleaveitem_layout: FrameLayout = itemView.findViewById<FrameLayout>(R.id.cancelleaveitem_layout)
        override fun onClick(v: View?) {
        }

    }

}
