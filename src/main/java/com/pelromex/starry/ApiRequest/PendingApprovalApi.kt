/*
 * Sends one leave approval or rejection to the server and records whether the server reported
 * failure. Constructing the class reads the stored USERINFO JSON from the app's private shared
 * preferences to get the acting employee's empID, so that entry must already exist before the
 * object is created. approvalrequest builds a JSON body from that id and the constructor arguments
 * and posts it through Volley. Its response listener may set approvalStatus to false, and
 * approvalStatus() returns whatever the listener has set so far.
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
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton

import org.json.JSONObject

class PendingApprovalApi(val context: Context,
                         val id: String?,
                         val leaveTypeSend:String?,
                         val leaveFrom:String?,
                         val leaveTo:String?,
                         val leaveAction:String,
                         val rejectReason:String) {

    var sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    var userInfo = sharedPref.getString("USERINFO", null)
    var userInfoJsonObject = JSONObject(userInfo)
    var userId = userInfoJsonObject.getString("empID")
    /**
     * Starts true and is only ever changed to false, by a response whose flag is false. Network
     * errors go to the error listener instead, so it stays true after them.
     */
    var approvalStatus : Boolean? = true



    fun approvalrequest() {

        val params = JSONObject()

        try {
            // Android's JSONObject.put removes the key when the value is null. A null leaveFrom,
            // leaveTo, id or leaveTypeSend therefore leaves that field out of the body rather than
            // sending null.
            params.put("empID", userId)
            params.put("startDate",leaveFrom)
            params.put("endDate", leaveTo)
            params.put("selectedEmpId",id)
            params.put("leaveType",leaveTypeSend)
            params.put("leaveAction",leaveAction)
            params.put("leaveReason",rejectReason)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonRequest = object : JsonObjectRequest(
                Request.Method.POST,
                AppUtils().APPROVAL_URL,
                params,
                Response.Listener<JSONObject> { response ->


                    if (response.has("sucess")){

                        // The "sucess" key is checked before "success", and whichever is present
                        // supplies the flag. A response with neither key leaves approvalStatus
                        // unchanged.
                        val success = response.getBoolean("sucess")

                        if (success){
                            Log.d("Reject",leaveAction)
                        }else{
                            approvalStatus = success

                        }
                    }else if (response.has("success")){

                        val success = response.getBoolean("success")

                        if (success){
                            Log.d("Approved",leaveAction)
                        }else{
                            approvalStatus = success
                        }

                    }

                    Log.d("Response","Error : $response")


                },
                Response.ErrorListener { error ->
                    when(error){
                        is NoConnectionError ->{
                            // NoConnectionError extends NetworkError in Volley, so this branch
                            // must stay above the NetworkError one or the connection message would
                            // never show. Error types not listed here get no toast but are still
                            // logged below.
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

        // The first attempt times out after 15000 ms. With Volley's default of one retry and
        // multiplier 1, the retry waits 15000 + 15000 × 1 = 30000 ms.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


        // This only queues the request, and the listeners run later, so approvalStatus is not yet
        // updated when this returns. The !! throws if getInstance returns null.
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonRequest)
    }

    fun approvalStatus() : Boolean? {
        return approvalStatus
    }


}
