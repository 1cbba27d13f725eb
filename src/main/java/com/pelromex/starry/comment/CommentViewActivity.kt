/*
 * Shows a newsletter item's comments and like state, lets the user post a comment or toggle the
 * like, and hands the possibly updated item back when the user presses back. onCreate reads the
 * item and its row position from the intent, starts the comment fetch, then builds the views.
 * Fetch, post and delete results come back through the CommentsAPICallback methods, which hide the
 * progress bar or fetch again. Like and dislike results come back through the LikeDislikeListener
 * methods, which replace feedItem and redraw the like row. feedItem is the state most methods read
 * and several callbacks replace, and each showProgressBar needs a later hidProgressBar, because
 * until then the window ignores touches.
 */
package com.pelromex.starry.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.pelromex.starry.ApiRequest.FetchCommentsApi
import com.pelromex.starry.ApiRequest.LikeNewsLetterApi
import com.pelromex.starry.ApiRequest.PostCommentApi
import com.pelromex.starry.R
import com.pelromex.starry.adapters.CommentsAPICallback
import com.pelromex.starry.adapters.CommentsViewNewAdapter
import com.pelromex.starry.interfaces.LikeDislikeListener
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.CommentItemModel
import com.pelromex.starry.model.NewsLetterItemModel

class CommentViewActivity : AppCompatActivity(), CommentsAPICallback, LikeDislikeListener {

    private val USE_BUNDLED_EMOJI = true

    lateinit var messageAdapter: CommentsViewNewAdapter

    private var messageList: MutableList<ChatMessage> = mutableListOf()

    /**
     * This list is passed to the adapter when it is built; onCallback hands fetched comments to
     * messageAdapter.setData rather than adding them here.
     */
    private var commentsList: MutableList<CommentItemModel> = mutableListOf()

    /**
     * Set by getBundleExtra, which must run before fetchComments and initViews because both read
     * this lateinit field.
     */
    private lateinit var feedItem: NewsLetterItemModel
    /**
     * The caller's row index, returned unchanged in onBackPressed's result.
     */
    private var rowPosition: Int = 0

    companion object {
        const val TAG = "CommentViewActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        getBundleExtra()
        // initViews creates messageAdapter, which onCallback uses, so the fetch result must not
        // arrive before initViews has run.
        fetchComments(feedItem.datetime)
        initViews()
    }

    private fun getBundleExtra() {
        // If extras is null, both !! calls throw; a missing rowPosition key reads as 0, while a
        // missing newsletterItem throws.
        intent.extras.run {
            rowPosition = this?.getInt("rowPosition")!!
            feedItem = this?.getParcelable<NewsLetterItemModel>("newsletterItem")!!
        }
    }

    /**
     * The item's datetime value is passed as the id, and this activity is passed as the callback;
     * the progress bar goes up first, which also locks touches.
     */
    fun fetchComments(newLetterId: String?) {
        val fetchCommentsApi = FetchCommentsApi(this, newLetterId, this)
        showProgressBar()
        fetchCommentsApi.getComments()
    }

    /**
     * Every request path must end in hidProgressBar or the screen stays untouchable; after a post
     * or delete, that happens only through the callbacks of the fetch that follows.
     */
    fun showProgressBar() {
        if (findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
        // Blocks touches while a request is running
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun initViews() {
        setViews(feedItem, findViewById(R.id.tv_like), findViewById(R.id.iv_like))
        setSelfLikeView(feedItem)
        // Whether a click likes or dislikes is decided from feedItem.likeStatus at the moment of
        // the click.
        findViewById<ImageView>(R.id.iv_like_handle).setOnClickListener { onlikeClick() }

        findViewById<AppCompatImageView>(R.id.send).setOnClickListener {
            postComment(feedItem)
        }

        // Done on the keyboard only hides it and does not send the comment.
        findViewById<AppCompatEditText>(R.id.requestQuery)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            // Returning false leaves other actions to default handling.
            false
        }

        messageAdapter = CommentsViewNewAdapter(this, feedItem, commentsList,this)
        findViewById<RecyclerView>(R.id.message_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.message_recycler_view).isNestedScrollingEnabled = false;

        findViewById<RecyclerView>(R.id.message_recycler_view).adapter = messageAdapter

        findViewById<RecyclerView>(R.id.message_recycler_view).addItemDecoration(
                DividerItemDecoration(
                        findViewById<RecyclerView>(R.id.message_recycler_view).context,
                        DividerItemDecoration.VERTICAL
                )
        )

        findViewById<AppCompatEditText>(R.id.requestQuery)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Send is full alpha and clickable while the field holds any character, and dimmed to
            // 0.5 and not clickable once it is empty again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    findViewById<AppCompatImageView>(R.id.send).isClickable = true
                    findViewById<AppCompatImageView>(R.id.send).alpha = 1f
                } else if (s.isEmpty()) {
                    findViewById<AppCompatImageView>(R.id.send).alpha = 0.5f
                    findViewById<AppCompatImageView>(R.id.send).isClickable = false
                }
            }
        })
        // The field starts empty, so send starts off as well.
        findViewById<AppCompatImageView>(R.id.send).alpha = 0.5f
        findViewById<AppCompatImageView>(R.id.send).isClickable = false

    }

    /**
     * Falls back to a new View when nothing has focus.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sets the window to resize for the keyboard, then 100 ms later focuses the field and asks for
     * an implicit keyboard; onCallback calls this only when there are no comments.
     */
    fun showKeyboard(ed: EditText) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        ed.postDelayed(Runnable {
            ed.requestFocus()
            val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    private fun postComment(feedItem: NewsLetterItemModel) {
        hideKeyboard()
        // The text is read here, before the field is cleared below, so clearing does not change
        // what is posted.
        val postCommentApi = PostCommentApi(this, feedItem, findViewById<AppCompatEditText>(R.id.requestQuery).text.toString(), this)
        showProgressBar()
        postCommentApi.postComment()
        // Clearing the field fires onTextChanged, which dims and disables send again.
        findViewById<AppCompatEditText>(R.id.requestQuery)?.setText("")
    }

    private fun onlikeClick() {
        // true means the user has liked the item, so a click dislikes it; a null likeStatus throws
        // through !!.
        if (feedItem.likeStatus!!) {
            disLikeNewsletters(findViewById(R.id.tv_like), findViewById(R.id.iv_like), feedItem, this@CommentViewActivity)

        } else {
            likeNewsletters(findViewById(R.id.tv_like), findViewById(R.id.iv_like), feedItem, this@CommentViewActivity)
        }
    }

    /**
     * The listener given here, this activity from onlikeClick, receives the result.
     */
    fun likeNewsletters(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?, likeDislikeListener: LikeDislikeListener) {
        LikeNewsLetterApi(this, tv_like, iv_like, likeDislikeListener).likeNewLetter(feedItem)
    }

    fun disLikeNewsletters(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?, likeDislikeListener: LikeDislikeListener) {
        DisLikeNewsLetterApi(this, tv_like, iv_like, likeDislikeListener).dislikeNewLetter(feedItem)
    }

    override fun onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; the code is
        // 100, not RESULT_OK.
        val returnIntent = Intent()
        returnIntent.putExtra("rowPosition",rowPosition)
        returnIntent.putExtra("newsletterItem", feedItem)
        setResult(100,returnIntent);

        super.onBackPressed()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    override fun onCallback(commentsItems: List<CommentItemModel>) {

        hidProgressBar()
        // With comments, the list is shown, its data replaced and scrolled to the top; with none,
        // the empty placeholder shows and the keyboard opens on the input field.
        if (commentsItems.size > 0) {
            findViewById<RecyclerView>(R.id.message_recycler_view).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_no_comments).visibility = View.GONE

            messageAdapter.setData(commentsItems)
            findViewById<RecyclerView>(R.id.message_recycler_view).scrollToPosition(0)
        } else {
            findViewById<RecyclerView>(R.id.message_recycler_view).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_no_comments).visibility = View.VISIBLE
            showKeyboard(findViewById<AppCompatEditText>(R.id.requestQuery))

        }
    }

    /**
     * The list already on screen is left as it was.
     */
    override fun onFetchFailureCallback() {
        hidProgressBar()
    }

    private fun hidProgressBar() {
        if (findViewById<ProgressBar>(R.id.progressBar).visibility == View.VISIBLE) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
        // Clears the touch lock even when the bar was already hidden.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onPostCallBack(feedItem: NewsLetterItemModel?) {
        if (feedItem !== null) {
            this.feedItem = feedItem
        }
        // The parameter is used here, so a null item passes a null id to fetchComments while
        // this.feedItem stays unchanged; the progress bar stays up through this refetch.
        fetchComments(feedItem?.datetime)
    }

    /**
     * Same flow as onPostCallBack, after a comment is deleted.
     */
    override fun onDeleteCommentCallBack(feedItem: NewsLetterItemModel?) {
        if (feedItem !== null) {
            this.feedItem = feedItem
        }
        fetchComments(feedItem?.datetime)
    }

    override fun onDeleteCommentFailureCallBack() {
        hidProgressBar()
    }

    /**
     * INVISIBLE keeps the row's space in the layout, while VISIBLE shows it again.
     */
    private fun setLikeViewVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.iv_like).visibility = visibility
        findViewById<TextView>(R.id.tv_like).visibility = visibility
    }

    /**
     * Unlike onDisLike, this shows the like row without the zero-count check in setViews and sets
     * the handle to own_like.
     */
    override fun onLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
        if (feedItem !== null) {
            this.feedItem = feedItem
        }
        setLikeViewVisibility(View.VISIBLE)
        setLikeCount(tv_like, iv_like, feedItem)
        findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.own_like)
    }

    /**
     * Forwards to the two-argument overload; iv_like is not used.
     */
    private fun setLikeCount(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
        setLikeCount(feedItem, tv_like)
    }

    /**
     * A count of 0 shows the plain label and adds no click handler, so one set earlier stays; 1
     * shows "1 " plus the singular label; anything else, a null item included, shows the count
     * plus the plural label, for example 3 gives "3 " and _likes, and a null item prints "null".
     */
    private fun setLikeCount(newsLetterItemModel: NewsLetterItemModel?, likeTextView: TextView?) {

        if (newsLetterItemModel != null && newsLetterItemModel.likeCount == 0) {

            likeTextView?.text = resources.getString(R.string.like)

        } else if (newsLetterItemModel != null && (newsLetterItemModel.likeCount == 1)) {

            likeTextView?.text = "${newsLetterItemModel.likeCount} ${resources.getString(R.string._like)}"
            likeTextView?.setOnClickListener {
                launchLikeActivity(newsLetterItemModel)

            }

        } else {
            likeTextView?.text = "${newsLetterItemModel?.likeCount} ${resources.getString(R.string._likes)}"
            likeTextView?.setOnClickListener { launchLikeActivity(newsLetterItemModel) }
        }
    }

    /**
     * setViews hides the like row if this dislike brings the count to zero.
     */
    override fun onDisLike(tv_like: TextView?, iv_like: ImageView?, feedItem: NewsLetterItemModel?) {
        if (feedItem !== null) {
            this.feedItem = feedItem
        }
        findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.like)
        setViews(feedItem, tv_like, iv_like)
    }

    private fun setViews(feedItem: NewsLetterItemModel?, tv_like: TextView?, iv_like: ImageView?) {
        // Only a non-null item with zero likes hides the row; a null item goes to the else branch
        // and shows it.
        if (feedItem != null && feedItem.likeCount == 0) {
            setLikeViewVisibility(View.INVISIBLE)
        } else {
            setLikeViewVisibility(View.VISIBLE)
            setLikeCount(tv_like, iv_like, feedItem)
        }
    }

    private fun setSelfLikeView(feedItem: NewsLetterItemModel?) {
        // A null item or null likeStatus throws through !!.
        if (feedItem?.likeStatus!!) {
            findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.own_like)
        } else {
            findViewById<ImageView>(R.id.iv_like_handle)?.setImageResource(R.drawable.like)
        }
    }

    private fun launchLikeActivity(feedItem: NewsLetterItemModel?) {
        val intent = Intent(this, LikeViewActivity::class.java)
        // Uses the same "newsletterItem" key this activity reads, and slides the new screen up.
        intent.putExtra("newsletterItem", feedItem)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
    }
}
