/*
 * Volley JSON-object request that passes method, URL, body and both listeners straight to
 * JsonObjectRequest but sends only a JSON Content-Type header.
 */
package com.pelromex.starry

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import java.util.HashMap

class BslbotchatJsonObjectRequest(
  method: Int, url: String, request: JSONObject,
  listener: Response.Listener<JSONObject>, errorLisener: Response.ErrorListener,
  private val activity: ChatViewActivity,
) :
 JsonObjectRequest(
  method, url, request,
  listener, errorLisener
)   {

 /**
  * A new map is built on every call, so no headers from the superclass are kept.
  */
 override fun getHeaders(): Map<String, String> {
  val header = HashMap<String, String>()
  header["Content-Type"] = "application/json"
  return header
 }
}
