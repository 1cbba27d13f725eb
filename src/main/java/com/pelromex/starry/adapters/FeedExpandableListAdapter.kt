/*
 * Feeds an expandable list where each group is a title string and its children are newsletter
 * items looked up in dataList by that title. getGroupView shows the title and its child count,
 * while getChildView fills a recycled or newly inflated row with the item's title, subtitle line,
 * HTML message, image, and like and comment labels. Tapping like goes through onlikeClick, which
 * picks the like or dislike API call from the item's likeStatus and passes this adapter as the
 * LikeDislikeListener. The API then calls back onLike or onDisLike, which update that same row's
 * icon and label. Tapping comment, or a nonzero like label, opens a detail activity with the item
 * as the "newsletterItem" extra.
 */
package com.pelromex.starry.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.pelromex.starry.ApiRequest.DisLikeNewsLetterApi
import com.pelromex.starry.ApiRequest.LikeNewsLetterApi
import com.pelromex.starry.R
import com.pelromex.starry.comment.CommentViewActivity
import com.pelromex.starry.comment.LikeViewActivity
import com.pelromex.starry.interfaces.LikeDislikeListener
import com.pelromex.starry.model.NewsLetterItemModel
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

/**
 * titleList fixes group order and indexes; each title should be a key of dataList. getChild throws
 * when a title has no entry, while getChildrenCount returns 0 for it.
 */
class FeedExpandableListAdapter(
    private val context: Context
    ,
    private val titleList: List<String>,
    private val dataList: LinkedHashMap<String,
            List<NewsLetterItemModel>>
) : BaseExpandableListAdapter(), View.OnClickListener, LikeDislikeListener {
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // The group position indexes titleList and the title keys dataList, so (1, 2) returns the
        // third item under the second title.
        return this.dataList[this.titleList[listPosition]]!![expandedListPosition]
    }

    /**
     * Shared by every row; getChildView overwrites its time on each call, so it only holds the
     * last bound item's timestamp.
     */
    val startCalendar: Calendar = Calendar.getInstance()
    val dateFormat = "dd MMM, yyyy"
    /**
     * The US locale keeps month names in English whatever the device language.
     */
    val sdf = SimpleDateFormat(dateFormat, Locale.US)

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Ids are positions within a group, so they repeat across groups; hasStableIds reports
        // false accordingly.
        return expandedListPosition.toLong()
    }

    override fun getChildView(
        listPosition: Int, expandedListPosition: Int,
        isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View? {
        var convertView = convertView
        // The safe cast gives null when the entry is not a NewsLetterItemModel; later reads use ?.
        // on it.
        var feedItem: NewsLetterItemModel? =
            getChild(listPosition, expandedListPosition) as? NewsLetterItemModel

        // Inflates only when no recycled row is offered; a recycled row keeps its old text and
        // listeners, so every field below is reassigned on each call.
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.feed_list_items, null)
        }

        val tvtitleMessage = convertView?.findViewById(R.id.title_message) as TextView?
        val tvShortDescription = convertView?.findViewById(R.id.feed_date) as TextView?
        val tvLike = convertView?.findViewById(R.id.tvLike) as TextView?
        val ivLike = convertView?.findViewById(R.id.imagLike) as ImageView?
        val tvComment = convertView?.findViewById(R.id.tvComment) as TextView?
        val imageComment = convertView?.findViewById(R.id.tvCommentIcon) as ImageView?

        tvComment?.setOnClickListener {
            onCommentClick(feedItem)
        }
        imageComment?.setOnClickListener {
            onCommentClick(feedItem)
        }
        // This like-label listener always toggles, but it is replaced further down once the like
        // count is known.
        tvLike?.setOnClickListener {
            onlikeClick(tvLike, ivLike, feedItem,this@FeedExpandableListAdapter)

        }
        ivLike?.setOnClickListener {
            onlikeClick(tvLike, ivLike, feedItem,this@FeedExpandableListAdapter)
        }


        tvtitleMessage?.text = feedItem?.title
        var likeCount = feedItem?.likeCount
        // A count of 0 shows the plain label and a tap toggles the like; 1 gives "1 " plus the
        // singular label, 5 gives "5 " plus the plural, and a tap then opens the list of likers
        // instead.
        if (likeCount == 0) {
            tvLike?.text = context.resources.getString(R.string.like)
            tvLike?.setOnClickListener {
                onlikeClick(tvLike, ivLike, feedItem,this@FeedExpandableListAdapter)

            }
        } else {
            if (likeCount == 1) {
                tvLike?.text = likeCount.toString() + " " + context.resources.getString(R.string._like)
            } else {
                tvLike?.text = likeCount.toString() + " " + context.resources.getString(R.string._likes)
            }
            tvLike?.setOnClickListener {
                launchLikeActivity(feedItem)
            }
        }
        var commentCount = feedItem?.commentsCount
        // Same singular and plural scheme as likes; the comment label always opens the comments
        // screen.
        if (commentCount == 0) {
            tvComment?.text = context.resources.getString(R.string.comment)
        } else if (commentCount == 1) {
            tvComment?.text =
                commentCount.toString() + " " + context.resources.getString(R.string._comment)
        } else {
            tvComment?.text =
                commentCount.toString() + " " + context.resources.getString(R.string._comments)
        }

        // Resets to the default picture first, so a recycled row does not show the previous item's
        // image while Picasso loads.
        convertView?.findViewById<ImageView>(R.id.feed_img)
            ?.setImageResource(R.drawable.img2);
        setLikeImageResource(feedItem, ivLike)
        try {
            // A null or empty category hides the image view, though Picasso still loads into it.
            // Any exception here is printed and the rest of the row is still bound.
            if ((feedItem?.category?.length ?: 0) == 0) {
                convertView?.findViewById<ImageView>(R.id.feed_img)?.setVisibility(View.GONE)
            } else {
                convertView?.findViewById<ImageView>(R.id.feed_img)?.setVisibility(View.VISIBLE)
            }
            // On a failed load Picasso shows img2.
            Picasso.with(convertView?.context)
                .load(feedItem?.imageURL)
                .error(R.drawable.img2)
                .into(convertView?.findViewById<ImageView>(R.id.feed_img))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        var pushMessage = feedItem?.pushMessage
        // From API 24 Html.fromHtml takes a flags argument; FROM_HTML_MODE_LEGACY matches the
        // single-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            convertView?.findViewById<TextView>(R.id.long_message)
                ?.text = Html.fromHtml(
                pushMessage,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            convertView?.findViewById<TextView>(R.id.long_message)?.text = Html.fromHtml(pushMessage)
        }

        // datetime is read as milliseconds; a missing item or datetime gives 0.
        val unixTime = (feedItem?.datetime?.toLong()
            ?: 0L)
        startCalendar.setTimeInMillis(unixTime)
        // String concatenation on nullable fields prints "null" for any missing subheading,
        // category or author.
        tvShortDescription?.text =
            feedItem?.subheading + " | " + feedItem?.category + " | " + feedItem?.newsletterBy

        tvShortDescription?.text =
            feedItem?.subheading + " | " + feedItem?.category + " | " + feedItem?.newsletterBy
        Log.e("Status", feedItem?.status.toString())
        // Status 1 shows the title and details in bold, anything else in normal style
        if (feedItem?.status?.toIntOrNull() == 1) {
            // Takes its font family from the feed1_date view and applies only the bold or normal
            // style on top of it.
            tvtitleMessage?.setTypeface(
                convertView?.findViewById<TextView>(R.id.feed1_date)?.typeface,
                Typeface.BOLD
            )
            tvShortDescription?.setTypeface(
                convertView?.findViewById<TextView>(R.id.feed1_date)?.typeface,
                Typeface.BOLD
            )
        } else {
            tvtitleMessage?.setTypeface(
                convertView?.findViewById<TextView>(R.id.feed1_date)?.typeface,
                Typeface.NORMAL
            )
            tvShortDescription?.setTypeface(
                convertView?.findViewById<TextView>(R.id.feed1_date)?.typeface,
                Typeface.NORMAL
            )
        }
        // convertView is non-null here because it was inflated above when missing; the elvis only
        // satisfies the nullable type.
        return convertView ?: throw NullPointerException()
    }

    private fun onCommentClick(feedItem: NewsLetterItemModel?) {
        launchCommentActivity(feedItem)
    }

    private fun setLikeImageResource(feedItem: NewsLetterItemModel?, ivLike: ImageView?) {
        // true shows own_like and false shows like; a null item or likeStatus throws here through
        // !!.
        if (feedItem?.likeStatus!!) {
            ivLike?.setImageResource(R.drawable.own_like)
        } else {
            ivLike?.setImageResource(R.drawable.like)
        }
    }

    private fun onlikeClick(
        tvLike: TextView?,
        ivLike: ImageView?,
        feedItem: NewsLetterItemModel?,
        feedExpandableListAdapter: FeedExpandableListAdapter
    ) {
        // The current status picks the opposite action: a liked item is disliked and vice versa.
        // This adapter is passed as the listener that receives the result.
        if (feedItem?.likeStatus!!) {
            disLikeNewsletters(tvLike, ivLike, feedItem, this)
        } else {
            likeNewsletters(tvLike, ivLike, feedItem, this)
        }
    }

    /**
     * Leaves the text untouched at 0; any other count gets the count plus the singular comment
     * label.
     */
    private fun setCommentsCount(tvComment: TextView?, feedItem: NewsLetterItemModel?) {
        val commentCount = feedItem?.commentsCount
        if (commentCount == 0) {

        } else {
            tvComment?.text =
                commentCount.toString() + " " + context.resources.getString(R.string._comment)

        }
    }


    override fun getChildrenCount(listPosition: Int): Int {

        // A title with no entry in dataList yields 0 children rather than throwing.
        return this.dataList[this.titleList[listPosition]]?.size ?: 0
    }

    override fun getGroup(listPosition: Int): Any {
        return this.titleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return this.titleList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView: View? = convertView
        val listTitle = getGroup(listPosition) as String
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.expandable_list_item, null)
        }
        val listTitleTextView = convertView
            ?.findViewById(R.id.headerView) as TextView
        // Underscores become spaces, so "Top_Stories" is shown as "Top Stories".
        listTitleTextView.text = listTitle.replace('_', ' ')

        Log.d("countview", getChildrenCount(listPosition).toString())
        Log.d("listPosition", listPosition.toString())
        val countView = convertView
            .findViewById(R.id.countView) as TextView
        // Shows the same number that getChildrenCount reports for this group.
        countView.text = getChildrenCount(listPosition).toString()
        return convertView ?: throw NullPointerException()
    }

    /**
     * _id is not read; the call only redraws every visible row from the current data.
     */
    fun setNewsLetterIsRead(_id: String) {
        notifyDataSetChanged()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets child clicks reach the list's item click listener.
     */
    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }


    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    private fun launchCommentActivity(feedItem: NewsLetterItemModel?) {
        val intent = Intent(context, CommentViewActivity::class.java)
        intent.putExtra("newsletterItem", feedItem)
        // The next line casts context to Activity for the slide-up transition, so a non-Activity
        // context throws ClassCastException after the activity has been started.
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
    }

    private fun launchLikeActivity(feedItem: NewsLetterItemModel?) {
        val intent = Intent(context, LikeViewActivity::class.java)
        intent.putExtra("newsletterItem", feedItem)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
    }


    fun likeNewsletters(
        tvLike: TextView?,
        ivLike: ImageView?,
        feedItem: NewsLetterItemModel?,
        likeDislikeListener: LikeDislikeListener
    ) {
        // A new API object is built per tap and carries the tapped row's views, so its callback
        // can update that exact row.
        val likeNewLetterApi = LikeNewsLetterApi(context, tvLike, ivLike, likeDislikeListener)
        likeNewLetterApi.likeNewLetter(feedItem)
    }

    fun disLikeNewsletters(
        tvLike: TextView?,
        ivLike: ImageView?,
        feedItem: NewsLetterItemModel?,
        likeDislikeListener: LikeDislikeListener
    ) {
        val disLikeNewLetterApi = DisLikeNewsLetterApi(context, tvLike, ivLike, likeDislikeListener)
        disLikeNewLetterApi.dislikeNewLetter(feedItem)
    }

    /**
     * Called by the like API; sets the liked icon and redraws the label from feedItem.likeCount as
     * it stands at that moment.
     */
    override fun onLike(tvLike: TextView?, ivLike: ImageView?, feedItem: NewsLetterItemModel?) {
        ivLike?.setImageResource(R.drawable.own_like)
        setLikeCount(tvLike, ivLike, feedItem)
    }

    private fun setLikeCount(
        tvLike: TextView?,
        likeImage: ImageView?,
        feedItem: NewsLetterItemModel?
    ) {
        // Mirrors the label logic in getChildView and also rebinds the tap target: at 0 the label
        // toggles the like, above 0 it opens the likers list.
        if (feedItem?.likeCount == 0) {
            tvLike?.text = context.resources.getString(R.string.like)
            tvLike?.setOnClickListener { view ->
                onlikeClick(tvLike, likeImage, feedItem,this@FeedExpandableListAdapter)
            }
        } else {
            if (feedItem?.likeCount == 1) {
                tvLike?.text =
                    feedItem?.likeCount?.toString() + " " + context.resources.getString(R.string._like)
            } else {
                tvLike?.text =
                    feedItem?.likeCount?.toString() + " " + context.resources.getString(R.string._likes)
            }
            tvLike?.setOnClickListener({ view ->
                launchLikeActivity(feedItem)
            })
        }
    }

    /**
     * Called by the dislike API; restores the unliked icon before redrawing the count label.
     */
    override fun onDisLike(tvLike: TextView?, ivLike: ImageView?, feedItem: NewsLetterItemModel?) {
        ivLike?.setImageResource(R.drawable.like)
        setLikeCount(tvLike,ivLike,feedItem)
    }

}
