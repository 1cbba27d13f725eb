/*
 * Groups constant string keys in one object so that callers share identical spellings; each value
 * is fixed at compile time as a const val.
 */
package com.pelromex.starry.utils

object Constants {

    const val PERF_KEY_USERDATA: String = "bot_initial_response"
    const val PERF_KEY_IS_LOGIN: String = "is_login"

    const val NEWS_LIST : String = "news_list"
    const val COMING_SOURCE : String = "coming_source"
    const val LIST_POSITION : String = "position"
    const val LIST_TITLE : String = "title"
    const val COMING_MSG_TIME = "coming_msg_time"

    const val TAB_POSITION : String = "tabPosition"

}
