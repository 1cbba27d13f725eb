/*
 * Cancels a ticket or a meeting by POSTing its id to a caller-supplied URL on the shared Volley
 * queue from MySingleton. The key used in the request body depends on isZoom. On a successful Zoom
 * cancellation the server's reply is wrapped and handed to ChatViewActivity.callback, so the
 * context passed in must be that activity. A reply with success false only changes cancelStatus,
 * and network failures are shown as toasts and logged.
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
import com.pelromex.starry.ChatViewActivity
import com.pelromex.starry.utils.MySingleton

import org.json.JSONArray
import org.json.JSONObject

class CancelTicketApi(val context: Context, val problemId: String, val cancelUrl: String,
                       val isZoom: Boolean) {

    /**
     * Starts true and is set to false only when the server answers with success false; nothing in
     * this class sets it back to true.
     */
    var cancelStatus:Boolean? =true
    fun cancelTicketRequest() {
        val jsonBody = JSONObject()
        try {
            // A ticket sends {"ticketNumber": id}, and a Zoom meeting sends {"meetingId": id} with
            // the same problemId.
            if (!isZoom) {
                jsonBody.put("ticketNumber", problemId)
            } else {
                   jsonBody.put("meetingId", problemId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, cancelUrl,
                jsonBody, Response.Listener { response ->
            try {
                if(response.has("success")) {
                    val success=response.getBoolean("success")
                    if (success) {
                        if(isZoom){
                            // A reply such as {"success":true} becomes
                            // [{"speech":{"success":true}}], the one-element array shape that
                            // callback receives.
                            val respObject=JSONObject()
                            respObject.put("speech", response)
                            val resp=JSONArray()
                            resp.put(respObject)
                           (context as ChatViewActivity).callback(resp)
                        }

                    } else {
                        cancelStatus=success
                    }

                }

                Log.d("Response", " " + response)
            } finally {
            }
        }, Response.ErrorListener { error: VolleyError ->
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

            Log.d("Error", "Error : " + error)
        }
        ) {

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                return headers
            }

        }
        // The first attempt times out after 15000 ms and there is one retry. With a multiplier of
        // 1.0, Volley doubles the timeout, so the retry waits up to 30000 ms.
        jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(15000, 1, 1.0f))
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)
    }
}
