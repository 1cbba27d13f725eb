/*
 * Shows the comments of one feed item in a RecyclerView, with every row bound as the sender
 * layout: comment text, author name, a relative timestamp and a delete icon. The icon is visible
 * only when the comment's empID matches the user id read once from shared preferences during
 * construction. Tapping the icon shows the host activity's progress bar and hands the feed item,
 * comment, row position and callback to DeleteCommentApi. setData swaps in a whole new list, while
 * removeItem drops a single row with an animation. The companion object holds view-type codes,
 * string keys and mutable flags that every adapter instance shares.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ApiRequest.DeleteCommentApi
import com.pelromex.starry.R
import com.pelromex.starry.comment.CommentViewActivity
import com.pelromex.starry.model.CommentItemModel
import com.pelromex.starry.model.MapModel
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.model.OptionModel
import com.pelromex.starry.model.RegularizationModel
import com.pelromex.starry.model.RegularizationTitleModel

import org.json.JSONObject

/**
 * The context must be a CommentViewActivity, because deleteComment casts it to that class.
 * mMessages is the backing list for every position-based method.
 */
class CommentsViewNewAdapter(var context: Context,
                             var feedItem: NewsLetterItemModel,
                             var mMessages: MutableList<CommentItemModel>,
                             var commentsAPICallback: CommentsAPICallback ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var sharedPref: SharedPreferences?
    var userInfo: String? = null
    var userInfoJsonObject: JSONObject
    var userId: String?
    var leaveItems: ArrayList<OptionModel> = ArrayList()
    var regularizationCardItems: HashMap<Int, RegularizationModel> = HashMap()
    var regularizationHeader: ArrayList<RegularizationTitleModel> = ArrayList()
    var addressLatitude: Double = 0.0
    var addressLongitude: Double = 0.0
    var currentLat: Double = 0.toDouble()
    var currentLong: Double = 0.toDouble()

    var lastPosition = -1

    var dateRangeSelection: Boolean = false
    var isCalendarClick = true
    var mapLists: ArrayList<MapModel> = ArrayList()

    init {
        // Expects a USERINFO JSON string under the package-named preferences; getString throws
        // JSONException if it has no empID field.
        sharedPref = this.context.getSharedPreferences(context.packageName,Context.MODE_PRIVATE)
        userInfo = sharedPref!!.getString("USERINFO", null)
        userInfoJsonObject = JSONObject(userInfo)
        userId = userInfoJsonObject.getString("empID")
        // Overrides the false default, so every instance starts with dateRangeSelection set to
        // true.
        dateRangeSelection = true
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            TYPE_SENDER -> {
                return SenderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comments,parent,false))
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }

    }

    /**
     * Copies the incoming list into a new mutable list, so later edits by the caller do not reach
     * the adapter, then rebinds everything.
     */
    fun setData(list: List<CommentItemModel>) {
        mMessages = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * removeAt throws if position is outside 0 until size. notifyItemRemoved animates just that
     * row instead of redrawing the whole list.
     */
    fun removeItem(position: Int) {
        mMessages.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return mMessages.size
    }

    /**
     * The model is read but not inspected, so every position yields TYPE_SENDER and
     * onCreateViewHolder never hits its exception branch.
     */
    override fun getItemViewType(position: Int): Int {

        val model = mMessages.get(position)

        return TYPE_SENDER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val commentItem = mMessages.get(position)

        when (getItemViewType(position)) {
            TYPE_SENDER -> {
                val senderHolder = holder as SenderViewHolder
                senderHolder.tv_comment.text = commentItem.commentText
                senderHolder.tv_sender.text = commentItem.empName
                // datetime is taken as epoch milliseconds, so a comment made 300000 ms before now
                // shows as "5 minutes ago".
                senderHolder.tv_comment_ago.text = DateUtils.getRelativeTimeSpanString(commentItem.datetime)

                // Only the author of a comment may delete it
                if (commentItem.empID.equals(userId, ignoreCase = true)) {
                    senderHolder.iv_delete.visibility = View.VISIBLE
                } else {
                    senderHolder.iv_delete.visibility = View.GONE;
                }

                // The lambda captures the position and item as they were at bind time.
                senderHolder.iv_delete.setOnClickListener { v ->
                    deleteComment(position, commentItem)
                }

            }

        }
    }

    /**
     * A context that is not a CommentViewActivity throws ClassCastException here. The progress bar
     * is shown before the request, and DeleteCommentApi receives the callback to report the
     * outcome.
     */
    private fun deleteComment(commentPosition: Int, commentItemModel: CommentItemModel) {

        (context as CommentViewActivity).showProgressBar()
        val deleteCommentApi = DeleteCommentApi(context, feedItem, commentItemModel, commentPosition, commentsAPICallback)
        deleteCommentApi.deleteComment()

    }

    /**
     * lastPosition starts at -1, so the first row animates. After rows 0 to 5 are bound, rebinding
     * row 3 does not animate, because 3 is not greater than 5.
     */
    fun setAnimation(itemView: View, position: Int, animateType: Int) {
        //If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(context,
                animateType
            )
            itemView.startAnimation(animation)
            lastPosition = position
        }
    }

    /**
     * The id equals the row index, so a row's id changes when items above it are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up the four child views once per holder. It registers itself as the row's click
     * listener, but its onClick does nothing.
     */
    class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var tv_comment: TextView
        var tv_sender: TextView

        var tv_comment_ago: TextView
        var iv_delete: ImageView

        override fun onClick(v: View?) {
        }

        init {
            itemView.setOnClickListener(this)
            tv_comment = itemView.findViewById<TextView>(R.id.tv_comment)
            tv_sender = itemView.findViewById(R.id.tv_comment_sender)
            tv_comment_ago = itemView.findViewById(R.id.tv_comment_ago)
            iv_delete = itemView.findViewById(R.id.iv_delete)
        }
    }

    /* Companion object   */
    companion object {
        const val TYPE_SENDER = 0
        const val TYPE_RECEIVER = 1
        const val TYPE_CARDVIEW = 2
        const val TYPE_CALENDARVIEW = 3
        const val TYPE_LEAVE_VIEW = 4
        const val TYPE_CANCEL_LEAVE_CARDVIEW = 5
        const val TYPE_BLUESTAR_CARDVIEW = 6
        const val TYPE_MAP_CARDVIEW = 7

        const val LEAVE_VIEW = "LEAVE_VIEW"
        const val CANCEL_LEAVE_VIEW = "CANCEL_LEAVE_VIEW"
        const val CALENDER_VIEW = "CALENDER_VIEW"
        const val CARD_VIEW = "CARD_VIEW"
        const val BLUESTAR_CARDVIEW = "BLUESTAR_CARDVIEW"
        const val CANCEL_SERVICE_TICKET_LIST="TYPE_CANCEL_SERVICE_TICKET_LIST"
        const val SERVICE_TICKET_LIST="TYPE_SERVICE_TICKET_LIST"
        const val MAP_CARDVIEW = "MAP_CARDVIEW"

        const val TYPE_REGULARIZATION_CARDVIEW = 8
        const val REGULARIZATION_CARDVIEW = "REGULARIZATION_CARDVIEW"

        const val TYPE_CANCEL_SERVICE_TICKET = 10
        const val TYPE_SERVICE_TICKET = 9
        /**
         * Companion vars act as process-wide state, shared by all adapter instances and any code
         * that calls the update methods.
         */
        var leaveTypeClick=true
        var approvalTypeClick=true
        var isExpanded: Boolean=false
        var isCollapsed: Boolean=false


        /**
         * Update the shared expanded flag
         *
         * @param updatedIsExpandedValue What value needs to update
         */
        fun updateIsExpanded(updatedIsExpandedValue: Boolean) {
            isExpanded = updatedIsExpandedValue
        }
        /**
         * Update the shared collapsed flag
         *
         * @param updatedIsCollapsedValue What value needs to update
         */
        fun updateIsCollapsed(updatedIsCollapsedValue: Boolean) {
            isCollapsed = updatedIsCollapsedValue
        }
    }

}
