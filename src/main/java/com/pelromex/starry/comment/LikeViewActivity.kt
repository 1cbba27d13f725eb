/*
 * Shows who liked a newsletter item passed in through the launching intent, along with its like
 * count and the current user's own like state. onCreate reads the intent extras, starts the
 * liked-users request and then builds the views. The result comes back through the
 * UsersWhoLikedNLAPICallback methods, which either fill the list adapter or close the screen.
 * While the request runs, a progress bar is shown and the window ignores touches, and
 * hidProgressBar undoes both on success or failure. Like and dislike requests are handed the
 * counter views and a listener through separate request classes.
 */
package com.pelromex.starry.comment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.ApiRequest.DisLikeNewsLetterApi
import com.pelromex.starry.ApiRequest.FetchUsersWhoLikedApi
import com.pelromex.starry.ApiRequest.LikeNewsLetterApi
import com.pelromex.starry.R
import com.pelromex.starry.adapters.LikesViewNewAdapter
import com.pelromex.starry.adapters.UsersWhoLikedNLAPICallback
import com.pelromex.starry.interfaces.LikeDislikeListener
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.NewsLetterItemModel

class LikeViewActivity : AppCompatActivity(), UsersWhoLikedNLAPICallback {

    /**
     * Set from the "newsletterItem" parcelable in getBundleExtra; because it is lateinit, reading
     * it before that call throws.
     */
    private lateinit var  feedItem:NewsLetterItemModel
    /**
     * Created in initViews, after the fetch has already started; onFetchSuccessCallback calls
     * setData on it, so it relies on initViews having run first.
     */
    lateinit var messageAdapter: LikesViewNewAdapter
    private var rowPosition: Int = 0
    private var messageList: MutableList<ChatMessage> = mutableListOf()
    /**
     * Given to the adapter as its starting list of names, and it is still empty at that point.
     */
    private var likedUserNames = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like)
        // Must run first: feedItem and rowPosition are read by fetchUsersWhoLiked and initViews,
        // and feedItem is lateinit.
        getBundleExtra()
        fetchUsersWhoLiked(feedItem.datetime)
        initViews()
    }
    private fun getBundleExtra() {
        // A missing extras bundle throws here, so the screen cannot open without one; getInt
        // returns 0 when only the key is absent, while a missing parcelable also throws.
        rowPosition = intent.extras
            ?.getInt("rowPosition") ?: throw NullPointerException()
        feedItem = intent.extras?.getParcelable(
            "newsletterItem")
            ?: throw NullPointerException()
    }

    fun fetchUsersWhoLiked(newLetterId: String?) {
        // The activity is passed both as the context and as the callback that receives
        // onFetchSuccessCallback or onFetchFailureCallback.
        val usersWhoLikeApi = FetchUsersWhoLikedApi(this,newLetterId,this)
        showProgressBar()
        usersWhoLikeApi.getUsersWhoLiked()
    }

    fun showProgressBar() {
        // The bar is only switched on when it is currently GONE, so repeated calls leave a visible
        // bar unchanged.
        if (findViewById<ProgressBar>(R.id.progressBar)
                .visibility == View.GONE
        ) {
            findViewById<ProgressBar>(R.id.progressBar)
                .visibility = View.VISIBLE
        }
        // Block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun initViews(){
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.people_who_liked)
        setViews(feedItem,findViewById<TextView>(R.id.tv_like),
            findViewById<ImageView>(R.id.iv_like))
        setSelfLikeView(feedItem)
        findViewById<ImageView>(R.id.back_arrow)?.setOnClickListener { onBackPressed() }
        findViewById<AppCompatEditText>(R.id.requestQuery)?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the Done action is consumed, by hiding the keyboard and returning true; any
                // other action returns false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(this@LikeViewActivity)
                    handled = true
                }
                return handled
            }
        })

        messageAdapter =
            LikesViewNewAdapter(
                this,
                feedItem,
                likedUserNames
            )
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.message_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.message_recycler_view).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.message_recycler_view).adapter = messageAdapter
        findViewById<RecyclerView>(R.id.message_recycler_view).addItemDecoration(
            DividerItemDecoration(findViewById<RecyclerView>(R.id.message_recycler_view).context,
                DividerItemDecoration.VERTICAL))

        findViewById<AppCompatEditText>(R.id.requestQuery)?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The send icon is enabled at full opacity only while the query has text; clearing
                // it dims the icon to 0.5 and makes it unclickable.
                if(s.length > 0) {
                    findViewById<AppCompatImageView>(R.id.send).isClickable = true
                    findViewById<AppCompatImageView>(R.id.send).alpha = 1f }
                else if(s.length == 0){
                    findViewById<AppCompatImageView>(R.id.send).alpha = 0.5f
                    findViewById<AppCompatImageView>(R.id.send).isClickable = false }
            }
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    fun hideKeyboard(activity: Activity) {
        // When nothing has focus, a new View is used instead, so the two-argument overload still
        // receives a view.
        hideKeyboard(activity,activity.currentFocus ?: View(activity))
    }
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager: InputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun likeNewsletters(tv_like: TextView?, iv_like: ImageView?,feedItem: NewsLetterItemModel?,likeDislikeListener: LikeDislikeListener){
        // A new request object is built per call and given the counter views and listener together
        // with the item.
        LikeNewsLetterApi(this,tv_like,iv_like,likeDislikeListener).likeNewLetter(feedItem)
    }

    fun disLikeNewsletters(tv_like: TextView?, iv_like: ImageView?,feedItem: NewsLetterItemModel?,likeDislikeListener: LikeDislikeListener){
        DisLikeNewsLetterApi(this,tv_like,iv_like,likeDislikeListener).dislikeNewLetter(feedItem)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Sets the animation pair to enter R.anim.no_anim and exit R.anim.slide_out_down; it is
        // applied on every exit path, including a failed fetch.
        overridePendingTransition(R.anim.no_anim,R.anim.slide_out_down)
    }

    /**
     * A non-empty list makes the recycler visible and passes the names to setData; an empty list
     * hides the recycler instead.
     */
    override fun onFetchSuccessCallback(commentsItems: List<String>) {
        hidProgressBar()
        if(commentsItems.size > 0) {
            findViewById<RecyclerView>(R.id.message_recycler_view).visibility = View.VISIBLE
            messageAdapter.setData(commentsItems)
        }else{
            findViewById<RecyclerView>(R.id.message_recycler_view).visibility = View.GONE
        }
    }

    override fun onFetchFailureCallback() {
        hidProgressBar()
        // A failed fetch removes the progress state first, then leaves the screen through
        // onBackPressed.
        onBackPressed()
    }
   private fun hidProgressBar() {
            if (findViewById<ProgressBar>(R.id.progressBar).visibility == View.VISIBLE) {
                findViewById<ProgressBar>(R.id.progressBar).visibility =
                    View.GONE
            }
            // Clears the touch block set in showProgressBar even when the bar was already hidden.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun setLikeViewVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.iv_like).visibility = visibility
        findViewById<TextView>(R.id.tv_like).visibility = visibility
    }

    /**
     * The ImageView argument is not read; this overload only reorders the arguments for the
     * two-parameter version.
     */
    private fun setLikeCount(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
        setLikeCount(feedItem, tv_like)
    }

    private fun setLikeCount(
        feedItem: NewsLetterItemModel?, tv_like: TextView?
    ) {
        // For example, a count of 1 gives "1 " plus R.string._like, a count of 5 gives "5 " plus
        // R.string._likes, and a count of 0 uses R.string.like on its own.
        if (feedItem?.likeCount == 0) {
            tv_like?.text = this.resources.getString(R.string.like)
        } else if (feedItem?.likeCount == 1) {
            tv_like?.text = feedItem.likeCount.toString() + " " + this.resources.getString(R.string._like)
        } else {
            tv_like?.text = feedItem?.likeCount.toString() + " " + this.resources.getString(R.string._likes)
        }
    }

    private fun setViews(feedItem: NewsLetterItemModel,tv_like: TextView?, iv_like: ImageView?) {
        // A zero count makes the icon and text INVISIBLE, so they keep their layout space; any
        // other count shows them and writes the count text.
        if (feedItem.likeCount == 0) {
            setLikeViewVisibility(View.INVISIBLE)
        } else {
            setLikeViewVisibility(View.VISIBLE)
            setLikeCount(tv_like,iv_like,feedItem)
        }
    }

    private fun setSelfLikeView(feedItem: NewsLetterItemModel?) {
        // A true likeStatus shows own_like and a false one shows like; a null item throws before
        // any image is set.
        if (feedItem?.likeStatus ?: throw NullPointerException()) {
            findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.own_like)
        } else {
            findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.like)
        }
    }

    companion object{
        const val TAG = "LikeViewActivity"
    }
}
