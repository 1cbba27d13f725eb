/*
 * Extracts the messages array from a chat response by following body.result.fulfillment.messages
 * when statusCode is 200. On any other status, or when a nested key is missing, it shows a toast
 * instead.
 */
package com.pelromex.starry.utils

import android.util.Log
import android.widget.Toast
import com.pelromex.starry.ChatViewActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DataParsing (val context: ChatViewActivity, val response: JSONObject){

    var message:JSONArray = JSONArray()

    fun parse():JSONArray{

        if (this.response.getInt("statusCode") == 200) {

            try {
                message = this.response.getJSONObject("body")
                    .getJSONObject("result")
                    .getJSONObject("fulfillment")
                    .getJSONArray("messages")


            }catch (e : JSONException){
                Toast.makeText(context,"Somthing Went Wrong",Toast.LENGTH_SHORT).show()
                Log.d("JSONException",e.toString())
            }


        } else {
            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show()
        }

        // On failure this returns the current message field. That is an empty array unless an
        // earlier parse call on this instance filled it.
        return message
    }
}
