/*
 * Shows a list of strings as rows in a RecyclerView, each row holding a single text view. Every
 * position reports the same view type, so onCreateViewHolder always inflates the likes row and
 * onBindViewHolder writes the string at that position into it. setData replaces the whole list and
 * removeItem drops one entry, and each then notifies the adapter so rows redraw. Building the
 * adapter also reads a stored user record from shared preferences.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R
import com.pelromex.starry.model.MapModel
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.model.OptionModel
import com.pelromex.starry.model.RegularizationModel
import com.pelromex.starry.model.RegularizationTitleModel

import org.json.JSONObject

class LikesViewNewAdapter(var context: Context, var feedItem: NewsLetterItemModel,
                          var mMessages: MutableList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var addressLatitude = 0.0
    var addressLongitude = 0.0
    var currentLat = 0.0
    var currentLong = 0.0
    var sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    /**
     * Construction expects preferences to hold a "USERINFO" JSON string with an "empID" field,
     * because getString throws JSONException when that key is absent.
     */
    var userInfo = sharedPref.getString("USERINFO", null)
    var userInfoJsonObject: JSONObject = JSONObject(userInfo)
    var userId = userInfoJsonObject.getString("empID")
    var leaveItems: ArrayList<OptionModel> = ArrayList()
    var regularizationCardItems: HashMap<Int, RegularizationModel> = HashMap()
    var regularizationHeader: ArrayList<RegularizationTitleModel> = ArrayList()
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    var lastPosition = -1
    var dateRangeSelection = true
    var isCalendarClick = true
    var mapLists: ArrayList<MapModel> = ArrayList()


    /**
     * The message is read but does not affect the result, so every row gets TYPE_SENDER.
     */
    override fun getItemViewType(position: Int): Int {
        val message = mMessages[position]

        return TYPE_SENDER

    }

    override fun getItemCount(): Int {
        return mMessages.size
    }

    // Inflates the appropriate layout according to the ViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView: View

        if (viewType == TYPE_SENDER) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_likes, parent, false)
            return SenderViewHolder(itemView)
        }else {
            // Any view type other than TYPE_SENDER ends here with an exception.
            throw IllegalArgumentException("Invalid view type")
        }

    }
    fun setData(list: List<String>) {
        // toMutableList makes a new list, so later removals leave the caller's list untouched.
        mMessages = list.toMutableList()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // position must lie in 0 until size, or removeAt throws IndexOutOfBoundsException.
        mMessages.removeAt(position)
        notifyItemRemoved(position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val message: String = mMessages[position]

        when (getItemViewType(position)) {
       TYPE_SENDER -> {
                 // The cast holds because onCreateViewHolder creates only SenderViewHolder.
                 val senderHolder = holder as LikesViewNewAdapter.SenderViewHolder
                 senderHolder.tv_sender.text = message
              }

        }


    }

    /**
     * Example: after rows 0 to 5 were animated, rebinding row 3 skips the animation, while row 6
     * animates and sets lastPosition to 6.
     */
    fun setAnimation(itemView: View, position: Int, animateType: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation =
                AnimationUtils.loadAnimation(context, animateType)
            itemView.startAnimation(animation)
            lastPosition = position
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so after removeItem every later row's id shifts down by one.
        return position.toLong()
    }

    // Static inner class to initialize the views of rows
    class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        var tv_sender: TextView = itemView.findViewById(R.id.tv_comment_sender)

        override fun onClick(v: View?) {

        }

    }



    companion object {

        // Constants for different view types
        const val TYPE_SENDER = 0


        /**
         * Companion fields are shared by all instances of this adapter.
         */
        var isExpanded: Boolean = false
        var isCollapsed: Boolean = false
        fun updateIsExpanded(updatedIsExpandedValue: Boolean) {
            isExpanded = updatedIsExpandedValue
        }
        fun updateIsCollapsed(updatedIsCollapsedValue: Boolean) {
            isCollapsed = updatedIsCollapsedValue
        }
        var leaveTypeClick = true

        var approvalTypeClick = true
    }
}
