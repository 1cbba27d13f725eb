/*
 * Sends a like for a newsletter item to the server as a JSON POST through a shared Volley queue,
 * then reflects the result locally. The constructor reads the signed-in user's empID from a JSON
 * string stored under USERINFO in the app-private preferences, so that string must exist before an
 * instance is made. likeNewLetter builds the body from that id and the item. On a reply holding
 * likeCount it writes the count and a liked state into the item, passes the views and item to the
 * listener, and starts UpdateLikeCountAsync.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.content.SharedPreferences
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

/**
 * The TextView and ImageView may be null; this class only passes them through to the listener's
 * onLike.
 */
class LikeNewsLetterApi(
    val context: Context,
    val tv_like: TextView?,
    val iv_like: ImageView?,
    val likeDislikeListener: LikeDislikeListener
) {
    /**
     * Set to true in init and exposed through approvalStatus(); nothing in this class changes it
     * afterwards.
     */
    var approvalStatus: Boolean? = null
    var sharedPref: SharedPreferences?
    var userInfo: String?
    var userInfoJsonObject: JSONObject
    var userId: String?

    init {
        approvalStatus = true
        sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        userInfo = sharedPref!!.getString("USERINFO", null)
        // Construction throws if USERINFO is absent or not valid JSON, and getString below throws
        // if empID is missing, so no instance exists without a userId read.
        userInfoJsonObject = JSONObject(userInfo)
        userId = userInfoJsonObject.getString("empID")

    }


    fun likeNewLetter(feedItem: NewsLetterItemModel?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("empID", userId)
            // The server's newsletterId field is filled from the item's datetime value; with a
            // null item the value is null, and put then removes the key, so the field is left out
            // of the body.
            jsonObject.put("newsletterId", feedItem?.datetime)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, AppUtils().LIKE_NEWSLETTER, jsonObject,
            Response.Listener { response ->
                if (response.has("status")) {
                    val status = response.getString("status")
                    if (status.equals("Success", ignoreCase = true)) {

                    } else if (status.equals("Error", ignoreCase = true)) {
                        Toast.makeText(context, "Could not update your like. Please try again.", Toast.LENGTH_LONG).show()
                    }
                }

                // Local state changes only when the reply carries likeCount, whatever the status
                // value was; a reply without it leaves the item and views untouched.
                if (response.has("likeCount")) {
                    val likeCount = response.getInt("likeCount")
                    feedItem?.likeCount = likeCount
                    feedItem?.likeStatus = true
                    likeDislikeListener.onLike(tv_like, iv_like, feedItem)
                    UpdateLikeCountAsync(context, feedItem).execute()
                }
                Log.d("Response", "Error : " + response)
            }, Response.ErrorListener { error ->
                if (error is NoConnectionError) {
                    Toast.makeText(
                        context,
                        "Please check your internet connection and try again.",
                        Toast.LENGTH_LONG
                    ).show()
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
                Log.d("Error", "Error : " + error)
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }
        }

        // The first timeout is 15000 ms with one retry and a multiplier of 1.0. Volley grows the
        // timeout by itself times the multiplier, so the retry waits 15000 + 15000 × 1.0 = 30000
        // ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(15000, 1, 1.0f)
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)

    }

    fun approvalStatus(): Boolean? {
        return approvalStatus
    }
}
