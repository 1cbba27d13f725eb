/*
 * Lists regularization entries in a RecyclerView, inflating list_group for each row and showing
 * only each model's roster_Date.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.R
import com.pelromex.starry.model.RegularizationModel

class RegularizationRecyclerAdapter(val context: Context, val regularizationCardItems: ArrayList<RegularizationModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Caches the dateValue text view once per inflated row; nothing here sets onClick as a
     * listener, so rows do not react to taps.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var date: TextView = itemView.findViewById<View>(R.id.dateValue) as TextView

        override fun onClick(view: View?) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        return ViewHolder(layoutInflater.inflate(R.layout.list_group, parent, false))
    }

    override fun getItemCount(): Int {
        return regularizationCardItems.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder; a
     * null roster_Date leaves the text view empty.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = regularizationCardItems[position]
        val vh = holder as ViewHolder
        vh.date.text = model.roster_Date
    }
}
