/*
 * Asks the server whether the app's version string is still valid and, if it is not, shows an
 * update dialog built from the server's versionDetails. checkVersionRequest puts the POST on the
 * shared Volley queue, and the success listener reads the reply and calls
 * checkVersionUpdateDialog. That dialog's download button opens the link the server gave. Errors
 * are reported as toasts by type and logged, and no dialog appears in that case.
 */
package com.pelromex.starry.ApiRequest

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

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
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton

import org.json.JSONObject

class CheckVersionApi(val context: Context) {

    fun checkVersionRequest() {
        val jsonBody = JSONObject()
        try {
            // The version is a literal rather than read from the package, so the server compares
            // against this string, not against the installed build's version.
            jsonBody.put("version", "2.7.2")
            jsonBody.put("platform", "Android")
            jsonBody.put("user", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, AppUtils().CHECK_VERSION_URL,
            jsonBody, Response.Listener { response ->
                try {
                    // getBoolean throws JSONException when isValidVersion is missing, and a true
                    // value skips the dialog and only logs the reply.
                    val isValidVersion=response.getBoolean("isValidVersion")

                    if(!isValidVersion)
                        {
                            // Every versionDetails field read here must be present, or
                            // getJSONObject, getString or getBoolean throws before the dialog is
                            // shown.
                            val versionDetails=  response.getJSONObject("versionDetails")
                            val userMessage=versionDetails.getString("userMessage")
                            val versionNumber=versionDetails.getString("versionNumber")
                            val isForceUpdateRequired=versionDetails.getBoolean("isForceUpdateRequired")
                            val downloadLink=versionDetails.getString("downloadLink")
                            checkVersionUpdateDialog(userMessage,isForceUpdateRequired,downloadLink)
                        }

                    Log.d("CheckVersionResponse", " " + response)
                } finally {
                }
            },
            Response.ErrorListener { error: VolleyError ->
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
        // There is one retry after a 15000 ms timeout, and the multiplier of 1 lets Volley grow
        // the retry's timeout to 30000 ms.
        jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(15000, 1, 1f))
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Inflates check_version_alert_dialog and wires its two buttons: the dialogNoBtn button only
     * closes the dialog, while the dialogYesBtn button opens downloadLink with ACTION_VIEW and
     * then closes it.
     */
    private fun checkVersionUpdateDialog( alertDescription: String,isForceUpdateRequired:Boolean,downloadLink:String) {
        val v = LayoutInflater.from(context).inflate(R.layout.check_version_alert_dialog, null)
          val mBuilder = AlertDialog.Builder(context)
              .setView(v)
              // For a forced update, the dialogNoBtn dismiss button is hidden and the dialog can't
              // be cancelled by back or outside taps, which leaves the download button as the only
              // way to close it.
              if(isForceUpdateRequired)
              {
                  val forceUpdateBtn: Button =  v.findViewById(R.id.dialogNoBtn)
                  forceUpdateBtn.visibility= View.GONE
                  mBuilder.setCancelable(false)
              }
           // show() must run before the listeners are set, because they need the AlertDialog it
           // returns in order to dismiss it. The views are still reachable through v because v is
           // the dialog's content.
           val  mAlertDialog = mBuilder.show()
            val alertDescriptionText = v.findViewById<TextView>(R.id.alertdescription)
            alertDescriptionText.text=alertDescription
            val yesBtn: Button = v.findViewById(R.id.dialogNoBtn)
            yesBtn.setOnClickListener {
                mAlertDialog.dismiss()
            }
             val noBtn: Button = v.findViewById(R.id.dialogYesBtn);
             noBtn.setOnClickListener { v ->
                val playStoreLink = downloadLink
              // The server's downloadLink is parsed as it is, and the system picks the app that
              // handles that URI.
              val  intent = Intent(Intent.ACTION_VIEW).apply {
                  data = Uri.parse(playStoreLink)
              }
              context.startActivity(intent)
                 mAlertDialog.dismiss()
            }
    }
}
