/*
 * Shows stored newsletter items one per page in a horizontally snapping RecyclerView, with a
 * toolbar counter such as "3 of 5". Loading starts in onCreate with either a NewsletterApi request
 * or a direct GetAllNewsLetterAsync database read, each taking this activity as its listener. The
 * loaded items come back through getNewsLetterList, which copies them into mNewsletterDataList and
 * then runs initilizeData. initilizeData's steps depend on their order: init picks the start
 * position that configureToolbar prints, and configureToolbar binds tutorialLayout before
 * tutorialAnimation uses it. Items matched as the start page by id, and pages settled on while
 * their status is "1", are written back with status "0" through UpdateNewsLetterStatus.
 */
package com.pelromex.starry.NativeExpresso

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.R
import com.pelromex.starry.adapters.ExpressoAdapter
import com.pelromex.starry.adapters.SnapHelperOneByOne
import com.pelromex.starry.database.db_operation.GetAllNewsLetterAsync
import com.pelromex.starry.database.db_operation.NewsletterListener
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.database.db_operation.UpdateNewsLetterStatus
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.SliderLayoutManager
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView
import kotlinx.android.synthetic.main.activity_expresso.*

class NativeExpressoActivity : AppCompatActivity(), NewsletterListener, NewsletterUpdateListener {
    // Created in init, so it exists only once the first list has been delivered; onActivityResult
    // pushes edited items into it.
    private lateinit var expressoAdapter: ExpressoAdapter
    // Index of the page shown first. init sets it from a matching id or the "position" extra, then
    // configureToolbar and scrollToPosition both read it.
    private var position: Int = 0
    private var groupPosition: Int = 0
    private var childPosition: Int = 0
    private var categoryTitle: String? = null
    private var tabPosition:Int=0
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    lateinit var tutorialLayout: RelativeLayout
    // Replaced wholesale on each delivered list, never appended to, so a reload shows exactly the
    // latest loaded items.
    var mNewsletterDataList = ArrayList<NewsLetterItemModel>()
    // onActivityResult applies only results that carry this request code together with result code
    // 100.
    val REQUEST_CODE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expresso)
        // The safe call on intent plus the false default mean only an explicit true takes the
        // network path.
        val callingFromBackground = intent?.getBooleanExtra("callingFromBackground", false)
        if (callingFromBackground == true) {
            val mNewsletterApi = NewsletterApi(this@NativeExpressoActivity)
            // This activity is passed as the listener, so the fetched data comes back through its
            // listener callbacks rather than being returned here.
            mNewsletterApi.getAllNewsletterData(
                AppUtils.userEmpID(this@NativeExpressoActivity)!!,
                "1",
                this@NativeExpressoActivity
            )

        } else {
            GetAllNewsLetterAsync(this@NativeExpressoActivity, this@NativeExpressoActivity).execute()

        }


    }

    // Also binds tutorialLayout, so it has to run before tutorialAnimation. The action bar gets
    // fixed text, while the custom toolbar_title view carries the page counter.
    private fun configureToolbar() {
        toolbar = findViewById(R.id.toolbar)
        tutorialLayout = findViewById(R.id.tutorial_layout)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = "Newsletter Details"
        }
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title)

        setUpToolbarTitle(position)
    }

    private fun setUpToolbarTitle(position: Int) {
        // The counter is 1-based: position 0 in a list of 4 items reads "1 of 4".
        toolbarTitle.text =
            ((position + 1).toString() + " of " + mNewsletterDataList!!.size.toString())
    }

    // Decides the start page and builds the pager from mNewsletterDataList, so it is meaningful
    // only after a list has been delivered.
    private fun init() {
        val intent = intent // gets the previously created intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // An absent or empty "newsletterid" extra leaves newsletterid empty, which sends
                // the code to the numeric "position" extra below.
                var isNewsletterIdEmpty = intent!!.getStringExtra("newsletterid").isNullOrEmpty()
                var newsletterid = ""
                if (!isNewsletterIdEmpty) {
                    newsletterid = intent!!.getStringExtra("newsletterid").toString()
                }
                groupPosition = intent!!.getIntExtra("groupPosition", 0)
                childPosition = intent!!.getIntExtra("childPosition", 0)
                categoryTitle = intent!!.getStringExtra("title")
                tabPosition = intent!!.getIntExtra("tabPosition", 0)
                if (!newsletterid.isNullOrEmpty()) {

                    val listSize = mNewsletterDataList.size

                    // Linear scan that compares each item's datetime with the id. Every match is
                    // written with status "0", and if several items match, the last one becomes
                    // position. If none match, position keeps its current value.
                    for (i in 0..listSize - 1) {
                        println("i is: " + i)
                        if (mNewsletterDataList[i].datetime == newsletterid)
                        { // Predicate to check if id matches
                            position = i
                            val mNewsLetterItemModel: NewsLetterItemModel? = mNewsletterDataList[position]
                                UpdateNewsLetterStatus(
                                    this,
                                    "0",
                                    mNewsLetterItemModel?.datetime ?: ""
                                ).execute()
                        }
                    }
                } else {


                    // A missing "position" key yields 0, so the first page is shown.
                    position = extras.getInt("position")

                }

            }
            Log.e("List size==>", mNewsletterDataList!!.size.toString())
        }
        // A new adapter is built on every call, bound to the most recently delivered list.
        expressoAdapter = ExpressoAdapter(
            this@NativeExpressoActivity, mNewsletterDataList!!
        )
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val sliderLayoutManager = SliderLayoutManager(this)
        sliderLayoutManager.callback = (object : SliderLayoutManager.OnItemSelectedListener {
            // Receives the adapter position of the page the slider layout manager reports as
            // selected.
            override fun onItemSelected(layoutPosition: Int) {
                // Same 1-based format as setUpToolbarTitle: layoutPosition 2 with 5 items reads "3
                // of 5".
                toolbarTitle.text = (layoutPosition + 1).toString()+" of "+mNewsletterDataList!!.size.toString()


                val expressoRecyclerView = findViewById<RecyclerView>(R.id.recyclerViewExpresso)
                var currentHolder: ExpressoAdapter.ViewHolder? = expressoRecyclerView
                    .findViewHolderForAdapterPosition(layoutPosition) as ExpressoAdapter.ViewHolder

                // Bring the newly selected page back to its top
                currentHolder!!.itemView.findViewById<StickyScrollView>(R.id.stickyscrollView)?.setSmoothScrollingEnabled(true)
                currentHolder!!.itemView.findViewById<StickyScrollView>(R.id.stickyscrollView)?.fullScroll(View.FOCUS_UP)

                var mNewsLetterItemModel: NewsLetterItemModel? = null;
                mNewsLetterItemModel = mNewsletterDataList[layoutPosition]
                // Only items whose in-memory status is "1" trigger the write of status "0", keyed
                // by the item's datetime.
                if (mNewsLetterItemModel.status.equals("1")) {
                    UpdateNewsLetterStatus(
                        applicationContext,
                        "0",
                        mNewsLetterItemModel.datetime ?: ""
                    ).execute()
                }

            }
        })
        recyclerViewExpresso.layoutManager = sliderLayoutManager
        recyclerViewExpresso.adapter = expressoAdapter




        // Jumps straight to the start page without animation, and the snap helper is attached only
        // afterwards.
        recyclerViewExpresso.scrollToPosition(position)
        SnapHelperOneByOne().attachToRecyclerView(recyclerViewExpresso);
    }

    private fun setListener() {
        // back_arrow is accessed with a safe call, so a layout without that view simply gets no
        // handler.
        back_arrow?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()

            }
        })
    }

    override fun onBackPressed() {

        super.onBackPressed()
    }

    // Rebuilds each item field by field, turning null strings into "" while commentsCount,
    // likeCount and likeStatus pass through as they are. It then swaps in the new list and reruns
    // initilizeData, so every delivery redoes init, toolbar setup, the tutorial and the listener.
    override fun getNewsLetterList(newsLetterList: List<NewsLetterItemModel>) {
        lateinit var mNewsLetterItemModel: NewsLetterItemModel;
        val mNewsLetterList = ArrayList<NewsLetterItemModel>();
        for (model in newsLetterList) {

            mNewsLetterItemModel = NewsLetterItemModel(
                model._id ?: "",
                model.topicType ?: "",
                model.topic ?: "",
                model.title ?: "",
                model.pushMessage ?: "",
                model.externalURL ?: "",
                model.imageURL ?: "",
                model.datetime ?: "",
                model.sender ?: "",
                model.expiryDate ?: "",
                model.subheading ?: "",
                model.newsletterBy ?: "",
                model.employeeId ?: "",
                model.category ?: "",
                model.footerImageURL ?: "",
                model.headerImageURL ?: "",
                model.videoURL ?: "",
                model.status ?: "",
                model.commentsCount,
                model.likeCount,
                model.likeStatus
            )
            mNewsLetterList.add(mNewsLetterItemModel)
        }

        mNewsletterDataList = mNewsLetterList
        initilizeData()

    }

    private fun initilizeData() {
        init()
        configureToolbar()
        tutorialAnimation()
        setListener()


    }

    private fun tutorialAnimation() {
        // The swipe hint appears only when there is more than one page to move between.
        if (mNewsletterDataList.size > 1) {
            tutorialLayout!!.visibility = View.VISIBLE
            val mTutorialAnimationUP =
                AnimationUtils.loadAnimation(applicationContext, R.anim.tutorial_up)
            mTutorialAnimationUP.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // After the slide-up ends, the hint stays for 2000 ms and then fades to alpha
                    // 0 over 1000 ms. Its visibility stays VISIBLE; it only becomes transparent.
                    val delay = 2000;
                    Handler().postDelayed({
                        val animator = ObjectAnimator.ofFloat(tutorialLayout, "alpha", 0f)
                        animator.setDuration(1000)
                        animator.start()
                    }, delay.toLong())

                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            tutorialLayout!!.startAnimation(mTutorialAnimationUP)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Puts an edited item back into the adapter, taken from the "newsletterItem" extra. The
        // row comes from the "rowPosition" extra and defaults to 0.
        if (requestCode == REQUEST_CODE && resultCode == 100) {
            val newsLetterItemModel  = data?.getParcelableExtra<Parcelable>("newsletterItem") as NewsLetterItemModel?
            val rowPosition = data?.getIntExtra("rowPosition", 0)!!
            expressoAdapter!!.updateData(rowPosition, newsLetterItemModel!!)
        }
    }

    // Reloads the stored list with this activity as listener, so the screen is rebuilt through
    // getNewsLetterList again.
    override fun insertNewsLetterList() {
        GetAllNewsLetterAsync(this@NativeExpressoActivity, this@NativeExpressoActivity).execute()
    }
}
