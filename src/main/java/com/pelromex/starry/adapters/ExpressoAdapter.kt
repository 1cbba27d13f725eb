/*
 * Fills RecyclerView rows with newsletter items, each showing an HTML description, a title, a
 * joined subtitle, comment and like counts, and one media area that holds an embedded YouTube
 * video, a header image, or nothing, plus an optional footer image. Taps on the like icon go
 * through onlikeClick to a new like or dislike request object, which is given the row's ViewHolder
 * as its LikeDislikeListener so onLike or onDisLike can redraw the icon and count. Taps on the
 * comment label or icon start the comment screen for result from the host NativeExpressoActivity,
 * with the row position as an extra. updateData puts a changed item back at a position and redraws
 * that row. The context must be that activity, because the launch helpers cast it.
 */
package com.pelromex.starry.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ApiRequest.DisLikeNewsLetterApi
import com.pelromex.starry.ApiRequest.LikeNewsLetterApi
import com.pelromex.starry.NativeExpresso.NativeExpressoActivity
import com.pelromex.starry.R
import com.pelromex.starry.comment.CommentViewActivity
import com.pelromex.starry.comment.LikeViewActivity
import com.pelromex.starry.interfaces.LikeDislikeListener
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.MyTagHandler
import com.squareup.picasso.Picasso

import java.util.regex.Pattern

/**
 * A null list is allowed and shows no rows. The casts in launchCommentActivity and
 * launchLikeActivity throw ClassCastException if the context is not a NativeExpressoActivity or an
 * Activity.
 */
class ExpressoAdapter(var context: Context, var mNewsletterDataList: java.util.ArrayList<NewsLetterItemModel>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to startActivityForResult when the comment screen is opened, so the host activity can
     * tell that result apart.
     */
    private val REQUEST_CODE = 1001
    /**
     * Overwritten with each position that is bound. The listeners in bindData capture bindData's
     * own rowPosition parameter, not this field.
     */
    private var rowPosition: Int = 0
    var mediaControls: MediaController? = null
    lateinit var selectedItem : NewsLetterItemModel


    /**
     * Every row inflates the same layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.activity_native_expresso2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return if (mNewsletterDataList == null) 0 else mNewsletterDataList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem = mNewsletterDataList?.get(position)
        rowPosition = position
        if (holder is ViewHolder) {
            holder.bindData(rowPosition, dataItem)
        }
    }


    /**
     * Sends both the position and the item, which are the two values updateData needs to replace
     * the row. The transition override must follow the start call to animate this launch.
     */
    private fun launchCommentActivity(rowPosition: Int, dataItem: NewsLetterItemModel?) {
        val intent = Intent(context, CommentViewActivity::class.java)
        intent.putExtra("rowPosition",rowPosition)
        intent.putExtra("newsletterItem", dataItem)
        (context as NativeExpressoActivity).startActivityForResult(intent, REQUEST_CODE)
        (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
    }

    /**
     * Unlike the comment screen, the likers list is started without a request code, so no result
     * comes back to the host.
     */
    private fun launchLikeActivity(feedItem: NewsLetterItemModel?) {
        val intent = Intent(context, LikeViewActivity::class.java)
        intent.putExtra("newsletterItem", feedItem)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
    }


    /**
     * Implements LikeDislikeListener so that each like request can call back into the holder that
     * owns the tapped views.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        LikeDislikeListener {


        override fun onClick(v: View) {
            when (v.id) {
            }
        }

        /**
         * Switches to the filled icon, then rebuilds the label and its tap action from feedItem's
         * current likeCount.
         */
        override fun onLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
            iv_like?.setImageResource(R.drawable.own_like)
            setLikeCount(tv_like, iv_like, feedItem)

        }

        /**
         * Switches back to the outline icon, then rebuilds the label from feedItem's likeCount as
         * onLike does.
         */
        override fun onDisLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
            iv_like?.setImageResource(R.drawable.like)
            setLikeCount(tv_like, iv_like, feedItem)

        }


        /**
         * These shared click targets are replaced in bindData. The comment icon and like icon get
         * their own listeners there, and the like label is set by setLikeCount.
         */
        init {
            itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.tv_like).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.iv_like).setOnClickListener(this)
        }

        /**
         * Holders are recycled, so each branch below sets every visibility it depends on.
         * Otherwise a row would keep the video or image state of the item it showed before. A null
         * item or pushMessage becomes the literal text null, which is rendered as HTML.
         */
        fun bindData(rowPosition: Int, dataItem: NewsLetterItemModel?) {
            val strDesc: String = dataItem?.pushMessage.toString()
            itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.VISIBLE
            // API 24 and above use the flag-based fromHtml. Older releases use the overload with
            // no image getter and MyTagHandler as the tag handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text =
                    Html.fromHtml(strDesc, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text =
                    Html.fromHtml(strDesc, null, MyTagHandler())
            }

            val strTitle: String? = dataItem?.title

            // Null parts are joined as the text null. For example, subheading Weekly, category
            // null and newsletterBy Team give "Weekly | null | Team".
            val strSubTitle: String? = dataItem?.subheading + " | " + dataItem?.category + " | " + dataItem?.newsletterBy
            itemView.findViewById<AppCompatTextView>(R.id.tv_title_2).text = strTitle
            itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title_2).text = strSubTitle
            setCommentCount(dataItem)
            setLikeCount(dataItem)
            // Looks up both like views when tapped and passes them with this item to onlikeClick.
            itemView.findViewById<ImageView>(R.id.iv_like).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val tv_like = itemView.findViewById<TextView>(R.id.tv_like)
                    val iv_like = itemView.findViewById<ImageView>(R.id.iv_like)
                    onlikeClick(tv_like, iv_like, dataItem, this@ViewHolder)

                }
            })
            // Requires a non-null item and likeStatus, because setLikeImageResource applies !! to
            // the status.
            setLikeImageResource(dataItem, itemView.findViewById<ImageView>(R.id.iv_like))
            // The comment label and the comment icon both open the comment screen with the
            // position given to bindData.
            itemView.findViewById<TextView>(R.id.tv_comment).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    launchCommentActivity(rowPosition,dataItem)

                }
            })
            itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    launchCommentActivity(rowPosition,dataItem)
                }
            })

            val videoUrl: String? = dataItem?.videoURL
            val imageUrl: String? = dataItem?.headerImageURL
            // A non-empty video URL wins over any header image. The image view is hidden and the
            // WebView, with JavaScript on, loads the embed address.
            if (videoUrl != null && videoUrl.length > 0) {
                itemView.findViewById<LinearLayout>(R.id.videoLayout).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_detail).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.VISIBLE
                itemView.findViewById<WebView>(R.id.videoView).visibility = View.VISIBLE
                itemView.findViewById<WebView>(R.id.videoView).settings.javaScriptEnabled = true
                // An address the id pattern does not match is loaded as it is.
                itemView.findViewById<WebView>(R.id.videoView).loadUrl(
                    getYoutubeId(
                        videoUrl
                    )?.let { "https://www.youtube.com/embed/" + it } ?: videoUrl
                )

            } else if (imageUrl != null && imageUrl.length > 0) {
                // Only the video parts are hidden here. The header image's own visibility, and
                // rl_img on failure, are settled by loadImage's callback.
                itemView.findViewById<LinearLayout>(R.id.videoLayout).visibility = View.GONE
                Log.e("URL++", "Image url==> " + imageUrl)
                itemView.findViewById<WebView>(R.id.videoView).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_detail).let { loadImage(imageUrl, it) }
            } else if(videoUrl == null && imageUrl == null) {
                // Reached only when both URLs are null, and it hides just the media container.
                itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.GONE

            }else {
                // Covers mixed empty or null values. For example, videoUrl "" with imageUrl null
                // skips the branches above and hides all four media views.
                itemView.findViewById<LinearLayout>(R.id.videoLayout).visibility = View.GONE
                itemView.findViewById<WebView>(R.id.videoView).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_detail).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.GONE
            }
            val footerUrl: String? = dataItem?.footerImageURL
            // The footer image is handled separately from the media branch. It is shown and loaded
            // only for a non-empty URL.
            if (footerUrl != null && footerUrl.length > 0) {
                if (itemView.findViewById<AppCompatImageView>(R.id.img_footer) != null) {
                    itemView.findViewById<AppCompatImageView>(R.id.img_footer).visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatImageView>(R.id.img_footer).let { loadImage(footerUrl, it) }
            } else {
                if (itemView.findViewById<AppCompatImageView>(R.id.img_footer) != null) {
                    itemView.findViewById<AppCompatImageView>(R.id.img_footer).visibility = View.GONE
                }
            }
        }

        private fun setLikeImageResource(dataItem: NewsLetterItemModel?, iv_like: ImageView?) {
            // True shows the filled icon and false shows the outline. A null item or status throws
            // here.
            if (dataItem?.likeStatus!!) {
                iv_like?.setImageResource(R.drawable.own_like)
            } else iv_like?.setImageResource(R.drawable.like)
        }

        private fun setCommentCount(dataItem: NewsLetterItemModel?) {
            // A count of 0 shows the bare comment label and 1 uses the singular string. Anything
            // else, including null, uses the plural string, so 5 gives "5" followed by _comments
            // and null gives "null" followed by _comments.
            if (dataItem?.commentsCount != null && dataItem?.commentsCount == 0) {
                itemView.findViewById<TextView>(R.id.tv_comment).text = context.resources.getString(R.string.comment)
            } else if (dataItem?.commentsCount != null && dataItem?.commentsCount == 1) {
                itemView.findViewById<TextView>(R.id.tv_comment).text = "" + dataItem?.commentsCount + " " + context.resources.getString(R.string._comment)
            } else {
                itemView.findViewById<TextView>(R.id.tv_comment).text = dataItem?.commentsCount.toString() + " " + context.resources.getString(R.string._comments)
            }
        }

        /**
         * Binding-time version. A zero count shows the plain "like" label as the callback version
         * does; any other count sets the label text and makes tapping it open the likers list.
         */
        private fun setLikeCount(dataItem: NewsLetterItemModel?) {
            if (dataItem?.likeCount != null && dataItem?.likeCount == 0) {
                // At zero, the callback version makes tapping the label toggle the like rather
                // than open an empty likers list.
                setLikeCount(itemView.findViewById(R.id.tv_like), itemView.findViewById(R.id.iv_like), dataItem)
            } else {
                //Like Count
                itemView.findViewById<TextView>(R.id.tv_like).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        launchLikeActivity(dataItem)
                    }
                })

                // A count of 1 uses the singular string. Other values, including null, use the
                // plural form.
                if (dataItem?.likeCount != null && dataItem?.likeCount == 1) {
                    itemView.findViewById<TextView>(R.id.tv_like).text = "" + dataItem?.likeCount + " " + context.resources.getString(R.string._like)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_like).text = dataItem?.likeCount.toString() + " " + context.resources.getString(R.string._likes)
                }
            }
        }

        /**
         * The current likeStatus decides the request: true sends a dislike and false sends a like.
         * The holder passes itself as the listener, and a null item or status throws at the !!.
         */
        internal fun onlikeClick(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?, listener: LikeDislikeListener) {
            if (feedItem?.likeStatus!!) disLikeNewsletters(tv_like, iv_like, feedItem, this)
            else likeNewsletters(tv_like, iv_like, feedItem, this)
        }

        /**
         * A new request object is created for each tap, holding the two views and the listener it
         * was given.
         */
        fun likeNewsletters(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?, likeDislikeListener: LikeDislikeListener) {
            val likeNewsLetterApi = LikeNewsLetterApi(context, tv_like, iv_like, likeDislikeListener)
            likeNewsLetterApi.likeNewLetter(feedItem)
        }

        /**
         * Same pattern as likeNewsletters, but for removing a like.
         */
        fun disLikeNewsletters(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?, likeDislikeListener: LikeDislikeListener) {

            val disLikeNewsLetterApi = DisLikeNewsLetterApi(context, tv_like, iv_like, likeDislikeListener)
            disLikeNewsLetterApi.dislikeNewLetter(feedItem)
        }

        /**
         * Used after a like or dislike and for zero counts while binding. At 0, the label reads
         * like and a tap toggles the like. At 1, it uses the singular form. At any other count, it
         * uses the plural form and a tap opens the likers list.
         */
        private fun setLikeCount(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
            if (feedItem?.likeCount != null && feedItem?.likeCount == 0) {
                tv_like?.text = context.resources.getString(R.string.like)
                tv_like?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onlikeClick(tv_like, iv_like, feedItem, this@ViewHolder)
                    }

                })

            } else {
                if (feedItem?.likeCount != null && feedItem?.likeCount == 1) {

                    // Writes through an itemView lookup rather than tv_like. This is the same view
                    // when the holder's own like views are passed in.
                    itemView.findViewById<TextView>(R.id.tv_like).text = "${feedItem?.likeCount} " + context.resources.getString(R.string._like)

                } else {
                    itemView.findViewById<TextView>(R.id.tv_like).text = "${feedItem?.likeCount} " + context.resources.getString(R.string._likes)
                }

                tv_like?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        launchLikeActivity(feedItem)
                    }
                })
            }
        }

        /**
         * The placeholder shows while loading and on error. For the header image the callback then
         * shows or hides iv_detail and rl_img, so a failed header image collapses the media area;
         * the footer image leaves them as bindData set them.
         */
        private fun loadImage(url: String?, imageView: ImageView) {

            // The same placeholder drawable covers both loading and failure, so a failed footer
            // still shows that drawable.
            Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.placeholderimg)
                .error(R.drawable.placeholderimg)
                .into(imageView, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        if (imageView.id != R.id.iv_detail) return
                        itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatImageView>(R.id.iv_detail).visibility = View.VISIBLE
                    }

                    override fun onError() {
                        if (imageView.id != R.id.iv_detail) return
                        itemView.findViewById<AppCompatImageView>(R.id.iv_detail).visibility = View.GONE
                        itemView.findViewById<RelativeLayout>(R.id.rl_img).visibility = View.GONE
                    }
                })

        }

        private fun init() {
            itemView.findViewById<LinearLayout>(R.id.ll_title).let { setDefaultLayout(it) }

        }


        /**
         * Replaces ll_title's layout params outright, so margins or weights from the XML are
         * dropped. The row then becomes full width, wraps its height, is 0.8 opaque, and uses the
         * colorTitle background.
         */
        private fun setDefaultLayout(ll_title: LinearLayout) {
            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            param.setMargins(0, 0, 0, 0)
            ll_title.layoutParams = param
            ll_title.alpha = 0.8f
            ll_title.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTitle))
        }
    }

    fun getYoutubeId(url:String):String? {
        val ps = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*"
        val pattern = Pattern.compile(ps, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(url)
        // Only the first match is used. No match returns null, which makes bindData load the URL
        // unchanged.
        return if (matcher.find()) {
            matcher.group(1)
        } else null

    }

    /**
     * With a null list, nothing is replaced but the row is still notified. A position outside the
     * list makes ArrayList.set throw IndexOutOfBoundsException before the notify.
     */
    fun updateData(rowPosition:Int, feedItem: NewsLetterItemModel) {
            mNewsletterDataList?.set(rowPosition, feedItem)
            this.notifyItemChanged(rowPosition)
    }


}
