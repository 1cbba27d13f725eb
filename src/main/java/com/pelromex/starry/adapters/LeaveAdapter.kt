/*
 * Shows leave types as cards in a RecyclerView, each card holding a leave number and a type, with
 * their colors taken from the model's color strings. Tapping a card asks the hosting
 * ChatViewActivity to apply for that leave type, but only while the shared
 * MessageViewNewAdapter.leaveTypeClick flag is set, and every tap clears that flag.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.OptionModel

class LeaveAdapter(
    var context: Context,
    var items: ArrayList<OptionModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_leave, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        val myholder = holder as ViewHolder
        myholder.leaveNo.text = model.leaveNumber
        myholder.leaveType.text = model.leaveType
        // Color.parseColor throws IllegalArgumentException when a model color string is not in a
        // form it accepts, such as "#RRGGBB".
        myholder.leaveType.setBackgroundColor(Color.parseColor(model.backgroundColor))
        myholder.leaveNo.setTextColor(Color.parseColor(model.textColor))

        // The if has no braces, so it guards only the request and the flag reset runs on every
        // tap. Only the first tap after the flag is set goes through; later taps do nothing until
        // other code sets the flag again.
        myholder.parentView.setOnClickListener {
            if (MessageViewNewAdapter.leaveTypeClick)
            (context as ChatViewActivity).requestApplyPTO(items[position].leaveType)
            MessageViewNewAdapter.leaveTypeClick = false
        }
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var parentView: CardView = itemView.findViewById(R.id.parentView)
        var leaveNo: TextView = itemView.findViewById(R.id.leaveNo)
        var leaveType: TextView = itemView.findViewById(R.id.leaveType)

        override fun onClick(v: View?) {
            // Registers this holder as the item view's click listener
            itemView.setOnClickListener(this)
        }
    }
}
