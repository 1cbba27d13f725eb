/*
 * Shows helpdesk tickets as cards in a RecyclerView, one card per ITHelpdeskModel in
 * serviceticketlist. There is a single layout, so every row is created by inflating
 * item_cardview_ticket_list_item. On bind, the row's reference id, title, creation time and
 * current state are copied into text views looked up once in the holder's init.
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
import com.pelromex.starry.model.ITHelpdeskModel

class ServiceTicketListAdapter(val context: Context, var serviceticketlist: ArrayList<ITHelpdeskModel>,val parentAdapter: MessageViewNewAdapter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


            // Every row uses the same card layout, so viewType is ignored.
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cardview_ticket_list_item, parent, false))

    }

    /**
     * The count comes straight from serviceticketlist. After that list changes, the adapter has to
     * be notified for the displayed rows to match it.
     */
    override fun getItemCount(): Int {
        return serviceticketlist.size
    }



    /**
     * The cast holds because onCreateViewHolder returns only this inner ViewHolder. Each bound
     * field is a text copy from the ticket at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ViewHolder).refID.text = serviceticketlist[position].refId
        holder.title.text = serviceticketlist[position].title
        holder.dateValue.text = serviceticketlist[position].creationTime

        holder.ticketStatus.text = serviceticketlist[position].currentState

    }

    /**
     * The holder looks up each child view once, so binding does not repeat findViewById calls.
     */
    inner class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView),
            View.OnClickListener {

        var refID:TextView
        var title:TextView
        var dateValue:TextView
        var reason:TextView
        var ticketStatus:TextView
        var reasonLayout:LinearLayout
        var viewBackground_approved:RelativeLayout
        var viewForeground: RelativeLayout


        init {

            // These ids must exist in item_cardview_ticket_list_item, since each lookup result is
            // stored in a non-null property.
            refID = itemView.findViewById(R.id.refId)
            title = itemView.findViewById(R.id.title)
            dateValue = itemView.findViewById(R.id.dateValue)
            reason =itemView.findViewById(R.id.reasonText)
            ticketStatus = itemView.findViewById(R.id.ticketStatus)
            reasonLayout = itemView.findViewById(R.id.reasonLayout)
            viewBackground_approved =itemView.findViewById(R.id.view_background_approved)
            viewForeground = itemView.findViewById(R.id.view_foreground)

        }



        /**
         * Row clicks go nowhere, because this onClick is empty and is never registered on a view.
         */
        override fun onClick(v: View?) {
        }

    }
}
