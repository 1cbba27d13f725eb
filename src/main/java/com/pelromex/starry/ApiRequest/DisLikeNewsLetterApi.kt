/*
 * Sends a dislike for one newsletter item to the server as a JSON POST through the shared Volley
 * queue. When the reply carries a like count, it writes that count and an unliked state onto the
 * item. The constructor reads the user's empID from the stored USERINFO JSON, so that JSON must be
 * saved before an instance is made. A reply with a count is passed to the LikeDislikeListener
 * along with the caller's views and is then stored through UpdateLikeCountAsync. Failures only
 * show toasts and log lines.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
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
import com.pelromex.starry.interfaces.LikeDislikeListener
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.utils.UpdateLikeCountAsync
import org.json.JSONObject

class DisLikeNewsLetterApi(
    val context: Context,
    val tv_like: TextView?,
    val iv_like: ImageView?,
    val likeDislikeListener: LikeDislikeListener
) {


    /**
     * Nothing in this class changes it, so approvalStatus() returns true unless other code
     * reassigns it.
     */
    var approvalStatus: Boolean? = true
    var sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    var userInfo = sharedPref.getString("USERINFO", null)
    /**
     * These initialisers run at construction: if USERINFO is not JSON text holding an empID key,
     * they throw and no instance is created.
     */
    var userInfoJsonObject = JSONObject(userInfo)
    var userId = userInfoJsonObject.getString("empID")

    fun dislikeNewLetter(feedItem:NewsLetterItemModel?) {

        val jsonObject = JSONObject()
        try {

            jsonObject.put("empID", userId)
            // The item's datetime is sent as newsletterId; with a null feedItem the value is null,
            // and JSONObject.put with null removes the key, so the body carries only empID.
            jsonObject.put("newsletterId", feedItem?.datetime)

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        val request =  object : JsonObjectRequest(

            Request.Method.POST, AppUtils().DISLIKE_NEWSLETTERS, jsonObject,

            Response.Listener { response ->

                if (response.has("status")) {

                    var status = response.getString("status")


                    // The status test ignores case, so "SUCCESS" or "error" also match; a success
                    // status needs no work here because the likeCount branch below does the
                    // updating.
                    if (status.equals("Success",true)) {

                    }
                    else if (status.equals("Error",true)) {
                        Toast.makeText(context, "Could not update your like. Please try again.", Toast.LENGTH_LONG).show()

                    }



                }
                // The item changes only when likeCount is present; an Error status above only shows
                // a toast.
                if (response.has("likeCount")){

                    // The order matters: the item is changed before the listener runs, so the
                    // listener sees the new count and false status, and the async task then stores
                    // those same values.
                    val likecount = response.getInt("likeCount")
                    feedItem?.likeCount = likecount
                    feedItem?.likeStatus = false
                    likeDislikeListener.onDisLike(tv_like,iv_like,feedItem)

                    UpdateLikeCountAsync(context,feedItem).execute()

                }


                // This runs for every response, whatever its status, after any item update.
                Log.d("Response", "Error : $response")

            },

            Response.ErrorListener { error ->

                if (error is NoConnectionError) {

                    // In Volley, NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first to get this message; error types not listed here show no toast
                    // and are only logged.
                    Toast.makeText(context, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show()

                } else if (error is TimeoutError) {
                    Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is ServerError) {
                    Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is NetworkError) {
                    Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show()
                } else if (error is ParseError) {
                    Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show()
                }


                Log.d("Error", "Error : $error")


            }) { // Passing some request headers

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String?> {
                val headers = HashMap<String, String?>()
                headers["Content-Type"] = "application/json"


                return headers
            }

        }
        // The first attempt times out after 15000 ms; on a retry Volley adds timeout times
        // multiplier, so with the default multiplier of 1 the single default retry waits 30000 ms.
        val retryPolicy = DefaultRetryPolicy(
            15000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = retryPolicy
        // The !! throws if no singleton is returned; the request runs asynchronously, so this
        // method returns before any listener fires.
        MySingleton.getInstance(context)!!.addToRequestQueue(request)

    }

    fun approvalStatus(): Boolean? {
        return approvalStatus
    }

}
