/*
 * Posts a comment on a newsletter item and, once the server confirms it, tells the caller and
 * raises the item's comment count. Construction reads the stored USERINFO JSON from private shared
 * preferences for the poster's empID, so that entry must already exist. postComment sends the JSON
 * body through Volley, and the listener reads a "status" string from the response. It reports
 * through CommentsAPICallback: onPostCallBack on success, and onFetchFailureCallback on an "Error"
 * status or on any Volley error.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.util.Log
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
import com.pelromex.starry.R
import com.pelromex.starry.adapters.CommentsAPICallback
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.utils.UpdateCommentCountAsync

import org.json.JSONObject

class PostCommentApi(val context: Context,
                     val feedItem : NewsLetterItemModel,
                     val commentText : String,
                     val commentsAPICallback: CommentsAPICallback) {

    var sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    var userInfo = sharedPref.getString("USERINFO", null)
    var userInfoJsonObject = JSONObject(userInfo)
    var userId = userInfoJsonObject.getString("empID")
    var approvalStatus : Boolean? = true



    fun postComment() {

        val params = JSONObject()

        try {
            params.put("empID", userId)
            // The server's newsletterId is taken from the item's datetime value.
            params.put("newsletterId",feedItem.datetime)
            params.put("commentText", commentText)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonRequest = object : JsonObjectRequest(
                Request.Method.POST,
                AppUtils().POST_COMMENT,
                params,
                Response.Listener<JSONObject> { response ->


                    if (response.has("status")){

                        //Success, Error

                        val status = response.getString("status")

                        // Matching ignores case, so "success" or "SUCCESS" also counts. A status
                        // other than Success or Error, or a response without "status", triggers no
                        // callback and only reaches the log line.
                        if (status.equals("Success",true)){

                            val commentsCount  = feedItem.commentsCount

                            // The callback runs before the count is raised, so it sees the old
                            // value. With commentsCount 4 it receives the item at 4, then the item
                            // becomes 5 and UpdateCommentCountAsync is started with 5.
                            commentsAPICallback.onPostCallBack(feedItem)

                            feedItem.commentsCount = commentsCount + 1

                            UpdateCommentCountAsync(context,feedItem).execute()

                        }else if (status.equals("Error",true)){

                            commentsAPICallback.onFetchFailureCallback()

                            Toast.makeText(context,context.getString(R.string.post_comment_failure),Toast.LENGTH_LONG).show()

                        }

                    }


                    Log.d("Response","Error : $response")


                },
                Response.ErrorListener { error ->
                    when(error){
                        is NoConnectionError ->{
                            // This branch sits before NetworkError because NoConnectionError is
                            // its subclass in Volley and would otherwise take the generic branch.
                            Toast.makeText(context,"Please check your internet connection and try again.",Toast.LENGTH_LONG).show()
                        }
                        is TimeoutError ->{
                            Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show()
                        }
                        is AuthFailureError ->{
                            Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show()
                        }

                        is ServerError ->{
                            Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show()
                        }
                        is NetworkError ->{
                            Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show()
                        }
                        is ParseError -> {
                            Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show()
                        }
                    }

                    // This runs for every Volley error, including types with no toast branch, so
                    // the caller is told of failure once per failed request.
                    commentsAPICallback.onFetchFailureCallback()


                    Log.d("Error","Error : $error")
                    //catch error from here
                }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"

                return headers
            }
        }

        // The first attempt gets 15000 ms, and Volley's default single retry with multiplier 1
        // gets 30000 ms.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


        MySingleton.getInstance(context)!!.addToRequestQueue(jsonRequest)
    }

    fun approvalStatus() : Boolean? {
        return approvalStatus
    }


}
