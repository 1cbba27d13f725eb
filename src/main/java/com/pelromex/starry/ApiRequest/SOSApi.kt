/*
 * Sends an SOS request for one employee and updates the alert screen when the server accepts it.
 * sosRequest posts the empID through Volley. On a true "success" flag, the listener appends the
 * server's textResponse to textAlert and hides sosBtnSqr. Volley errors only produce a toast and a
 * log entry. The views passed in are changed from the response listener after sosRequest has
 * returned, so they must still belong to a live screen at that point.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageButton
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
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton

import org.json.JSONObject

class SOSApi(val context: Context,
             val userEmpId : String,
             var textAlert : TextView,
             var sosBtnSqr : ImageButton,
             var vibrator: Vibrator
             ) {

    fun sosRequest(){

        val params = JSONObject()

        try {
            params.put("empID",userEmpId)

        }catch (e : Exception){
            e.printStackTrace()
        }

        val jsonRequest = object : JsonObjectRequest(
                Request.Method.POST,
                AppUtils().SOS_URL,
                params,
                Response.Listener<JSONObject>{ response ->

                    if (response.getBoolean("success")){

                        // getBoolean throws JSONException if "success" is missing, and getString
                        // likewise needs "textResponse" whenever success is true.
                        val textResponse = response.getString("textResponse")

                        // The "\n \n" prefix puts the response two lines below the existing alert
                        // text instead of joining it to the last line.
                        textAlert.append("\n \n" + textResponse)

                        // GONE also frees the button's layout space. The button is only hidden
                        // after a successful response, so a failed request leaves it available to
                        // try again.
                        sosBtnSqr.visibility = View.GONE
                    }

                    Log.d("Response"," $response")


                },
                Response.ErrorListener { error ->
                    when(error){
                        is NoConnectionError ->{
                            // NoConnectionError is a subclass of NetworkError in Volley, so its
                            // branch has to come first to get the connection message.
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

        // The first attempt times out after 15000 ms, then Volley's default single retry waits
        // 30000 ms (multiplier 1).
        jsonRequest.retryPolicy = DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


        MySingleton.getInstance(context)!!.addToRequestQueue(jsonRequest)

    }
}
