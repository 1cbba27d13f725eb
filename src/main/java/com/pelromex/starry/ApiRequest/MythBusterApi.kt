/*
 * Fetches a myth-buster entry from the server with an empty JSON POST and, when the reply says
 * success, shows it in a custom dialog. mythBusterRequest queues the Volley request through the
 * shared singleton. Its success listener reads text, url and success and passes the first two to
 * mythBusterAlert. mythBusterAlert inflates the dialog layout and loads the image with Picasso
 * first, showing the dialog only from the load callback, so a failed image load produces a toast
 * and no dialog.
 */
package com.pelromex.starry.ApiRequest

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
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
import com.android.volley.toolbox.JsonObjectRequest
import com.pelromex.starry.R
import com.pelromex.starry.utils.AppUtils
import com.pelromex.starry.utils.MySingleton
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import org.json.JSONObject

class MythBusterApi(val context: Context) {

    fun mythBusterRequest() {
        val jsonObject = JSONObject()
        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, AppUtils().MYTHBUSTER_URL, jsonObject,
            Response.Listener { response ->
                val text = response.getString("text")
                val imageUrl = response.getString("url")
                val success = response.getBoolean("success")
                if (success) {
                    mythBusterAlert(text, imageUrl)
                }
                Log.d("Response", " " + response)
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

        // This uses the same 15 s first timeout and single 30 s retry as the like request, so a
        // silent server can delay the error listener by about 45 s.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(15000, 1, 1.0f)
        MySingleton.getInstance(context)!!.addToRequestQueue(jsonObjectRequest)

    }

    private fun mythBusterAlert(textAlert: String, imageUrl: String) {

        // The view is inflated without a parent, so this one view is shared by the builder, the
        // image load and the click and text setup below.
        val view = LayoutInflater.from(context).inflate(R.layout.myth_buster_alert, null)

        var alertDialogBuilder: AlertDialog.Builder? =
            AlertDialog.Builder(context)
                .setView(view)

        val imageView: ImageView = view.findViewById(R.id.myth_buster_image)
        // If the URL fails to load, Picasso puts R.drawable.other in the view and calls onError,
        // not onSuccess.
        Picasso.with(context).load(imageUrl)
            .error(R.drawable.other).into(imageView, object : Callback {
                override fun onSuccess() {
                    if (alertDialogBuilder == null) {
                        alertDialogBuilder =
                            AlertDialog.Builder(context).setView(view)
                    }
                    // The cast requires the context to be an Activity; checking isFinishing keeps
                    // the dialog from being shown on an Activity that is closing.
                    if (!(context as Activity).isFinishing) {
                        val customDialog = alertDialogBuilder!!.show()
                        if (customDialog != null && customDialog.window != null)
                            // A transparent window background lets the inflated layout's own shape
                            // show in place of the default dialog frame.
                            customDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        view.findViewById<ImageView>(R.id.crossImage).setOnClickListener {
                            customDialog.dismiss()
                        }
                        // The text is set after show(), which still takes effect because the
                        // dialog displays this same inflated view.
                        view.findViewById<TextView>(R.id.mythTextAlert).setText(textAlert)
                    }
                }

                override fun onError() {
                    Toast.makeText(context, "An error occurred", Toast.LENGTH_SHORT).show()
                }
            })


    }
}
