/*
 * Deletes one comment by POSTing its commentId to the DELETE_COMMENT endpoint and reports the
 * outcome through CommentsAPICallback. When the status is Success, the feed item's comment count
 * is lowered, the callback gets the updated item, and UpdateCommentCountAsync is run with it. A
 * status of Error, or any network failure, ends in onDeleteCommentFailureCallBack. The request
 * goes on the shared Volley queue from MySingleton.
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.R
import com.pelromex.starry.adapters.CommentsAPICallback
import com.pelromex.starry.model.CommentItemModel
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.pelromex.starry.utils.UpdateCommentCountAsync

import org.json.JSONObject

class DeleteCommentApi(val context: Context, var feedItem: NewsLetterItemModel, val commentItemModel: CommentItemModel, val commentPosition:Int,val commentsAPICallback: CommentsAPICallback) {

    fun deleteComment() {

        val jsonBody = JSONObject()
        try {
            jsonBody.put("commentId", commentItemModel.commentId)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObjectRequest: JsonObjectRequest = object:JsonObjectRequest(Request.Method.POST, AppUtils().DELETE_COMMENT,
            jsonBody, Response.Listener { response ->
                try{
                    // A reply with no status key, or with a status other than Success or Error,
                    // triggers no callback and is only logged.
                    if(response.has("status")) {
                        val status= response.getString("status")
                        // The comparison ignores case, so "success" or "SUCCESS" also count.
                        if(status.equals("Success",true)){
                            // The count is lowered before the callback, so the callback sees the
                            // new value.
                            var commentsCount=feedItem.commentsCount
                            // For example, a count of 5 becomes 4. The model is changed in place,
                            // so anything holding the same feedItem sees 4.
                            feedItem.commentsCount=commentsCount-1
                            commentsAPICallback.onDeleteCommentCallBack(feedItem)
                            // Runs after the callback, with the count already lowered.
                            UpdateCommentCountAsync(context,feedItem).execute()
                        }else if(status.equals("Error",true)){
                            Toast.makeText(context,context.getString(R.string.delete_comment_failure), Toast.LENGTH_LONG).show()
                            commentsAPICallback.onDeleteCommentFailureCallBack()
                        }
                    }

                    Log.d("Response", "Error : " + response)
                }finally {

                }

        }
        , Response.ErrorListener { error: VolleyError? ->
            if (error is NoConnectionError) {
                // In Volley, NoConnectionError extends NetworkError, so its branch comes before
                // the NetworkError one to keep this message.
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
            // Called for every transport error, including types that none of the checks above
            // match, so the caller is always told the delete failed.
            commentsAPICallback.onDeleteCommentFailureCallBack()
            Log.d("Error", "Error : " + error)
        }
        ) {

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> =
                    HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

        }
        // A 15000 ms timeout with one retry; because the multiplier is 1, Volley doubles the
        // retry's timeout to 30000 ms.
        jsonObjectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                15000,
                1,
                1f
            )
        )
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)

    }

}
