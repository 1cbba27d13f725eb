/*
 * Holds shared helpers and the endpoint URLs the app calls. userEmpID reads the stored USERINFO
 * JSON from the package-named preferences and returns its empID. Every URL constant goes through
 * server, so a starry.server system property can point all of them at another host. The URLs are
 * instance properties rather than companion members, so they are computed when an AppUtils
 * instance is created.
 */
package com.pelromex.starry.utils

import android.content.Context

import org.json.JSONObject

class AppUtils {
    companion object {
        /**
         * Returns null when no USERINFO is stored. Stored text that is not valid JSON, or that
         * lacks empID, makes org.json throw instead.
         */
        fun userEmpID(context: Context): String? {
            val preferencesPath = context.packageName
            val sharedPref = context.getSharedPreferences(preferencesPath, Context.MODE_PRIVATE)
            val userinfo = sharedPref.getString("USERINFO", null)
            if(userinfo!=null) {
                val jsonObject = JSONObject(userinfo)

                return jsonObject.getString("empID")
            }
            return userinfo

        }

        /**
         * With the system property starry.server set (for example http://127.0.0.1:8089), the URL
         * goes to that server in place of its own host; otherwise it stays as written.
         */
        fun server(url: String): String {
            // If the property is unset, the URL is returned unchanged.
            val server = System.getProperty("starry.server") ?: return url
            return url.replace(Regex("^https://[^/]+"), server)
        }
    }


    /**
     * The property is read as each instance is built, so setting it later does not change an
     * instance that already exists.
     */
    val LOGIN_URL = server("https://portal.example/botlogin")
    val BOT_URL = server("https://portal.example/bslbotfulfullment")

    val APPROVAL_URL = server("https://portal.example/submitapproval")
    val CANCEL_TICKET = server("https://portal.example/cancelServiceTicket")
    val CHECK_VERSION_URL = server("https://portal.example/checkversion")
    val SOS_URL= server("https://portal.example/SendSOS")
    val MYTHBUSTER_URL = server("https://portal.example/getMythBuster")
    val NEWSLETTER_DETAILS_URL = server("https://portal.example/NewsletterDetails")

    val CANCEL_ZOOM_MEETING = server("https://portal.example/cancelZoomMeeting")
    val NEWSLETTER_LISTDATA_URL = server("https://portal.example/getNewsletterList/")
    val FETCH_COMMENTS = server("https://portal.example/fetchComments/")
    val FETCH_WHOLIKEDNEWSLETTER = server("https://portal.example/whoLikedNewsletter/")
    /**
     * These use a second host, and the server rewrite replaces that host in the same way.
     */
    val LIKE_NEWSLETTER = server("https://devapi.example/api/v1/likeNewsletter")
    val DISLIKE_NEWSLETTERS = server("https://devapi.example/api/v1/dislikeNewsletter")
    val POST_COMMENT = server("https://devapi.example/api/v1/postComment")
    val DELETE_COMMENT = server("https://devapi.example/api/v1/deleteComment")

    val NOTI_URL = server("https://devapi.example/api/v1/getInappNotifications/")
    val NOTI_DETAILS_URL  =server("https://devapi.example/api/v1/getNotificationById/")
    val NEWSLETTER_DATA_BY_ID = server("https://devapi.example/api/v1/getNewsLetterById")
}
