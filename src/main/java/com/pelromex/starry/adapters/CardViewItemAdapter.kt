/*
 * Shows a mutable list of MenuItem leave entries as RecyclerView rows inflated from card_items,
 * each with an employee name, a leave type, a date line and an optional reason row.
 * onCreateViewHolder inflates a row and wraps it in ViewHolder, which looks up its views once.
 * onBindViewHolder then fills those views for each position. The adapter reads items by index at
 * bind time and takes its size in getItemCount, so the list and the adapter's notifications must
 * stay in step.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R
import com.pelromex.starry.model.MenuItem

class CardViewItemAdapter(val context: Context, var items: MutableList<MenuItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menu = items[position]
        (holder as ViewHolder).empName.text = menu.empName
        holder.leaveType.text = menu.leaveType
        // When the two values are equal, only the single value is shown; otherwise the text reads
        // "From A To B", with A as leaveFrom and B as leaveTo.
        if(menu.leaveFrom.equals(menu.leaveTo))
            holder.dateValue.text = "${menu.leaveFrom}"
        else
            holder.dateValue.text = "From ${menu.leaveFrom} To ${menu.leaveTo}"
        // The reason row is shown only for leave types containing OD or Regular, and hidden again
        // on a recycled row; a null leaveType throws here.
        if(menu.leaveType!!.contains("OD")){
            holder.reasonLayout.visibility = View.VISIBLE
            holder.reason.text = menu.leaveReason
        }
        else if(menu.leaveType!!.contains("Regular")) {
            holder.reasonLayout.visibility = View.VISIBLE
            holder.reason.text = menu.leaveReason
        }
        else
            holder.reasonLayout.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.card_items, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var empName: TextView = itemView.findViewById(R.id.empName)
        var leaveType: TextView = itemView.findViewById(R.id.leaveType)
        var dateValue: TextView = itemView.findViewById(R.id.dateValue)
        var reason: TextView = itemView.findViewById(R.id.reasonText)
        var reasonLayout: LinearLayout = itemView.findViewById(R.id.reasonLayout)
        var viewBackground_approved: RelativeLayout = itemView.findViewById(R.id.view_background_approved)
        var viewBackground_reject: RelativeLayout = itemView.findViewById(R.id.view_background_reject)
        var viewForeground: RelativeLayout = itemView.findViewById(R.id.view_foreground)

        override fun onClick(v: View?) {
        }
    }
}
