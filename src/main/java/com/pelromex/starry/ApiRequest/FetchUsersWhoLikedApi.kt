/*
 * Fetches the entries for users who liked one newsletter with a GET request on the shared Volley
 * queue and reports them to a UsersWhoLikedNLAPICallback. Construction fixes the URL and reads
 * empID from the stored USERINFO JSON, and it fails if that JSON or key is missing. The reply is
 * read as a JSON array of strings, which Gson turns into a list for onFetchSuccessCallback. On a
 * Volley error, a toast appears for the known types and onFetchFailureCallback is called.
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
import com.android.volley.toolbox.JsonArrayRequest
import com.pelromex.starry.adapters.UsersWhoLikedNLAPICallback
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.google.gson.GsonBuilder
import org.json.JSONObject

class FetchUsersWhoLikedApi(val context: Context, val newsletterId:String?, val usersWhoLikedApiCallback: UsersWhoLikedNLAPICallback) {


    /**
     * Nothing in this class changes it, so approvalStatus() returns true unless other code
     * reassigns it.
     */
    var approvalStatus: Boolean? = true
    var sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    var userInfo = sharedPref.getString("USERINFO", null)
    var userInfoJsonObject = JSONObject(userInfo)
    var userId = userInfoJsonObject.getString("empID")

    /**
     * The id is appended to the endpoint once, at construction; a null id puts the text "null" at
     * the end of the URL.
     */
    val url : String = AppUtils().FETCH_WHOLIKEDNEWSLETTER+newsletterId.toString()

    fun getUsersWhoLiked() {

        val jsonObject = JSONObject()



    val request = object : JsonArrayRequest(

            Request.Method.GET, url, null,

            Response.Listener { response ->


                var gson = GsonBuilder().create()
                // Each array element is read as a string; an empty array gives an empty list,
                // which is still reported through the success callback.
                var container = gson.fromJson(response.toString(),Array<String>::class.java)

                var list = container.toList()

                usersWhoLikedApiCallback.onFetchSuccessCallback(list)



            },

            Response.ErrorListener { error ->

                if (error is NoConnectionError) {

                    // This must come before the NetworkError check, because NoConnectionError
                    // extends NetworkError in Volley and would otherwise get the generic text.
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



                // This runs for every error, including types that got no toast above, so the
                // caller is always told when the request fails.
                usersWhoLikedApiCallback.onFetchFailureCallback()
                Log.d("Error", "Error : $error")


            }) { // Passing some request headers

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String?> {
                val headers = HashMap<String, String?>()
                headers["Content-Type"] = "application/json"


                return headers
            }


        }
        // The first attempt times out after 15000 ms; the single default retry adds the timeout
        // times the multiplier of 1, so it waits 30000 ms.
        val retryPolicy = DefaultRetryPolicy(
            15000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = retryPolicy
        // The !! throws if no singleton is returned; getUsersWhoLiked returns before either
        // callback runs.
        MySingleton.getInstance(context)!!.addToRequestQueue(request)

    }

    fun approvalStatus(): Boolean? {
        return approvalStatus
    }

}
