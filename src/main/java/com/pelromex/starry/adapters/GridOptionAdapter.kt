/*
 * Renders a grid of chat menu options, each cell showing the option's label, an icon picked by
 * matching the label text against fixed keywords, and, for the Expresso option only, an
 * unread-count badge driven by feedCount. Cells are recycled through an ItemHolder kept in the
 * view tag. A tap either opens the notification detail screen or passes the choice to the hosting
 * ChatViewActivity as a newsletter option or a plain option. For plain options it also echoes the
 * choice into the chat and hides the option panels. Callers refresh the badge through
 * updateFeedCount.
 */
package com.pelromex.starry.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.OptionType
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.welcomescreen.DetailNotificationActivity

class GridOptionAdapter(val context: Context, val gridOptionList: List<OptionType>, val logos: IntArray,
    var feedCount: Int) : BaseAdapter() {

    /**
     * Stores the new count and calls notifyDataSetChanged so the grid binds its cells again;
     * getView reads feedCount only when it binds the Expresso cell.
     */
    fun updateFeedCount(count: Int) {
        feedCount = count
        notifyDataSetChanged()
    }

    /**
     * Caches a cell's child views so a recycled cell skips the findViewById lookups; getView saves
     * it in the view's tag and reads it back from there.
     */
    class ItemHolder {
        var gridItem: LinearLayout? = null
        var name: TextView? = null
        var notification: TextView? = null
        var feedCountBadge: RelativeLayout? = null
        var icon: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var itemHolder: ItemHolder
        var view: View

        val optionLabel = gridOptionList[position].options

        // A null convertView means no cell is free for reuse, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.grid_items, null)

            itemHolder = ItemHolder()
            itemHolder.feedCountBadge = view.findViewById(R.id.feedCountBadge)
            itemHolder.name = view.findViewById(R.id.option)
            itemHolder.notification = view.findViewById(R.id.notification)
            itemHolder.icon = view.findViewById(R.id.option_icon)
            itemHolder.gridItem = view.findViewById(R.id.grid)

            view.tag = itemHolder
        } else {
            view = convertView
            itemHolder = convertView.tag as ItemHolder
        }
        itemHolder.name!!.text = optionLabel
        itemHolder.icon!!.setImageResource(logos[logos.size - 1])
        itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
        itemHolder.icon!!.setImageResource(logos[position])
        // The badge is hidden before the keyword match so that a recycled cell that last showed
        // Expresso does not carry its count onto another option.
        itemHolder.feedCountBadge!!.visibility = View.GONE
        itemHolder.notification!!.visibility = View.GONE
        // Branches are tried in order and the first match wins, so the order decides the icon: a
        // label such as "Regularise Address" hits the Address branch and gets logos[2], not
        // logos[4]. Most checks are case-sensitive, while helpdesk, Blue Star and GST ignore case.
        // Each branch reads a fixed index, and the zoom branch reads logos[15], so logos needs at
        // least 16 entries.
        when {
            optionLabel.equals("Leaves", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[0])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("My Entitlements", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[1])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("Addresses", ignoreCase = false) || optionLabel?.contains("Address") == true -> {
                itemHolder.icon!!.setImageResource(logos[2])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("Approvals", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[3])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("Regularise") == true -> {
                itemHolder.icon!!.setImageResource(logos[4])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("FAQs", ignoreCase = false) || optionLabel?.contains("FAQ") == true -> {
                itemHolder.icon!!.setImageResource(logos[5])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("Broadcast") == true -> {
                itemHolder.icon!!.setImageResource(logos[10])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("zoom") == true -> {
                itemHolder.icon!!.setImageResource(logos[15])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("helpdesk", ignoreCase = true) == true -> {
                itemHolder.icon!!.setImageResource(logos[6])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("COVID") == true -> {
                itemHolder.icon!!.setImageResource(logos[7])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("Medical Insurance") == true || optionLabel?.contains("MEDI") == true -> {
                itemHolder.icon!!.setImageResource(logos[8])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("Others", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[9])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel.equals("Expresso", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[11])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
                // The badge text caps at two digits: a feedCount of 42 shows "42", 150 shows
                // "99+", and 0 or below hides the badge.
                if (feedCount > 0) {
                    itemHolder.feedCountBadge!!.visibility = View.VISIBLE
                    itemHolder.notification!!.visibility = View.VISIBLE
                    itemHolder.notification!!.text = if (feedCount > 99) "99+" else feedCount.toString()
                } else {
                    itemHolder.feedCountBadge!!.visibility = View.GONE
                    itemHolder.notification!!.visibility = View.GONE
                }
            }
            optionLabel.equals("Volympics", ignoreCase = false) -> {
                itemHolder.icon!!.setImageResource(logos[12])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("Blue Star", ignoreCase = true)!! -> {
                itemHolder.icon!!.setImageResource(logos[13])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            optionLabel?.contains("GST", ignoreCase = true)!! -> {
                itemHolder.icon!!.setImageResource(logos[14])
                itemHolder.name!!.setTypeface(null, Typeface.NORMAL)
            }
            else -> {

                    itemHolder.icon!!.setImageResource(logos[logos.size - 1])
                    itemHolder.name!!.setTypeface(null, Typeface.NORMAL)

            }
        }

        if (itemHolder.gridItem != null) {

            // A new listener replaces the old one on every bind, so a recycled cell acts on the
            // label of its current position. Unlike the icon match, the Broadcast and Expresso
            // checks here ignore case. The handler casts context to ChatViewActivity, so the
            // adapter must be built with that activity as its context.
            itemHolder.gridItem!!.setOnClickListener { v: View? ->

                if (optionLabel!=null && optionLabel.contains("Broadcast",true)) {
                    val intent=Intent(context, DetailNotificationActivity::class.java)
                    // The value returned by AppUtils.userEmpID is passed to the detail screen
                    // under the "empID" extra.
                    intent.putExtra("empID",AppUtils.userEmpID(context))
                    context.startActivity(intent)
                }
                else if (optionLabel!=null && optionLabel.contains("Expresso",true)) {
                    if (optionLabel != null) (context as ChatViewActivity).sendNewsletterOption(optionLabel)

                } else{
                    if (optionLabel != null) (context as ChatViewActivity).sendOption(optionLabel)

                    (context as ChatViewActivity).messageAdapter.add(ChatMessage(optionLabel, true, ""))

                    // Hides the guided options panel and the grid once a plain option is chosen.
                    val guidedOptionLayout: RelativeLayout = (context as Activity).findViewById<RelativeLayout>(R.id.guided_options)
                    guidedOptionLayout.visibility = View.GONE
                    (context as Activity).findViewById<View>(R.id.gridViewPager).visibility = View.GONE
                }



            }
        }


        return view
    }

    /**
     * Returns the OptionType itself, while item IDs are just positions, so an ID follows a
     * position rather than a particular option when the list changes.
     */
    override fun getItem(position: Int): Any {
        return gridOptionList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getCount(): Int {
        // Logs the whole option list each time the grid asks for its size.
        Log.d("this.gridOptionList=", gridOptionList.toString())
        return gridOptionList.size
    }
}
