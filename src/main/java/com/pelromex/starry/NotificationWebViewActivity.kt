/*
 * Shows one notification's content in a WebView. With coming_source "adapter" it renders the long
 * message and image URL passed as extras. Otherwise it fetches the notification from the server
 * using the employee id saved in shared preferences and the "coming_msg_time" extra, then renders
 * it the same way. A successful fetch also stores the notification's _id. Back navigation uses
 * that id to pass status "1" to UpdateNotificationStatus before either finishing or relaunching
 * DetailNotificationActivity.
 */
package com.pelromex.starry

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.database.db_operation.UpdateNotificationStatus
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.welcomescreen.DetailNotificationActivity

import org.json.JSONObject

class NotificationWebViewActivity : AppCompatActivity() {

    /**
     * Only the exact value "adapter" selects local rendering and a plain finish. Any other value,
     * null included, selects the server fetch and the relaunch; the nullable equals extension
     * returns false for null.
     */
    var comingFrom : String? = null
    lateinit var context: Context

    /**
     * Set only by a successful fetch and reset to null by a failed one, so back navigation passes
     * status "1" only for a notification that was actually loaded.
     */
    var notification_id : String?= null

    lateinit var progressBar : ProgressBar
    lateinit var webView : WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_web_view)

        context= this
        progressBar = findViewById(R.id.progressBar)

        val messageFromSender = intent.getStringExtra("LongMessage")
        // The cast plus toString turns a missing extra into the four-letter text "null" rather
        // than a null reference.
        val imageURL = (intent.getStringExtra("ImageURL") as String?).toString()
        comingFrom = intent.getStringExtra("coming_source")
        // As above, a missing time becomes "null" and is sent that way as the notifid query value.
        val dateTime = (intent.getStringExtra("coming_msg_time") as String?).toString()

        webView = findViewById(R.id.webview)

        val backArrow = findViewById<ImageView>(R.id.back_arrow)
        backArrow.setOnClickListener {
            onBackCLick()
        }

        if(comingFrom.equals("adapter")){
            manageWebContent(messageFromSender,imageURL)
        }else{
            callWebContentApi(dateTime)
        }

    }

    /**
     * Requires USERINFO to hold a JSON object with an empID field; a missing preference throws at
     * the non-null assertion.
     */
    private fun callWebContentApi(dateTime : String) {
        val profileSharedPref: SharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        val userInfo = JSONObject(profileSharedPref.getString("USERINFO", null)!!)
        val empID = userInfo.getString("empID")

        progressBar.visibility = View.VISIBLE
        // With empID "E7" and dateTime "123", the request goes to
        // NOTI_DETAILS_URL?empid=E7&notifid=123, with both values appended as given.
        val jsonObjectRequest: JsonObjectRequest =
                JsonObjectRequest(Request.Method.GET,
                        AppUtils().NOTI_DETAILS_URL + "?empid=" + empID + "&notifid=" + dateTime, null, Response.Listener { response: JSONObject ->
                    Log.d("NOtification url: ##",AppUtils().NOTI_DETAILS_URL + "?empid=" + empID + "&notifid=" + dateTime)

                    Log.d("NOTIRes", " " + response)
                    progressBar.visibility = View.GONE

                    // getString throws if longMessage, imageURL or _id is absent. Because _id is
                    // read after the other two, a response missing either of them leaves
                    // notification_id unset, and the toast below is shown instead.
                    try {
                        if (response.length() >= 0) {
                            val LONG_MESSAGE = response.getString("longMessage")
                            val IMAGEURL = response.getString("imageURL")
                            notification_id = response.getString("_id")
                            manageWebContent(LONG_MESSAGE,IMAGEURL)
                        }
                    } catch (e: Exception) {
                        Log.e("error_msg",e.message!!)
                        Toast.makeText(context, "Something unexpected happened ! Please try again.", Toast.LENGTH_LONG).show()
                    }

                }, Response.ErrorListener { error: VolleyError ->
                    progressBar.visibility = View.GONE
                    notification_id = null
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first to get its own message. Subclasses not listed here show no
                    // toast and are only logged.
                    if (error is NoConnectionError) {
                        Toast.makeText(context, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show()
                    } else if (error is TimeoutError) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    } else if (error is AuthFailureError) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    } else if (error is ServerError) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    } else if (error is NetworkError) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    } else if (error is ParseError) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                    Log.d("Error", "Error : $error")
                })

        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The request joins the app-wide queue; Volley delivers both listeners on the main thread,
        // so they can touch views directly.
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)


    }

    /**
     * An empty or null message means the notification is only a link, so imageURL is loaded as a
     * page. Otherwise the HTML is base64-encoded so that characters such as '#' or '%' in it are
     * not read as URL syntax by loadData.
     */
    private fun manageWebContent(longMessage : String?,imageURL : String){

        if (longMessage.isNullOrEmpty()) {
            webView.loadUrl(imageURL)
        } else {
            val data = Base64.encodeToString(longMessage!!.toByteArray(), Base64.DEFAULT)
            webView.loadData(data, "text/html; charset=utf-8", "base64")

        }


        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Both callbacks hide the progress bar, so it disappears as soon as a page starts loading,
        // not when it finishes.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE


            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.GONE
            }
        }

    }

    /**
     * Hardware back follows the same path as the on-screen arrow, so the status update runs either
     * way.
     */
    override fun onBackPressed() {
        onBackCLick()
    }

    private fun onBackCLick(){
        if(notification_id!= null){
            UpdateNotificationStatus(
                    context,
                    "1",
                    notification_id!!
            ).execute()

        }


        if(comingFrom.equals("adapter")){
            finish()
        }else{
            // These flags clear the current task and start DetailNotificationActivity as the root
            // of a new one. The source extra tells it which screen it was opened from.
            val intent = Intent(this, DetailNotificationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or  Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("coming_source", "notification_details_screen")
            startActivity(intent)
        }

    }



    override fun onStop() {
        super.onStop()
        // Clears the WebView's resource cache, including disk files
        webView.clearCache(true)
    }

}
