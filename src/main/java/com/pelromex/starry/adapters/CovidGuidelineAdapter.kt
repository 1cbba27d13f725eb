/*
 * Lists guideline entries with a title and description, and always hides the date field. Tapping a
 * row opens WebviewActivity with the display name "covid" and that entry's HTML string. The HTML
 * travels from bind to click through the row view's tag. getDate is a standalone helper that
 * formats epoch milliseconds with a caller-supplied pattern.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R
import com.pelromex.starry.WebviewActivity
import com.pelromex.starry.model.GuidelineModel

import java.text.SimpleDateFormat
import java.util.Calendar

class CovidGuidelineAdapter(val context: Context, val guidelineList: ArrayList<GuidelineModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.guidelines_list_items, parent, false))
    }

    override fun getItemCount(): Int {
        return guidelineList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.title.text = guidelineList[position].title
        viewHolder.long_message.text = guidelineList[position].description
        // Storing the HTML on the tag lets the click listener read whatever item was most recently
        // bound to this recycled view.
        holder.itemView.tag = guidelineList[position].htmlString
        viewHolder.noti_date.visibility = View.GONE
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, WebviewActivity::class.java)
                intent.putExtra("DisplayName", "covid")
                intent.putExtra("htmlString", holder.itemView.tag.toString())
                context.startActivity(intent)
            }
        })
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter. Its onClick is empty and is
     * not registered as a listener here; row taps are handled by the listener set in
     * onBindViewHolder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var title: TextView = itemView.findViewById(R.id.title_message)
        var noti_date: TextView = itemView.findViewById(R.id.noti_date)
        var long_message: TextView = itemView.findViewById(R.id.long_message)
        var guidelines_itemlayout: RelativeLayout = itemView.findViewById(R.id.guidelines_itemlayout)
        override fun onClick(v: View?) {

        }

    }

    /**
     * Uses the default locale and time zone. For example, 0 ms with "yyyy-MM-dd" yields
     * "1970-01-01" in UTC but "1969-12-31" in zones west of UTC. A null pattern makes
     * SimpleDateFormat throw NullPointerException.
     */
    fun getDate(milliSeconds: Long, dateFormat: String?): String? {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(milliSeconds)
        return formatter.format(calendar.getTime())
    }
}
