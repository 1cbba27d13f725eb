/*
 * Runs a chat screen that sends user queries to a bot service and renders each reply as text
 * bubbles, option chips, a paged tile grid, dialogs or typed cards. Typed text, speech results,
 * option taps and dialog choices all end in bslbotchat, which posts the query plus the stored user
 * profile through the Volley queue in MySingleton. Replies reach callback, which walks every
 * "speech" entry, locks or unlocks the input row and dispatches on COMPONENT_TYPE.
 * currentSelectedComponentType and shouldAppendPrefix carry state between replies. initViews must
 * run first: it loads userEmpID and builds the adapters that callback fills.
 */
package com.pelromex.starry

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.ApiRequest.CheckVersionApi
import com.pelromex.starry.ApiRequest.NewsletterApi
import com.pelromex.starry.ApiRequest.SOSApi
import com.pelromex.starry.adapters.GridPagerAdapter
import com.pelromex.starry.adapters.MessageViewNewAdapter
import com.pelromex.starry.adapters.SelectOptionsAdapter
import com.pelromex.starry.covidguidelines.CovidGuidelinesScreen
import com.pelromex.starry.database.db_operation.FeedsCountListner
import com.pelromex.starry.database.db_operation.GetUnReadNotification
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.database.db_operation.UnreadNewsLetterAsync
import com.pelromex.starry.feed.FeedsActivity
import com.pelromex.starry.model.BluestarModel
import com.pelromex.starry.model.ChatMessage
import com.pelromex.starry.model.FeedItemsModel
import com.pelromex.starry.model.ITHelpdeskModel
import com.pelromex.starry.model.MapModel
import com.pelromex.starry.model.OptionModel
import com.pelromex.starry.model.OptionType
import com.pelromex.starry.model.RegularizationModel
import com.pelromex.starry.model.RegularizationTitleModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.CallNotifications
import com.pelromex.starry.utils.Function
import com.pelromex.starry.utils.GridOptionDrawables
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.welcomescreen.DetailNotificationActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging

import java.sql.Time
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Random

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Besides the chat screen, the class acts as the speech RecognitionListener, as a NumberPicker
 * listener that only logs, and as the receiver for notification-count, newsletter-insert and
 * feed-count callbacks from the database helpers.
 */
class ChatViewActivity : AppCompatActivity(), NumberPicker.OnValueChangeListener,
    RecognitionListener, NotificationCountListner , NewsletterUpdateListener,FeedsCountListner {

    companion object {
        const val TAG = "ChatViewActivity"
    }

    // toolbar
    private lateinit var toolbar: Toolbar
    /**
     * True only during the ten seconds after a first back press; onBackPressed lets the activity
     * close only while it is set.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * Holds the activity itself, so listeners and anonymous objects can pass a Context without
     * qualifying this.
     */
    var context: Context = this

    /**
     * Chip options shown in the horizontal options row; it is handed to SelectOptionsAdapter in
     * initViews, and callback and createMainMenuList change it in place and then notify
     * optionsAdapter.
     */
    var optionsList: ArrayList<OptionType> = ArrayList<OptionType>()
    /**
     * Tiles for the paged main-menu grid, filled from a reply's mainOptions; callback clears it at
     * the start of every reply, so the grid only keeps the latest menu.
     */
    var gridOptionList: ArrayList<OptionType> = ArrayList<OptionType>()
    /**
     * Backing list given to MessageViewNewAdapter; clear() empties it and reports the removed
     * range to that adapter.
     */
    var messageList: ArrayList<ChatMessage> = ArrayList<ChatMessage>()
    var regularizationItemList: ArrayList<RegularizationModel> = ArrayList<RegularizationModel>()
    var leavelist: ArrayList<OptionModel> = ArrayList<OptionModel>()

    lateinit var optionsAdapter: SelectOptionsAdapter

    lateinit var messageAdapter: MessageViewNewAdapter

    /**
     * Set by the PICKER branch of callback just before picker() is shown, so it always holds the
     * choices of the most recent picker dialog.
     */
    lateinit var reasonList: Array<String>

    private var dl: DrawerLayout? = null
    lateinit var sharedPref: SharedPreferences
    private var nv: NavigationView? = null

    /**
     * Read from the empID field of the stored USERINFO profile in initViews; callNotification,
     * topicSubscription, the SOS request and the notification screen all need it set first.
     */
    lateinit var userEmpID: String
    private  val RECORD_REQUEST_CODE = 101

    /**
     * Request code used both for the combined audio-and-location request and for the audio-only
     * re-request in onError; onRequestPermissionsResult reacts only to this code.
     */
    internal val REQUEST_PERMISSION_KEY = 1

    /**
     * When true, the next typed message is sent as currentSelectedComponentType followed by the
     * trimmed text; the send handler resets both after one use.
     */
    var shouldAppendPrefix = false

    /**
     * Last COMPONENT_TYPE seen in a reply, or a prefix such as REJECT_REASON: that the next typed
     * query must carry; a plain-text reply resets it to empty.
     */
    var  currentSelectedComponentType = ""

    /**
     * Badge text showing the unread notification count; notificationCountCallBack sets its text
     * and padding.
     */
    private lateinit var notification: TextView

    /**
     * Container of the badge; hidden when the unread count is zero or less.
     */
    private lateinit var notiCountBack : RelativeLayout

    /**
     * Latest feed count; handed to GridPagerAdapter when it is built and pushed again through
     * updateCount in feedsCountCallback.
     */
    var feedCount = 0

    /**
     * Declared as the base PagerAdapter, so feedsCountCallback must cast it back to
     * GridPagerAdapter to call updateCount.
     */
    private lateinit var gridPagerAdapter : androidx.viewpager.widget.PagerAdapter

    /**
     * NEWSLETTER replies append one FeedItemsModel per entry here; callback only adds to it.
     */
    var feedItemList: ArrayList<FeedItemsModel> = ArrayList<FeedItemsModel>()

    /**
     * Runs setup in a fixed order: the toolbar before initViews, because the drawer toggle built
     * there needs the toolbar, and initViews before topicSubscription, because userEmpID is a
     * lateinit that initViews assigns.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val randomNum = Random();
        val randomMillis = randomNum.nextInt(600000);
        val randomTime = Time(randomMillis.toLong())
        notification = findViewById(R.id.notification)
        notiCountBack = findViewById(R.id.notiCountBack)
        Log.d("RandomTime",randomTime.toString())

        configureToolbar()
        initViews()
        // Asks for microphone and coarse location together; if both are already held it fetches
        // the last known location straight away.
        setupPermissions()
        // Swaps the send button between a send icon and a mic icon as the box fills or empties,
        // and stores the drawable id as the view tag, which the send click handler compares to
        // decide whether a tap starts listening.
        findViewById<AppCompatEditText>(R.id.requestQuery)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // For example, typing "h" gives length 1, so the send icon and tag are set;
                // deleting it gives length 0, so the mic icon and tag return.
                if (s.length > 0) {
                    findViewById<AppCompatImageView>(R.id.send).setImageDrawable(context.resources.getDrawable(R.drawable.send))
                    findViewById<AppCompatImageView>(R.id.send).setTag(R.drawable.send)

                }
                else if (s.isEmpty()) {
                    findViewById<AppCompatImageView>(R.id.send).setImageDrawable(context.resources.getDrawable(R.drawable.mic))
                    findViewById<AppCompatImageView>(R.id.send).setTag(R.drawable.mic)
                }
            }
        })
        var sosBtn = findViewById<ImageView>(R.id.sos_btn)

        // The floating SOS button only opens the confirmation dialog; the alert itself needs a
        // long press inside that dialog.
        sosBtn.setOnClickListener {

            sosAlert()

        }

        // The COVID button stays hidden until a mainOptions reply lists an item equal to Covid-19,
        // ignoring case.
        showHideCovidBtn(false)

        topicSubscription(userEmpID)
    }

    /**
     * Starts the notification request for userEmpID with this activity as the count listener, so
     * notificationCountCallBack gets the result; it must not run before initViews sets userEmpID.
     */
    private fun callNotification() {
        val callApi = CallNotifications()
        callApi.notificationApirequest(userEmpID, this, this)
    }

    /**
     * Asks NewsletterApi for newsletter data with this activity as the update listener; the
     * employee id comes from AppUtils rather than the userEmpID field, and the !! throws if that
     * lookup returns null.
     */
    fun fetchNewsletters(){
        val mApi = NewsletterApi(context)
        mApi.getAllNewsletterData(AppUtils.userEmpID(context)!!,"1",this)

    }

    /**
     * Subscribes to four Firebase Cloud Messaging topics: two fixed broadcast topics and two built
     * from the employee id. Each completion listener only logs success or failure, and nothing is
     * retried.
     */
    private fun topicSubscription(userEmpID : String) {

        FirebaseMessaging.getInstance().subscribeToTopic("allindia")
            .addOnCompleteListener { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)
            }


        // Per-user topics are the raw id and the id with "android" appended, so an id of E100
        // gives topics E100 and E100android; an id with characters that topic names do not accept
        // leads to a logged failure.
        FirebaseMessaging.getInstance().subscribeToTopic(userEmpID)
            .addOnCompleteListener { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)
            }



        FirebaseMessaging.getInstance().subscribeToTopic("allindiaandroid")
            .addOnCompleteListener { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)
            }


        FirebaseMessaging.getInstance().subscribeToTopic(userEmpID+"android")
            .addOnCompleteListener { task ->
                var msg = getString(R.string.msg_subscribed)
                if (!task.isSuccessful) {
                    msg = getString(R.string.msg_subscribe_failed)
                }
                Log.d("TAG", msg)
            }

    }

    /**
     * Shows a non-cancelable SOS dialog with styled instructions; only the close icon dismisses
     * it, and a long press on the dialog's own SOS button sends the alert through SOSApi.
     */
    fun sosAlert() {

        // The vibrator is passed on to SOSApi together with the dialog's text view and button, so
        // that request can update them and give haptic feedback.
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because AlertDialog attaches the view itself when setView is
        // applied.
        val mDialogView = inflater!!.inflate(R.layout.sos_popup_alert, null)

        val mBuilder = AlertDialog.Builder(context)
            .setView(mDialogView)

        mBuilder.setCancelable(false)
        val mAlertDialog = mBuilder.show()
        val window = mAlertDialog.window
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val notes = "Are you safe? Do you need urgent help of any kind? If so, please TAP and HOLD SOS button below to send an alert."
        val notesSpanned = SpannableString(notes)
        val foregroundSpanWhite = ForegroundColorSpan(Color.RED)
        val foregroundSpanRed = ForegroundColorSpan(Color.RED)
        val foregroundSpanAMBER = ForegroundColorSpan(Color.RED)
        // Of the three colour spans used, the first two are red and this one uses the primary
        // colour; the bold spans pair with them one to one.
        val foregroundSpanblue = ForegroundColorSpan(getResources().getColor(R.color.colorPrimary))
        val notesBoldWhite = StyleSpan(Typeface.BOLD)
        val notesBoldRed = StyleSpan(Typeface.BOLD)
        val notesBoldAMBER = StyleSpan(Typeface.BOLD)
        val notesBoldBlue = StyleSpan(Typeface.BOLD)
        val underlineSpan = UnderlineSpan()

        // Offsets are character indexes into notes: 8 to 12 covers "safe", because "Are you " is
        // eight characters long.
        notesSpanned.setSpan(foregroundSpanRed, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        notesSpanned.setSpan(notesBoldRed, 8, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // 33 to 49 covers "help of any kind": "urgent " starts at index 26, so "help" starts at
        // 33, and the span ends just before the question mark at index 49.
        notesSpanned.setSpan(foregroundSpanWhite, 33, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        notesSpanned.setSpan(notesBoldWhite, 33, 49, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // 65 to 77 covers "TAP and HOLD" in primary colour, bold, and (below) underlined.
        notesSpanned.setSpan(foregroundSpanblue, 65, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        notesSpanned.setSpan(notesBoldBlue, 65, 77, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // Flag 0 gives the underline default span behaviour over the same 65 to 77 range.
        notesSpanned.setSpan(underlineSpan, 65, 77, 0)

        mDialogView.findViewById<TextView>(R.id.textAlert).text = notesSpanned

        mDialogView.findViewById<ImageView>(R.id.crossImage).setOnClickListener {
            mAlertDialog.dismiss()
        }
        // A long press, rather than a tap, sends the alert, and returning true consumes the
        // gesture so no click follows it.
        mDialogView.findViewById<ImageButton>(R.id.sos_btn).setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(view: View): Boolean {
                SOSApi(context,userEmpID,mDialogView.findViewById(R.id.textAlert),mDialogView.findViewById(R.id.sos_btn),v).sosRequest()
                // Disabling the button after the first long press limits each dialog to one SOS
                // request.
                mDialogView.findViewById<ImageButton>(R.id.sos_btn).isEnabled = false
                return true
            }

        })

    }





    /**
     * Installs the toolbar as the action bar with an empty title and the menu drawable as its
     * navigation icon.
     */
    private fun configureToolbar()
    {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        val actionBar = supportActionBar
        toolbar.navigationIcon = (resources.getDrawable(R.drawable.menu))

        actionBar?.setDisplayHomeAsUpEnabled(true)

        // post runs after onCreate returns, and so after initViews has built and synced the drawer
        // toggle, so the menu icon is applied again over the indicator that the toggle sets.
        toolbar.post(Runnable {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.menu, null)

            toolbar.navigationIcon = (drawable)
        })

    }

    /**
     * Posts one query to the bot endpoint and hands the reply's messages array to callback; every
     * failure path ends in a toast and a reset of the input hint.
     */
    private fun bslbotchat(userQuery: String) {

        // USERINFO must already hold a JSON object, because this parse sits outside the try block
        // and a failure here ends the call before any request is made.
        val strObj = sharedPref.getString("USERINFO", "")
        val userinfo = JSONObject(strObj)

        val postData = JSONObject()
        val bodyData = JSONObject()

        try {
            // Only when the pending type is GUIDELINES_HTML: (ignoring case) is the query sent
            // with that prefix; for example, "masks" goes out as "GUIDELINES_HTML:masks".
            if(currentSelectedComponentType.equals("GUIDELINES_HTML:",true)){
                postData.put("queryText",currentSelectedComponentType+userQuery)
            }else{
                postData.put("queryText",userQuery)
            }
            postData.put("platform", "Android")
            // The appVersion field is a fixed string here, not read from the package as the
            // drawer's version item is.
            postData.put("appVersion", "2.7.2")
            // Sends the shared introduction flag from MySingleton; callback sets it to true on any
            // non-empty reply and onStop sets it back to false.
            postData.put("isInitialIntroduction", MySingleton.getInstance(this@ChatViewActivity)?.isInitialIntroduction)
            postData.put("user", userinfo)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A reply is accepted only if it has a non-empty messages array; a missing or empty array
        // only shows the retry toast, and callback is not called.
        val jsonRequest = object : JsonObjectRequest(Request.Method.POST,AppUtils().BOT_URL,postData,
            Response.Listener<JSONObject> {
                if (it.has("messages")) {
                    val mesage = it.getJSONArray("messages")
                    if (mesage.length() > 0) {
                        callback(mesage)
                    } else {
                        Toast.makeText(
                            context,
                            "Something unexpected happened ! Please try again.",
                            Toast.LENGTH_LONG
                        ).show()

                    }
                } else {
                    Toast.makeText(
                        context,
                        "Something unexpected happened ! Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }


            },
            Response.ErrorListener {
                // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested
                // before the NetworkError branch or it would fall into the generic message.
                if (it is NoConnectionError) {
                    Toast.makeText(
                        this@ChatViewActivity,
                        "Please check your internet connection and try again.",
                        Toast.LENGTH_LONG
                    ).show()

                } else if (it is TimeoutError) {
                    Toast.makeText(this@ChatViewActivity, "Request timed out", Toast.LENGTH_LONG)
                        .show()

                } else if (it is AuthFailureError) {
                    Toast.makeText(context,it.toString(), Toast.LENGTH_LONG).show()

                } else if (it is ServerError) {

                    Toast.makeText(context,it.toString(), Toast.LENGTH_LONG).show()
                } else if (it is NetworkError) {
                    Toast.makeText(context,it.toString(), Toast.LENGTH_LONG).show()
                } else if (it is ParseError) {
                    Toast.makeText(context,it.toString(), Toast.LENGTH_LONG).show()
                }
                // Every error, including types not listed above, resets the hint from the typing
                // text back to the idle prompt.
                findViewById<AppCompatEditText>(R.id.requestQuery).hint = "Type a message"
                Log.d("Error","Error : "+it)
            }) {

            // Sends the JSON text of postData encoded as UTF-8 as the request body.
            override fun getBody(): ByteArray {
                return postData.toString().toByteArray(Charsets.UTF_8)
            }
        }

        // Each attempt waits 15000 ms and one retry is allowed; with a backoff multiplier of 1
        // Volley doubles the timeout, so the retry waits up to 30 seconds.
        jsonRequest.retryPolicy = DefaultRetryPolicy(

            15000,

            1,

            1f
        )

        // Goes through the MySingleton request queue; the !! throws if getInstance returns null.
        MySingleton.getInstance(this@ChatViewActivity)!!.addToRequestQueue(jsonRequest)

    }

    /**
     * Builds the drawer, header, grid pager, options row, message list, speech recognizer and send
     * button, then sends the first bot request. The order matters: sharedPref must exist before
     * the profile is read, and both adapters must exist before firstRequest, since its reply is
     * rendered into them.
     */
    private fun initViews() {

         // Preferences file named after the package, private to this app; USERINFO is read from it
         // here and again in bslbotchat.
         sharedPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        dl = findViewById(R.id.drawer)

        // The toggle ties the drawer to the toolbar's navigation button and hides the keyboard
        // whenever the drawer opens.
        var actionBarDrawerToggle = object : ActionBarDrawerToggle(
            this@ChatViewActivity, dl, toolbar, R.string.Open,
            R.string.Close
        ) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                hideKeyboard(this@ChatViewActivity)

            }
        }
        dl!!.setDrawerListener(actionBarDrawerToggle)
        dl!!.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.menu)
        actionBarDrawerToggle.syncState()

        var editText = findViewById<EditText>(R.id.requestQuery)
        nv = findViewById(R.id.nv)
        val hView = nv!!.getHeaderView(0)
        val u_name = hView.findViewById<TextView>(R.id.username)
        val tv_useremail = hView.findViewById<TextView>(R.id.useremail)
        // show the app version name in the drawer menu
        try {
            // Shows the installed versionName in the drawer's version item; a
            // NameNotFoundException only prints a stack trace and leaves the item as it was.
            val pInfo: PackageInfo = this.context.packageManager.getPackageInfo(this.packageName, 0)
            nv!!.menu.findItem(R.id.version).title = "APP VERSION:  " + pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }


        // The null default means a missing USERINFO entry makes JSONObject throw, and getString
        // throws if displayName, mail or empID is absent, so the profile must be stored before
        // this activity starts.
        var strObj = sharedPref.getString("USERINFO", null)
        val mainObject = JSONObject(strObj)

        u_name.text = mainObject.getString("displayName")
        tv_useremail.text = mainObject.getString("mail")
        userEmpID = mainObject.getString("empID")
        // Runs only after userEmpID is set on the line above, because callNotification sends that
        // id.
        callNotification()
        fetchNewsletters()
        // A null tint list keeps the menu icons in their own colours instead of the drawer's tint.
        nv!!.itemIconTintList = null
        // Logout asks for confirmation; every item closes the drawer.
        nv!!.setNavigationItemSelectedListener(DrawerItemSelectedListener(this))

       // The exit icon posts Main Menu as a user message, resets the send icon to the mic and
       // clears the text box.
       findViewById<ImageView>(R.id.tv_exit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                hideKeyboard(this@ChatViewActivity)
                requestApplyPTO("Main Menu")
                findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)
                editText.setText("")
            }
        })
        // The COVID shortcut sends COVID-19 through sendCustomMessage, which also hides the grid
        // pager and the SOS button.
        findViewById<ImageView>(R.id.iv_covid).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                hideKeyboard(this@ChatViewActivity)
                sendCustomMessage("COVID-19")
            }
        })

        // The badge opens the notification detail screen and passes the employee id as the empID
        // extra.
        findViewById<RelativeLayout>(R.id.badgeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, DetailNotificationActivity::class.java)
                intent.putExtra("empID",userEmpID)
                startActivity(intent)
            }

        })

        Log.d("grid size=",gridOptionList.size.toString())
        // Built with the still empty gridOptionList and the current feedCount; callback fills the
        // list later and notifies this adapter.
        gridPagerAdapter = GridPagerAdapter(context, gridOptionList,GridOptionDrawables().logos,feedCount)
        findViewById<ViewPager>(R.id.gridViewPager).adapter = gridPagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        // The tab strip shows one dot per page of the grid pager.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.gridViewPager))

        /* menu item select item*/
        findViewById<RecyclerView>(R.id.select_options_recycler_view).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.select_options_recycler_view).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // The adapter gets optionsList itself; callback and createMainMenuList change that list
        // and then call notifyDataSetChanged.
        optionsAdapter = SelectOptionsAdapter(context, optionsList)
        findViewById<RecyclerView>(R.id.select_options_recycler_view).adapter = optionsAdapter
        findViewById<RecyclerView>(R.id.select_options_recycler_view).addOnLayoutChangeListener(OptionsScrollToFirstLayoutListener(this))
        // Fixes the options row height once it has been laid out twice with a non-zero height, so
        // later option sets of other sizes keep the row at that height.
        findViewById<RecyclerView>(R.id.select_options_recycler_view).addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Both the new and the old height must be positive; for example, top 180 and
                // bottom 300 give 120 px, which becomes the fixed layout height after the listener
                // removes itself.
                if (bottom - top > 0 && oldBottom - oldTop > 0) {
                    findViewById<RecyclerView>(R.id.select_options_recycler_view).removeOnLayoutChangeListener(this)
                    val params = findViewById<RecyclerView>(R.id.select_options_recycler_view).layoutParams
                    val height = bottom - top
                    params.height = height
                    findViewById<RecyclerView>(R.id.select_options_recycler_view).layoutParams = params
                }
            }
        })

        /* recycler view chat view */
        messageAdapter = MessageViewNewAdapter(context, messageList)
        // Messages are listed top to bottom; scrolling to the newest entry is handled by the
        // listener that scrollRecyclerViewToPosition attaches.
        var gm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.message_recycler_view).layoutManager = gm
        // Turning off nested scrolling lets the list scroll without its parent taking part.
        findViewById<RecyclerView>(R.id.message_recycler_view).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.message_recycler_view).adapter = messageAdapter

// speech recognizer
        speech = SpeechRecognizer.createSpeechRecognizer(context)
        speech.setRecognitionListener(this)
        recognizerIntent =  Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

        // Asks the bot for the main menu so the first reply fills the grid; it must come after
        // both adapters exist.
        firstRequest() // show the main menu after activity created

        scrollRecyclerViewToPosition();



        // The send button starts disabled with a grey tint and the mic icon; callback, the speech
        // callbacks and certain component types enable it again.
        findViewById<AppCompatImageView>(R.id.send).isEnabled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<AppCompatImageView>(R.id.send).backgroundTintList = this.context.resources.getColorStateList(R.color.light_grey)
        }
        findViewById<AppCompatImageView>(R.id.send).setImageDrawable(this.context.resources.getDrawable(R.drawable.mic))
        findViewById<AppCompatImageView>(R.id.send).setTag(R.drawable.mic)
        // One handler serves both roles: with the mic tag it starts listening, and with text in
        // the box it sends it, with the prefix added when shouldAppendPrefix is set.
        findViewById<AppCompatImageView>(R.id.send)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Listening is started only on Lollipop and later; while it runs the mic
                    // button is disabled until onEndOfSpeech, onError or a result enables it
                    // again.
                    if ((view.tag == R.drawable.mic)) {
                        speech.startListening(recognizerIntent);
                        editText.hint = "Starry is Listening..."
                        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic_listening)
                        findViewById<AppCompatImageView>(R.id.send).backgroundTintList = null
                        findViewById<AppCompatImageView>(R.id.send).isEnabled =false
                    }

                    if (view.tag == R.drawable.send) {
                    }

                }

                // Whitespace-only input is not sent; the length check runs on the trimmed text.
                if (editText.text!=null && editText.text.trim().length>0){
                    if (shouldAppendPrefix) {
                        // For example, with type HR_QUERY: and input " leave policy ", the bot
                        // receives "HR_QUERY:leave policy"; the prefix state is then cleared so it
                        // applies once.
                        sendMessage(currentSelectedComponentType+editText.text?.trim())
                        shouldAppendPrefix = false
                        currentSelectedComponentType = ""
                    }else{
                        sendMessage(editText.text.toString())
                    }

                    // The box is cleared only after sendMessage, which reads it for the user's
                    // bubble.
                    editText.setText("")
                }
            }
        })


    }

    /**
     * Tracks whether the soft keyboard is open and attaches the listener that keeps the message
     * list scrolled; the flag is a BooleanRef so the layout listener and
     * MessagesScrollToBottomLayoutListener share one mutable value.
     */
    fun scrollRecyclerViewToPosition() {
        val isKeyboardOpen = Ref.BooleanRef()
        findViewById<RelativeLayout>(R.id.activityRoot).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The gap between the full root view and the activity root is taken as the
                // keyboard height; for example, 2000 − 1200 = 800 px, which is above 210, so the
                // keyboard counts as open. This code only ever sets the flag to true.
                val heightDiff: Int = findViewById<RelativeLayout>(R.id.activityRoot).rootView.height - findViewById<RelativeLayout>(R.id.activityRoot).height
                if (heightDiff > 210) {
                    isKeyboardOpen.element = true;
                }
            }
        })

       findViewById<RecyclerView>(R.id.message_recycler_view).addOnLayoutChangeListener(MessagesScrollToBottomLayoutListener(this, isKeyboardOpen))
    }

    /**
     * The bubble shows what is in the text box, while msg, which may carry a type prefix, is what
     * the bot receives.
     */
    fun sendMessage(msg:String) {
        findViewById<EditText>(R.id.requestQuery).hint = "Starry is typing..."
        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.darks_grey))

        val chatMessage =
            ChatMessage(message = findViewById<AppCompatEditText>(R.id.requestQuery).text.toString(), sentByMe = true,cardCompnonetType ="")
        messageAdapter.add(chatMessage)
        bslbotchat(msg)
    }

    /**
     * Unlike sendMessage, the bubble shows msg itself, and the grid pager and SOS button are
     * hidden before the request goes out.
     */
    fun sendCustomMessage(msg:String) {
        findViewById<ViewPager>(R.id.gridViewPager).visibility = View.GONE
        findViewById<ImageView>(R.id.sos_btn).visibility = View.GONE
        findViewById<EditText>(R.id.requestQuery).hint = "Starry is typing..."
        findViewById<EditText>(R.id.requestQuery).setHintTextColor(ContextCompat.getColor(this, R.color.darks_grey))

         val chatMessage =
            ChatMessage(message = msg, sentByMe = true,cardCompnonetType ="")
        messageAdapter.add(chatMessage)
        bslbotchat(msg)
    }

    /**
     * Toggles the COVID shortcut between VISIBLE and GONE; GONE also removes it from the layout.
     */
    fun showHideCovidBtn(isShow:Boolean) {
        if (isShow){
            findViewById<ImageView>(R.id.iv_covid).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_covid).visibility = View.GONE
        }
    }

    /**
     * Same as sendMessage, except the user's bubble carries the given card component type.
     */
    fun sendMessageWithType(msg:String,type:String) {
        findViewById<EditText>(R.id.requestQuery).hint = "Starry is typing..."
        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.darks_grey))

        val chatMessage =
            ChatMessage(message = findViewById<AppCompatEditText>(R.id.requestQuery).text.toString(), sentByMe = true,cardCompnonetType = type)
        messageAdapter.add(chatMessage)
        bslbotchat(msg)
    }

    /**
     * Recreated in onResume after onPause destroys it; the send button handler reads this property
     * when it is clicked, so it always uses the current instance.
     */
    private lateinit var speech: SpeechRecognizer


    private var recognizerIntent: Intent? = null



    /**
     * The fixed query main menu asks the bot for its top-level options.
     */
    fun firstRequest() {
        bslbotchat("main menu")
    }

    /**
     * Sends a query without adding a user bubble; callers such as the speech results and the time
     * picker add their own bubble.
     */
    fun sendOption(msg:String) {
        findViewById<EditText>(R.id.requestQuery).hint = "Starry is typing..."
        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.darks_grey))
        bslbotchat(msg)

    }
    /**
     * Ignores msg and opens the feeds screen with coming_source set to chat.
     */
    fun sendNewsletterOption(msg:String) {
        var mIntent = Intent(context,FeedsActivity::class.java)
        mIntent.putExtra("coming_source","chat")
        context.startActivity(mIntent)

    }
    /**
     * Adds msg as a user bubble and sends it unchanged; used by the exit icon and by picker
     * choices.
     */
    fun requestApplyPTO(msg:String) {
        findViewById<EditText>(R.id.requestQuery).hint = "Starry is typing..."
        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.darks_grey))
        val chatMessage =
            ChatMessage(message = msg, sentByMe = true,cardCompnonetType ="")
        messageAdapter.add(chatMessage)
        bslbotchat(msg)
    }

    /**
     * Renders one bot reply. For each entry it reads the speech string: an empty string or "{}"
     * gives a toast, non-JSON text becomes a plain bot bubble, and a JSON object updates the input
     * row, adds its textResponse, fills the grid or chips, then handles COMPONENT_TYPE. Each
     * branch expects its own shape of COMPONENT_VALUES, and get or a failed cast throws if the
     * value is missing or of another type.
     */
    fun callback(responseMessage: JSONArray) {

        // Options and grid are reset before any entry is read, so a reply without mainOptions or
        // options leaves the grid and chip row empty.
        optionsList.clear()
        gridOptionList.clear()
        gridPagerAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
        for (index in 0 until responseMessage.length()) {

            val jObj = responseMessage.get(index) as JSONObject
            // getString throws if an entry has no speech field, which ends the whole loop.
            val json = jObj.getString("speech")
            Log.d("TestResponse",json)

            if ((json!="" && json!="{}")){
                // Any non-empty reply sets the introduction flag that the next request sends.
                MySingleton.getInstance(this)?.isInitialIntroduction = true
                if(isValidJsonString(json)) {
                    val message_obj = JSONObject(json)
                    // The input is locked (disabled mic, grey tint, unfocusable box, keyboard
                    // hidden) when the reply offers choices: textResponse with options or with
                    // COMPONENT_TYPE, or mainOptions. Otherwise it is unlocked for typing.
                    if ((message_obj.has("textResponse") && message_obj.has("options")) || (message_obj.has("textResponse") && message_obj.has("COMPONENT_TYPE")) || (message_obj.has("mainOptions"))){
                        findViewById<AppCompatImageView>(R.id.send).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            findViewById<AppCompatImageView>(R.id.send).backgroundTintList = this.context.resources.getColorStateList(R.color.light_grey)
                        }
                        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.light_grey))
                        findViewById<EditText>(R.id.requestQuery).isFocusable = (false)
                        hideSoftKeyboard(findViewById(R.id.requestQuery))
                    }else{
                        findViewById<AppCompatImageView>(R.id.send).isEnabled = true
                        findViewById<RelativeLayout>(R.id.inputLayout).alpha = 1f
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            findViewById<AppCompatImageView>(R.id.send).backgroundTintList = null
                        }
                        findViewById<EditText>(R.id.requestQuery).setHintTextColor(resources.getColor(R.color.darks_grey))
                        findViewById<EditText>(R.id.requestQuery).requestFocus();
                        findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
                        findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)
                    }
                    // An empty textResponse adds no bubble; a non-empty one adds a bot bubble
                    // unless the type is NEXTSCREEN, which opens a separate screen instead.
                    if (message_obj.has("textResponse") && message_obj.get("textResponse")!="") {
                        try {
                            if (!message_obj.has("COMPONENT_TYPE") || (message_obj.has("COMPONENT_TYPE") && message_obj.get("COMPONENT_TYPE") != "NEXTSCREEN")){
                                val text: String = message_obj.get("textResponse").toString()
                                val chatMessage =
                                    ChatMessage(message = text, sentByMe = false,cardCompnonetType = "")
                                messageAdapter.add(chatMessage)
                                messageAdapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // mainOptions fills the grid; the grid pager is shown from page 0 only if at
                    // least one tile arrived.
                    if (message_obj.has("mainOptions")) {
                        hideKeyboard(this)
                        val options = message_obj.get("mainOptions") as JSONArray
                        for (i in 0 until options.length()) {
                            val item = options.getString(i)
                            gridOptionList.add(OptionType(false, item))
                            // The COVID shortcut is revealed when any menu item equals Covid-19,
                            // ignoring case.
                            if (item.equals("Covid-19",true)){
                                showHideCovidBtn(true)
                            }
                        }
                        if (gridOptionList.size > 0) {
                            gridPagerAdapter.notifyDataSetChanged()
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.VISIBLE
                            findViewById<ViewPager>(R.id.gridViewPager).visibility = View.VISIBLE
                            findViewById<ViewPager>(R.id.gridViewPager).setCurrentItem(0,true)
                            findViewById<ImageView>(R.id.sos_btn).visibility = View.GONE
                        }
                    }
                    // options replaces the chip row; it is built in a temporary list first and
                    // then copied into optionsList in one step.
                    if (message_obj.has("options")) {
                        hideKeyboard(this)

                        val options = message_obj.get("options") as JSONArray
                        var optionTempList: ArrayList<OptionType> = ArrayList()
                        for (i in 0 until options.length()) {
                            val item = options.getString(i)
                            optionTempList.add(OptionType(false, item))
                        }
                        optionsList.clear()
                        optionsList.addAll(optionTempList)
                        // Clearing the recycled view pool makes the row bind fresh views instead
                        // of reusing ones bound to the previous chips.
                        findViewById<RecyclerView>(R.id.select_options_recycler_view).recycledViewPool.clear()
                        optionsAdapter.notifyDataSetChanged()
                        if (optionsList.size > 0) {

                            findViewById<RecyclerView>(R.id.select_options_recycler_view).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.VISIBLE
                            findViewById<ViewPager>(R.id.gridViewPager).visibility = View.GONE
                            findViewById<ImageView>(R.id.sos_btn).visibility = View.GONE
                        }
                    }

                    // The cast requires COMPONENT_TYPE to be a JSON string; the value is kept for
                    // the prefix logic and for GUIDELINES_HTML: in bslbotchat.
                    if (message_obj.has("COMPONENT_TYPE")) {
                        hideKeyboard(this)
                        currentSelectedComponentType = message_obj.get("COMPONENT_TYPE") as String

                        // Each NEWSLETTER entry needs title, subTitle, description, src and id
                        // keys.
                        if (currentSelectedComponentType == "NEWSLETTER"){
                            val newslettersData = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for (item in 0 until newslettersData.length()) {
                                val data = newslettersData.get(item) as JSONObject
                                val titleTxt =data.get("title").toString()
                                val subTitleTxt =data.get("subTitle").toString()
                                val descTxt =data.get("description").toString()
                                val newslettersImgUrlTxt =data.get("src").toString()
                                // id must hold an integer; a non-numeric value makes parseInt
                                // throw a NumberFormatException.
                                val isSeen = Integer.parseInt(data.get("id").toString())
                                feedItemList.add(FeedItemsModel(titleTxt,subTitleTxt,descTxt,newslettersImgUrlTxt,isSeen))
                            }



                        }
                        // The dialog heading defaults to the fixed prompt and is replaced by
                        // textResponse when the reply has one.
                        if (currentSelectedComponentType == "PICKER") {
                            var pickerHeading = "Select a Option"
                            if(message_obj.has("textResponse")){
                                pickerHeading = message_obj.get("textResponse").toString()
                            }

                            // With COMPONENT_VALUES the choices open in a modal list dialog.
                            // Without it they come from options, which replace the chips.
                            if(message_obj.has("COMPONENT_VALUES")){
                                val reasonlist = message_obj.get("COMPONENT_VALUES") as JSONArray
                                Array(reasonlist.length()) { reasonlist.getString(it) }.also {
                                    reasonList = it }
                                picker(reasonList,pickerHeading)
                            }else{
                                // In this branch options must be present, or get throws.
                                val reasonlist = message_obj.get("options") as JSONArray
                                optionsList.clear()
                                for (i in 0 until reasonlist.length()) {
                                    val reason = reasonlist.getString(i)
                                    optionsList.add(OptionType(false,reason))
                                    // The adapter is notified after each added reason, not once
                                    // after the loop.
                                    optionsAdapter.notifyDataSetChanged()
                                }
                            }

                        } else if (currentSelectedComponentType == "LEAVE_BALANCE_COMPONENT") {
                            // Leave balance entries use keys with spaces: Leave Type, Leave Count,
                            // Background Color and Text Color.
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.VISIBLE
                            val alltypelist: ArrayList<OptionModel> = ArrayList()
                            val leavelist = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for (item in 0 until leavelist.length()) {
                                val data = leavelist.get(item) as JSONObject
                                val leaveTypex =data.get("Leave Type").toString()
                                val leaveCount =data.get("Leave Count").toString()
                                val LeaveBgColor =data.get("Background Color").toString()
                                val LeaveTxtColor =data.get("Text Color").toString()

                                alltypelist.add(OptionModel(leaveTypex,leaveCount,LeaveTxtColor,LeaveBgColor))
                            }
                            // The adapter is given the balance items first, and then a LEAVE_VIEW
                            // message is added that displays them.
                            messageAdapter.updateLeaveItems(alltypelist)
                            val chatMessage = ChatMessage(message = "",cardCompnonetType = "LEAVE_VIEW", sentByMe = false)
                            messageAdapter.add(chatMessage)
                            findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()
                            messageAdapter.notifyDataSetChanged()

                        }
                        else if (currentSelectedComponentType == "LEAVE_PENDING_APPROVAL") {
                            // Sets the public approvalSwipeScrollHandling flag; EMP_REGULARIZATION
                            // sets it back to false.
                            approvalSwipeScrollHandling = true
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.GONE
                            val leavelist = message_obj.get("COMPONENT_VALUES") as JSONArray
                            // optString returns an empty string when textResponse is missing, so
                            // the card view message never gets a null text.
                            val text : String = message_obj.optString("textResponse")

                            val chatMessage = ChatMessage(text, false, "CARD_VIEW", leavelist)
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()

                        }

                        else if (currentSelectedComponentType == "STATUS_LIST") {

                            // The raw COMPONENT_VALUES array is passed to the CANCEL_LEAVE_VIEW
                            // message as is, without parsing here.
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.GONE
                            var allFinalList: ArrayList<OptionModel> = ArrayList()
                            val leavelist = message_obj.get("COMPONENT_VALUES") as JSONArray


                            val chatMessage =
                                ChatMessage("", false, "CANCEL_LEAVE_VIEW", leavelist)
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()


                        }

                        else if (currentSelectedComponentType == "CALENDAR") {
                            // The calendar card is bound from a fresh view, and the guided options
                            // panel is hidden while it is shown.
                            findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()

                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.GONE
                            var dateSelection = false
                            if(message_obj.has("IS_DATE_RANGE_SELECTED")) {
                                // IS_DATE_RANGE_SELECTED must be a JSON boolean; any other type
                                // makes the cast throw, and when the key is missing single-date
                                // mode is used.
                                dateSelection = message_obj.get("IS_DATE_RANGE_SELECTED") as Boolean
                            }
                            messageAdapter.updateDateRangeSelection(dateSelection)
                            val chatMessage =
                                ChatMessage("", false, "CALENDER_VIEW", dateSelection)
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()

                        }

                        else if (currentSelectedComponentType == "ZOOM_TIMER") {
                            // Opens a 12-hour time picker, preset from COMPONENT_VALUES when that
                            // holds a time, and sends the chosen time back to the bot.
                            val myCalendar = Calendar.getInstance()
                            val existingDateString = message_obj.optString("COMPONENT_VALUES")
                            val timePickerDialogListener: TimePickerDialog.OnTimeSetListener =
                                object : TimePickerDialog.OnTimeSetListener {
                                    override fun onTimeSet(
                                        view: TimePicker?,
                                        hourOfDay: Int,
                                        minute: Int
                                    ) {
                                        myCalendar[Calendar.HOUR_OF_DAY] = hourOfDay
                                        myCalendar[Calendar.MINUTE] = minute
                                        // For example, choosing 15:05 formats as "03:05 PM"; the
                                        // AM/PM marker follows the default locale of
                                        // SimpleDateFormat.
                                        val myFormat = "hh:mm a"
                                        val sdf = SimpleDateFormat(myFormat)
                                         val timeString = sdf.format(myCalendar.time)
                                        // The time goes out through sendOption, which adds no
                                        // bubble, so the user's bubble is added here.
                                        sendOption(timeString)
                                        messageAdapter.add(ChatMessage(timeString, sentByMe = true,cardCompnonetType = ""))
                                        messageAdapter.notifyDataSetChanged()

                                    }
                                }
                            // false selects the 12-hour layout; the starting time is the current
                            // hour and minute unless the preset below replaces it.
                            val timePickerDialog = TimePickerDialog(
                                this.context, timePickerDialogListener,
                                myCalendar[Calendar.HOUR_OF_DAY],
                                myCalendar[Calendar.MINUTE],false
                            )
                            // Button colours can only be set once the dialog is shown, because
                            // getButton has no button to return before then.
                            timePickerDialog.setOnShowListener {
                                timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            }
                            if(!existingDateString.isNullOrEmpty()){

                                // A preset of "03:30 PM" parses to 15:30 and the picker opens
                                // there; a string that does not match the pattern makes parse
                                // throw.
                                val formattedTime = SimpleDateFormat("hh:mm a").parse(existingDateString)
                                val c = Calendar.getInstance()
                                c.time = formattedTime
                                timePickerDialog.updateTime(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE))
                            }
                            timePickerDialog.show()
                        }









                        else if (currentSelectedComponentType == "EMPLOYEE_CARD"){
                            // Employee cards read every field with optString, so a missing key
                            // gives an empty string instead of an exception.
                            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.select_options_recycler_view).visibility = View.VISIBLE

                            val coreModelArrayList: ArrayList<BluestarModel> = ArrayList()
                            val bluestarlist = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for (item in 0 until bluestarlist.length()) {
                                val data = bluestarlist.get(item) as JSONObject
                                val empCode =data.optString("Emp.Code").toString()
                                val empName =data.optString("Name").toString()
                                val level =data.optString("Grade").toString()
                                val location =data.optString("Location").toString()
                                val region =data.optString("Region").toString()
                                val dept =data.optString("Dept").toString()
                                val bluestarDate =data.optString("Mr BS since").toString()
                                val mobileNumber =data.optString("Mobile no").toString()
                                val emailAddress =data.optString("Email IDs").toString()
                                coreModelArrayList.add(BluestarModel(empCode,empName,level,location,region,dept,bluestarDate,mobileNumber,emailAddress,true))
                            }

                            val chatMessage =
                                ChatMessage("", false, "BLUESTAR_CARDVIEW", coreModelArrayList)
                            messageAdapter.add(chatMessage)
                            findViewById<RecyclerView>(R.id.select_options_recycler_view).recycledViewPool.clear()
                            messageAdapter.notifyDataSetChanged()
                            optionsAdapter.notifyDataSetChanged()
                        }
                        else if (currentSelectedComponentType == "MAP"){
                            // Location is requested here, but the result arrives asynchronously,
                            // so the coordinates used below come from an earlier fix.
                            setupPermissions()
                            getLastLocation()
                            findViewById<AppCompatImageView>(R.id.send).isEnabled = true
                            findViewById<RelativeLayout>(R.id.inputLayout).alpha = 1f
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                findViewById<AppCompatImageView>(R.id.send).backgroundTintList = null
                            }

                            findViewById<EditText>(R.id.requestQuery).requestFocus();
                            findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
                            findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)

                            var locationMaplist: ArrayList<MapModel> = ArrayList()
                            if(locationMaplist.size>0){
                                locationMaplist.clear()
                            }
                            // Map entries read each key with get, so any missing field throws.
                            val bluestarlist = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for (item in 0 until bluestarlist.length()) {
                                val data = bluestarlist.get(item) as JSONObject
                                val empCode =data.get("location").toString()
                                val empName =data.get("name").toString()
                                val level =data.get("designation").toString()
                                val location =data.get("contactNumber").toString()
                                val region =data.get("emailId").toString()
                                val dept =data.get("address").toString()
                                val latitude =data.get("latitude").toString()
                                val longitude =data.get("longitude").toString()

                                locationMaplist.add(MapModel(empCode,empName,level,location,region,dept,latitude,longitude))
                            }
                            findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()
                            // Map items and the user's coordinates are passed to the adapter only
                            // once a location fix exists; otherwise the card is still added,
                            // without that update.
                            if(currentLat!=null && currentLong!=null){
                               messageAdapter.updateMapCardItems(locationMaplist, currentLat!!,currentLong!!)
                            }
                            val chatMessage =
                                ChatMessage("", false, "MAP_CARDVIEW", locationMaplist)
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()




                        }
                        else if (currentSelectedComponentType == "EMP_REGULARIZATION"){
                            // Each entry needs all the attendance keys plus a reasonOptions array;
                            // getJSONArray throws if reasonOptions is missing or not an array.
                            approvalSwipeScrollHandling = false
                            val Regularizationlist = message_obj.get("COMPONENT_VALUES") as JSONArray
                            var regularizationmodel: ArrayList<RegularizationTitleModel> = ArrayList<RegularizationTitleModel>()
                            var expandableDetails : HashMap<Int,RegularizationModel> =
                                    HashMap<Int, RegularizationModel>()
                            var listData: HashMap<ArrayList<RegularizationTitleModel>, ArrayList<RegularizationModel>> =
                                    HashMap<ArrayList<RegularizationTitleModel>, ArrayList<RegularizationModel>>()

                            for (item in 0 until Regularizationlist.length()) {
                                val data = Regularizationlist.get(item) as JSONObject

                                val listDate =data.get("roster_Date").toString()
                                val shiftName =data.get("shiftName").toString()
                                val firstHalf =data.get("firstHalfAttendance").toString()
                                val secondHalf =data.get("secondHalfAttendance").toString()
                                val checkIn =data.get("checkIn").toString()
                                val checkOut =data.get("checkOut").toString()
                                val duration =data.get("totalHours").toString()
                                val title =data.get("regularizationType").toString()
                                val attendanceStatus =data.get("attendance").toString()
                                val reasonOption =data.getJSONArray("reasonOptions")


                                // Each title model gets its own one-element list holding the
                                // detail model for that date.
                                val ltitlemodels : ArrayList<RegularizationModel> = ArrayList<RegularizationModel>()
                                var ltitlemodel = RegularizationTitleModel(listDate,title,ltitlemodels)

                                val model = RegularizationModel(listDate, shiftName,firstHalf, secondHalf,checkIn,checkOut,title,duration,attendanceStatus,reasonOption)
                                var lmodel = RegularizationModel(listDate, shiftName,firstHalf, secondHalf,checkIn,checkOut,title,duration,attendanceStatus,reasonOption)
                                // The detail map is keyed by the entry's index in the array, so
                                // index 0 maps to the first regularization row.
                                expandableDetails.put(item,lmodel)
                                regularizationmodel.add(ltitlemodel)

                                ltitlemodels.add(model)
                                listData.put(regularizationmodel,ltitlemodels)

                            }
                            // The adapter receives the titles and details before the
                            // REGULARIZATION_CARDVIEW message that renders them is added.
                            messageAdapter.updateRegularizationCardItems(regularizationmodel,expandableDetails)

                            val chatMessage =
                                ChatMessage(message = "",
                                    sentByMe = false,cardCompnonetType="REGULARIZATION_CARDVIEW")
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()

                        }
                        else if (currentSelectedComponentType == "REJECT_REASON"){
                            // Unlocks typing and arms the prefix: with input "late arrival" the
                            // bot receives "REJECT_REASON:late arrival".
                            findViewById<EditText>(R.id.requestQuery).setEnabled(true)
                            findViewById<AppCompatImageView>(R.id.send).isEnabled = true
                            findViewById<RelativeLayout>(R.id.inputLayout).alpha = 1f
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                findViewById<AppCompatImageView>(R.id.send).backgroundTintList = null
                            }
                            findViewById<EditText>(R.id.requestQuery).requestFocus();
                            findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
                            findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)
                            // The next typed message is sent as "REJECT_REASON:" followed by the
                            // text, as for HR_QUERY: below.
                            shouldAppendPrefix = true
                            currentSelectedComponentType = "REJECT_REASON:"

                        } else if(currentSelectedComponentType == "HR_QUERY:" || currentSelectedComponentType == "ZOOM_TOPIC:"){
                            // These types already end in a colon, so the type itself is kept as
                            // the prefix for the next typed message.
                            findViewById<EditText>(R.id.requestQuery).setEnabled(true)
                            findViewById<AppCompatImageView>(R.id.send).isEnabled = true
                            findViewById<RelativeLayout>(R.id.inputLayout).alpha = 1f
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                findViewById<AppCompatImageView>(R.id.send).backgroundTintList = null
                            }
                            findViewById<EditText>(R.id.requestQuery).requestFocus();
                            findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
                            findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)

                                shouldAppendPrefix = true
                                currentSelectedComponentType = currentSelectedComponentType

                        }
                        else if (currentSelectedComponentType == "SERVICE_TICKET_LIST") {
                            // Ticket fields are read with get, so every key must be present; only
                            // isZoom falls back to false.
                            var myTicketList: ArrayList<ITHelpdeskModel> =
                                    ArrayList<ITHelpdeskModel>()

                            val ticketCards = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for (item in 0 until ticketCards.length()) {
                                val data = ticketCards.get(item) as JSONObject

                                val refId = data.get("refId").toString()
                                val problemId =
                                    data.get("problemId").toString()
                                val projectName =
                                    data.get("projectName").toString()
                                val projectId =
                                    data.get("projectId").toString()
                                val service = data.get("service").toString()
                                val title = data.get("title").toString()

                                val currentState =
                                    data.get("currentState").toString()
                                val creationTime =
                                    data.get("creationTime").toString()
                                val lastOperatedTime =
                                    data.get("lastOperatedTime").toString()
                                val description =
                                    data.get("probDescription").toString()
                                val isZoom = data.optBoolean("isZoom", false)
                                myTicketList.add(
                                    ITHelpdeskModel(
                                        description,
                                        refId,
                                        problemId,
                                        projectName,
                                        projectId,
                                        service,
                                        title,
                                        creationTime,
                                        lastOperatedTime,
                                        currentState,
                                        isZoom
                                    )
                                )
                            }
                            findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()
                            val chatMessage = ChatMessage(
                                "",
                                false,
                                "TYPE_SERVICE_TICKET_LIST",
                                myTicketList
                            )
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()

                        }
                        else if (currentSelectedComponentType == "SERVICE_TICKET_LIST_FOR_CANCELLATION") {

                            // Unlike the list above, the cancellation list uses optString, so
                            // missing fields become empty strings.
                            var myTicketList: ArrayList<ITHelpdeskModel> = ArrayList<ITHelpdeskModel>()

                            val ticketCards = message_obj.get("COMPONENT_VALUES") as JSONArray
                            for(item in 0 until ticketCards.length()){
                                val data = ticketCards.get(item) as JSONObject

                                val refId=data.optString("refId").toString()
                                val problemId=data.optString("problemId").toString()
                                val projectName=data.optString("projectName").toString()
                                val projectId=data.optString("projectId").toString()
                                val service=data.optString("service").toString()
                                val title=data.optString("title").toString()

                                val currentState=data.optString("currentState").toString()
                                val creationTime=data.optString("creationTime").toString()
                                val lastOperatedTime=data.optString("lastOperatedTime").toString()
                                val description=data.optString("probDescription").toString()
                                val isZoom=data.optBoolean("isZoom",false)


                                myTicketList.add(ITHelpdeskModel(
                                    description,
                                    refId,
                                    problemId,
                                    projectName,
                                    projectId,
                                    service,
                                    title,
                                    creationTime,
                                    lastOperatedTime,
                                    currentState,
                                    isZoom
                                )
                                )
                            }
                            findViewById<RecyclerView>(R.id.message_recycler_view).recycledViewPool.clear()
                            val chatMessage =
                                ChatMessage("", false, "TYPE_CANCEL_SERVICE_TICKET_LIST", myTicketList)
                            messageAdapter.add(chatMessage)
                            messageAdapter.notifyDataSetChanged()

                        } else if(currentSelectedComponentType == "NEXTSCREEN") {
                            try {
                                // Passes COMPONENT_VALUES to the guidelines screen as text;
                                // request code 1111 is the one onActivityResult receives when that
                                // screen finishes.
                                var monthtype = message_obj.get("COMPONENT_VALUES")
                                        startActivityForResult(Intent(this, CovidGuidelinesScreen::class.java)
                                            .putExtra("Componentvalues", monthtype.toString()), 1111)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }else{
                    // Plain text clears the pending type, so no prefix carries past a free-text
                    // reply.
                    currentSelectedComponentType = ""

                    val chatMessage =
                        ChatMessage(message = json, sentByMe = false,cardCompnonetType = "")
                    messageAdapter.add(chatMessage)
                    messageAdapter.notifyDataSetChanged()
                }

            }else{
                // Empty or "{}" speech shows a short toast and restores the idle hint; it does not
                // stop the loop.
                Toast.makeText(this,"Something unexpected happened ! Please try again.",Toast.LENGTH_SHORT).show()
                findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
            }
        }

    }

    /**
     * Parses only to validate: a JSON object string returns true, while anything else, including a
     * JSON array string, returns false and is shown as plain text.
     */
    private fun isValidJsonString(speech: String): Boolean {
        return try {
            JSONObject(speech)
            true
        } catch (ex: JSONException) {
            Log.d("JSONException",ex.toString())
            false
        }
    }
    /**
     * Shows a non-cancelable list dialog with a coloured custom title; tapping row i sends
     * reasonList[i] through requestApplyPTO, which also echoes it as a user bubble.
     */
    fun picker(reasonList : Array<String>,pickerHeading: String){

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setCancelable(false)
        val tv = TextView(context)
            tv.text = pickerHeading

        tv.setPadding(20, 30, 20, 30)
        tv.textSize = 20f
        tv.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary))
        tv.setTextColor(Color.WHITE)
        alertDialogBuilder.setCustomTitle(tv)
        // Choosing any item closes the dialog; since the dialog cannot be cancelled, the user must
        // pick one item.
        alertDialogBuilder.setItems(reasonList,
            DialogInterface.OnClickListener { dialogInterface, i ->

                    try {

                        requestApplyPTO(reasonList[i])
                    } catch (e: IllegalArgumentException) {
                       Log.e("ChatViewActivity", e.stackTrace.toString() )
                    }

            })

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }



    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Log.i("value is", "" + newVal)
    }

    /**
     * Empties messageList and reports the removed range to the adapter; for example, 12 messages
     * give notifyItemRangeRemoved(0, 12).
     */
    fun clear() {
        val size = messageList.size
        messageList.clear()
        messageAdapter.notifyItemRangeRemoved(0, size)
    }

    /**
     * Reacts only to REQUEST_PERMISSION_KEY. Only the first result decides; in the combined
     * request made by setupPermissions that entry is RECORD_AUDIO.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if(requestCode == REQUEST_PERMISSION_KEY) {

            // An empty result array, as after an interrupted request, is treated like a denial and
            // only logged.
            if(grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i("ChatViewActivity", "Permission has been denied by user")
            }
            else {
                context?.let {
                    Log.i("ChatViewActivity", "Permission has been granted by user")
                    // On grant, a location client is created and the last known location is read
                    // into currentLat and currentLong.
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this@ChatViewActivity);
                    getLastLocation()
                }
            }
        }
    }
    /**
     * Null until the first successful location read; the MAP branch of callback checks both before
     * using them.
     */
    var currentLat : Double? = null
    var currentLong : Double? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    protected var mLastLocation: Location? = null
    /**
     * Reads the cached last location asynchronously and stores its coordinates; when the task
     * fails or has no result, the warning is logged and the previous coordinates stay.
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this@ChatViewActivity);
        mFusedLocationClient!!.lastLocation
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful && task.result != null) {
                    mLastLocation = task.result
                    if(mLastLocation!=null){
                        currentLat = mLastLocation?.latitude
                        currentLong = mLastLocation?.longitude
                    }
                    Log.d("CurentLocation",""+currentLat+"-"+currentLong)
                } else {
                    Log.w("Error","getLastLocation:exception", task.exception)
                }

            }
    }
    /**
     * Asks for microphone and coarse location together when hasPermissions reports that they are
     * not all held; otherwise it goes straight to getLastLocation.
     */
    private fun setupPermissions() {
        var srngPermissions = arrayOf(Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION)
        context?.let {
            val permission = ContextCompat.checkSelfPermission(it,
                Manifest.permission.ACCESS_COARSE_LOCATION)

            if (!Function.hasPermissions(it, srngPermissions)) {
                ActivityCompat.requestPermissions(this, srngPermissions, REQUEST_PERMISSION_KEY)
            }else{
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this@ChatViewActivity);
                getLastLocation()
            }
        }

    }
    /**
     * Uses the focused view for its window token, or a fresh View when nothing has focus.
     */
    fun hideKeyboard(activity: Activity){
        val v = activity.currentFocus?: View(activity)
        hideKeyboard(activity,v)
    }
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * The recognizer is destroyed on every pause; onResume creates a new one before the mic can be
     * used again.
     */
    override fun onPause() {
        super.onPause()
        speech.destroy()
        Log.d("Log", "destroy")
    }

    /**
     * Each time the screen comes back it refreshes unread notification and newsletter counts,
     * checks the app version, keeps the keyboard hidden and rebuilds the speech recognizer.
     */
    override fun onResume() {
        super.onResume()
        GetUnReadNotification(context, this).execute()
        UnreadNewsLetterAsync(context, this).execute()
        CheckVersionApi(context).checkVersionRequest()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        speech = SpeechRecognizer.createSpeechRecognizer(this)

        speech.setRecognitionListener(this)

        recognizerIntent =  Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

        // The flag is cleared before the refresh, so each status change triggers one notification
        // request.
        if (MyApplication.isNotification_status_change) {
            MyApplication.isNotification_status_change = false
            callNotification()
        }
    }

    /**
     * While speech is being captured the text box is made unfocusable and the keyboard is hidden.
     */
    override fun onBeginningOfSpeech() {
        Log.d("Log", "onBeginningOfSpeech")
        findViewById<EditText>(R.id.requestQuery).isFocusable = (false)
        hideSoftKeyboard(findViewById(R.id.requestQuery))

    }

    override fun onBufferReceived(buffer: ByteArray?) {
        Log.d("Log", "onBufferReceived: $buffer")
    }

    /**
     * When speech ends, the mic button is enabled again and the text box becomes focusable; the
     * result or an error still arrives afterwards.
     */
    override fun onEndOfSpeech() {
        Log.d("Log", "onEndOfSpeech")
        findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)
        findViewById<AppCompatImageView>(R.id.send).isEnabled = true
        findViewById<EditText>(R.id.requestQuery).requestFocus();
        findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
        findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)
    }

    /**
     * Every error restores focus to the text box and resets the mic button; permission errors
     * re-request the microphone, and all others show getErrorText as a toast.
     */
    override fun onError(errorCode: Int) {
        val errorMessage: String = getErrorText(errorCode)
        Log.d("Log", "FAILED $errorMessage")


        findViewById<EditText>(R.id.requestQuery).requestFocus();
        findViewById<EditText>(R.id.requestQuery).setFocusableInTouchMode(true);
        findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)


        // Instead of a toast, microphone permission is requested again if it is still missing.
        if(errorCode == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS){

            // Only RECORD_AUDIO is requested here, with the same request code, so a grant also
            // leads onRequestPermissionsResult to fetch a location.
            var srngPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            context?.let {
                if (!Function.hasPermissions(this, srngPermissions)) {
                    ActivityCompat.requestPermissions(this, srngPermissions, REQUEST_PERMISSION_KEY)
                }
            }
        }
        else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
        findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)
        findViewById<AppCompatImageView>(R.id.send).isEnabled = true

    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        Log.d("Log", "onEvent")
    }

    /**
     * Takes the top-ranked candidate, sends it through sendOption and adds it as a user bubble; a
     * null bundle or an empty list throws.
     */
    override fun onPartialResults(results: Bundle?) {
        Log.d("Log", "onPartialResults")
        val matches = results!!
            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        val sentence = matches!![0]
        sendOption(sentence)
        messageAdapter.add(ChatMessage(message = sentence,sentByMe = true, cardCompnonetType = ""))
        messageAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)
        findViewById<AppCompatImageView>(R.id.send).isEnabled = true
    }

    /**
     * Same input lock as onBeginningOfSpeech, applied as soon as the recognizer is ready.
     */
    override fun onReadyForSpeech(params: Bundle?) {
        Log.d("Log", "onReadyForSpeech")
        findViewById<EditText>(R.id.requestQuery).isFocusable = (false)
        hideSoftKeyboard(findViewById(R.id.requestQuery))
    }

    /**
     * Final results are handled like partial ones: the first candidate is sent and echoed, and the
     * mic button is enabled again.
     */
    override fun onResults(results: Bundle?) {
        Log.d("Log", "onResults")

        val matches = results!!.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        val sentence = matches!![0]
        sendOption(sentence)
        messageAdapter.add(ChatMessage(message = sentence, sentByMe = true,cardCompnonetType = ""))
        messageAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.requestQuery).hint = "Type a message"
        findViewById<AppCompatImageView>(R.id.send).setImageResource(R.drawable.mic)
        findViewById<AppCompatImageView>(R.id.send).isEnabled = true

    }

    override fun onRmsChanged(rmsdB: Float) {
        Log.d("Log", "onRmsChanged: $rmsdB")
    }

    /**
     * Clears the introduction flag so the next request after returning sends false until a
     * non-empty reply sets it again.
     */
    override fun onStop() {
        super.onStop(); MySingleton.getInstance(context)?.isInitialIntroduction = false
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    fun hideSoftKeyboard(view: View) {

        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }

    /**
     * Shows the keyboard only if the view accepts focus; the cursor is then made visible in the
     * text box.
     */
    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            findViewById<EditText>(R.id.requestQuery).setCursorVisible(true)
        }
    }


    /**
     * Any child screen finishing with RESULT_OK, whatever its request code, rebuilds the two-chip
     * menu.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            createMainMenuList()

        }
    }
    /**
     * Replaces the chips with Main Menu and COVID-19 and hides the grid pager and SOS button; the
     * list is never empty here, so the size check always passes.
     */
    fun createMainMenuList(){
        hideKeyboard(this)
        optionsList.clear()
        optionsList.add(OptionType(false,"Main Menu"))
        optionsList.add(OptionType(false,"COVID-19"))

        if (optionsList.size > 0) {

            findViewById<RecyclerView>(R.id.select_options_recycler_view).recycledViewPool.clear()
            optionsAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.select_options_recycler_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.guided_options).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.gridViewPager).visibility = View.GONE
            findViewById<ImageView>(R.id.sos_btn).visibility = View.GONE

        }
    }

    /**
     * The first press only arms the flag and shows a toast; a second press within ten seconds
     * closes the activity through super.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Press again to close Starry", Toast.LENGTH_SHORT).show()

        // The Handler uses the main looper of the calling thread, and after 10000 ms the flag is
        // cleared so a later press must be repeated.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 10000)

    }
    /**
     * Loads the animation resource given by animateType and starts it on the view at once.
     */
    fun setAnimation(itemView: View, animateType: Int) {
        val animation = AnimationUtils.loadAnimation(context, animateType)
        itemView.startAnimation(animation)

    }

    /**
     * Shows the badge for positive counts: 1 to 9 with wide padding, 10 to 99 as the number with
     * padding left as it was, above 99 as 99+ with narrow padding; zero or less hides the badge.
     */
    override fun notificationCountCallBack(count: Int) {
        if(count > 0){
            notiCountBack.visibility = View.VISIBLE
            val scale: Float = resources.displayMetrics.density
            if( count < 10){
                notification.setText("" + count)
                // Converts 5 dp to pixels and rounds down; at density 3.0, 5 × 3 + 0.5 = 15.5
                // gives 15 px on each side.
                val dps1 = (5 * scale + 0.5f).toInt()
                notification.setPadding(dps1,0,dps1,0)
            }else if(count > 99){
                notification.setText("99+")
                // At density 3.0, 2 × 3 + 0.2 = 6.2 gives 6 px, leaving room for the
                // three-character text.
                val dps1 = (2 * scale + 0.2f).toInt()
                notification.setPadding(dps1,0,dps1,0)
            }else{
                notification.setText("" + count)
            }

        }else{
            notiCountBack.visibility = View.GONE
        }
    }

    /**
     * Stores the count and passes it to the grid adapter; the catch also covers a call that
     * arrives before initViews has assigned gridPagerAdapter.
     */
    override fun feedsCountCallback(count: Int) {
        try {
            feedCount = count
            (gridPagerAdapter as GridPagerAdapter).updateCount(feedCount)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * After a newsletter insert, the unread count is read again 5000 ms later on the main looper,
     * and any exception while scheduling is ignored.
     */
    override fun insertNewsLetterList() {
        try {
            val handler = Handler()
            handler.postDelayed( {
                UnreadNewsLetterAsync(context, this).execute()
            },5000)

        }catch (e:Exception){
        }
    }

    /**
     * Public flag that callback sets to true for LEAVE_PENDING_APPROVAL and to false for
     * EMP_REGULARIZATION.
     */
    var approvalSwipeScrollHandling = false

    /**
     * Maps SpeechRecognizer error codes to short messages for the toast in onError; any other code
     * gets the generic retry text.
     */
    fun getErrorText(errorCode: Int): String {
        return when (errorCode) {
            SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
            SpeechRecognizer.ERROR_CLIENT -> "Client side error"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
            SpeechRecognizer.ERROR_NETWORK -> "Network error"
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
            SpeechRecognizer.ERROR_NO_MATCH -> "No match"
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy"
            SpeechRecognizer.ERROR_SERVER -> "error from server"
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
            else -> "Didn't understand, please try again."
        }
    }

}
