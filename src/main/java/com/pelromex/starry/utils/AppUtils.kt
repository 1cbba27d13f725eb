package com.pelromex.starry.utils

import android.content.Context

import org.json.JSONObject

class AppUtils {
    companion object {
        /**
         * Returns the "empID" field of the USERINFO JSON in the package-named preferences, or null
         * when USERINFO is absent. If USERINFO exists but lacks "empID", org.json throws
         * JSONException.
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
    }


    /**
     * These URLs are instance properties, outside the companion, so reading them needs an AppUtils
     * instance.
     */
    val LOGIN_URL = "https://portal.example/botlogin"
    val BOT_URL = "https://portal.example/bslbotfulfullment"

    val APPROVAL_URL = "https://portal.example/submitapproval"
    val CANCEL_TICKET = "https://portal.example/cancelServiceTicket"
    val CHECK_VERSION_URL = "https://portal.example/checkversion"
    val SOS_URL= "https://portal.example/SendSOS"
    val MYTHBUSTER_URL = "https://portal.example/getMythBuster"
    val NEWSLETTER_DETAILS_URL = "https://portal.example/NewsletterDetails"

    val CANCEL_ZOOM_MEETING = "https://portal.example/cancelZoomMeeting"
    val NEWSLETTER_LISTDATA_URL = "https://portal.example/getNewsletterList/"
    val FETCH_COMMENTS = "https://portal.example/fetchComments/"
    val FETCH_WHOLIKEDNEWSLETTER = "https://portal.example/whoLikedNewsletter/"
    val LIKE_NEWSLETTER = "https://devapi.example/api/v1/likeNewsletter"
    val DISLIKE_NEWSLETTERS = "https://devapi.example/api/v1/dislikeNewsletter"
    val POST_COMMENT = "https://devapi.example/api/v1/postComment"
    val DELETE_COMMENT = "https://devapi.example/api/v1/deleteComment"

    val NOTI_URL = "https://devapi.example/api/v1/getInappNotifications/"
    val NOTI_DETAILS_URL  ="https://devapi.example/api/v1/getNotificationById/"
    val NEWSLETTER_DATA_BY_ID = "https://devapi.example/api/v1/getNewsLetterById"
}
