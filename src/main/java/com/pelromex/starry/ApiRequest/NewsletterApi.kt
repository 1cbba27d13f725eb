/*
 * Fetches newsletters from the server with Volley and mirrors them into the local database.
 * getAllNewsletterData requests the full list for an employee, parses it with Gson and passes it
 * to InsertNewsLetterAsync. That task reads the stored newsletters, clears both newsletter tables
 * and rewrites them, keeping each known newsletter's read status. It then tells the optional
 * NewsletterUpdateListener that the insert is done. getNewsletterByID fetches one complete
 * newsletter and hands it straight to a FeedDetailActivity. Both requests share the same error
 * handling, which shows a Toast chosen by the Volley error type.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.NewsletterUpdateListener
import com.pelromex.starry.database.entity.NewsletterInfoEntity
import com.pelromex.starry.database.entity.NewsletterLikeCommentInfoEntity
import com.pelromex.starry.feed.FeedDetailActivity
import com.pelromex.starry.model.CompleteNewsletterDataModel
import com.pelromex.starry.model.NewsLetterItemModel
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.google.gson.GsonBuilder

/**
 * The context is used for Toasts, for the shared request queue and, through the async task, for
 * the database.
 */
class NewsletterApi (val context: Context){

    var cancelStatus: Boolean? = true

    fun getAllNewsletterData(userEmpId : String, defaultReadStatus : String, newsletterUpdateListener: NewsletterUpdateListener? = null ) {

        // The employee id is appended directly to the list URL from AppUtils, with no separator
        // added here.
        val getUrl = AppUtils().NEWSLETTER_LISTDATA_URL + userEmpId

        Log.e("URL==>",getUrl)

        val newsletterJsonArrayRequest = JsonArrayRequest(Request.Method.GET, getUrl, null,
                Response.Listener { response ->

                    val newsletterListItem = GsonBuilder().create().fromJson(response.toString(), Array<NewsLetterItemModel>::class.java)

                    var newsletterList = newsletterListItem.toList()

                    // The list is handed to InsertNewsLetterAsync so that reading and rewriting
                    // the database happen in doInBackground rather than in this listener.
                    InsertNewsLetterAsync(context, newsletterList, defaultReadStatus, newsletterUpdateListener).execute()

                },

                Response.ErrorListener { error: VolleyError ->
                    when(error){
                        is NoConnectionError -> {
                            // NoConnectionError is matched before NetworkError because in Volley
                            // it is a subclass of NetworkError. Swapping them would replace this
                            // message with error.toString().
                            Toast.makeText(context, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show()
                        }
                        is TimeoutError -> {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                        }
                        is AuthFailureError -> {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                        }
                        is ServerError -> {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                        }
                        is NetworkError -> {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                        }
                        is ParseError -> {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                    // Error types not matched above show no Toast and are only logged here.
                    Log.d("Error", "Error : " + error)
                })

        // With the safe call, if getInstance returns null the request is never queued and neither
        // listener runs.
        MySingleton.getInstance(context)?.addToRequestQueue(newsletterJsonArrayRequest)

    }

    fun getNewsletterByID(activityRef: FeedDetailActivity, empid : String, newsletterid : String) {

        // Example: empid "E1" and newsletterid "N9" give NEWSLETTER_DATA_BY_ID +
        // "?empid=E1&newsletterid=N9", with both values inserted exactly as passed.
        val url = AppUtils().NEWSLETTER_DATA_BY_ID + "?empid=$empid&newsletterid=$newsletterid"
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { jsonObj ->

                val newsletterData = GsonBuilder().create()
                    .fromJson(jsonObj.toString(), CompleteNewsletterDataModel::class.java)

                // The result goes to the activity's own method rather than to a listener
                // interface, which ties this call to FeedDetailActivity.
                activityRef.onNewsletterSuccessResponse(newsletterData)

            },
            Response.ErrorListener { error: VolleyError ->
                when(error){
                    is NoConnectionError -> {
                        Toast.makeText(context, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show()
                    }
                    is TimeoutError -> {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                    is AuthFailureError -> {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                    is ServerError -> {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                    is NetworkError -> {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                    is ParseError -> {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    }
                }
                Log.d("Error", "Error : " + error)
            })

        // Unlike getAllNewsletterData, a null singleton here throws instead of skipping the
        // request.
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)

    }


    /**
     * A nested class, not inner, so it holds no reference to NewsletterApi. It rebuilds the
     * newsletter and like/comment tables from the server list.
     */
    class InsertNewsLetterAsync(var context: Context, var serverNewsLetterList : List<NewsLetterItemModel>,
    var defaultReadStatus: String, var newsletterUpdateListener: NewsletterUpdateListener? = null) : AsyncTask<Void, Void, Boolean?>() {
        override fun doInBackground(vararg params: Void?): Boolean? {
            // The stored rows must be read before clearAllNewsLetter runs, because they are the
            // only source of the read status that is carried over.
            var newsletterList = AppDatabase.getDatabase(context.applicationContext)!!.newsLetterInfoDao().getAllNewsLetter()

            // Both tables are emptied and fully rewritten, so a stored newsletter that the server
            // no longer returns is dropped.
            AppDatabase.getDatabase(context.applicationContext)!!.newsLetterInfoDao().clearAllNewsLetter()
            AppDatabase.getDatabase(context.applicationContext)!!.newLetterLikeCommentsInfoDao().getAllNewsLetterLikeComment()
            AppDatabase.getDatabase(context.applicationContext)!!.newLetterLikeCommentsInfoDao().clearAllNewsLetterLikeComment()
            val insertList = ArrayList<NewsletterInfoEntity>()
            val insertCommentsList = ArrayList<NewsletterLikeCommentInfoEntity>()
            var isFound = false
            // Example: server list [A, B], stored A with status "read" and defaultReadStatus
            // "unread". A is written with "read" and B with "unread".
            if (newsletterList.isNotEmpty()){
                // Keep the stored read status for newsletters already known locally
                for (i in 0..serverNewsLetterList.size -1){
                    isFound = false
                    // This linear search by _id runs for each server item. The break stops at the
                    // first stored match, so if stored rows share an _id, the earliest one's
                    // status is used.
                    for (j in 0..newsletterList.size -1){
                        if (serverNewsLetterList[i]._id == newsletterList[j]._id){
                            // A null stored status is written as an empty string, not as
                            // defaultReadStatus.
                            insertList.add(getModel(serverNewsLetterList[i],newsletterList[j].status ?: ""))
                            insertCommentsList.add(getLikeCommentModel(serverNewsLetterList[i]))
                            isFound = true
                            break
                        }
                    }
                    if (!isFound){
                        insertList.add(getModel(serverNewsLetterList[i],defaultReadStatus))
                        insertCommentsList.add(getLikeCommentModel(serverNewsLetterList[i]))
                    }
                }
            } else{
                // When nothing is stored locally, every server item gets defaultReadStatus.
                for (i in 0..serverNewsLetterList.size -1){
                    insertList.add(getModel(serverNewsLetterList[i],defaultReadStatus))
                    insertCommentsList.add(getLikeCommentModel(serverNewsLetterList[i]))
                }
            }

            // If the server returned an empty array, nothing is inserted and both tables stay
            // empty after the clears above.
            if (insertList.size >0){
                AppDatabase.getDatabase(context.applicationContext)?.newsLetterInfoDao()?.insertAllNewsLetter(insertList)
                AppDatabase.getDatabase(context.applicationContext)?.newLetterLikeCommentsInfoDao()?.insertAllNewsLetterCommentLike(insertCommentsList)
            }

            return true
        }

        /**
         * Copies the server fields into a NewsletterInfoEntity in constructor order. The status
         * comes from the caller instead of the server item.
         */
        fun getModel(newsletterModel : NewsLetterItemModel, status : String) : NewsletterInfoEntity{

            return NewsletterInfoEntity(newsletterModel._id,
                newsletterModel.topicType,
                newsletterModel.topic,
                newsletterModel.title,
                newsletterModel.pushMessage,
                newsletterModel.externalURL,
                newsletterModel.imageURL,
                newsletterModel.datetime,
                newsletterModel.sender,
                newsletterModel.expiryDate,
                newsletterModel.subheading,
                newsletterModel.newsletterBy,
                newsletterModel.employeeId,
                newsletterModel.category,
                newsletterModel.headerImageURL,
                newsletterModel.footerImageURL,
                newsletterModel.videoURL,
                status
                )
        }

        /**
         * Builds the row for the separate like/comment table, keyed by the same _id as the
         * newsletter row.
         */
        fun getLikeCommentModel(newsletterModel : NewsLetterItemModel) : NewsletterLikeCommentInfoEntity{

            return NewsletterLikeCommentInfoEntity(newsletterModel._id,
                newsletterModel.likeCount,
                newsletterModel.commentsCount,
                newsletterModel.likeStatus,
                newsletterModel.datetime
            )
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground finishes. It notifies the
         * listener, if one was given, and ignores the returned Boolean.
         */
        override fun onPostExecute(bool: Boolean?) {
            super.onPostExecute(bool)

            if (newsletterUpdateListener != null){
                if (newsletterUpdateListener != null)
                    newsletterUpdateListener?.insertNewsLetterList()
            }

        }

    }

}
