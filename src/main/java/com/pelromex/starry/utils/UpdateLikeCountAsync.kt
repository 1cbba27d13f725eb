package com.pelromex.starry.utils

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.model.NewsLetterItemModel

/**
 * Stores a newsletter's like count and like status off the main thread, keyed by its datetime.
 */
class UpdateLikeCountAsync(var context: Context, var feedItem: NewsLetterItemModel?) :
        AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        val item = feedItem ?: return
        val dao = AppDatabase.getDatabase(context.applicationContext)!!.newLetterLikeCommentsInfoDao()
        dao.updateNewsLetterLikeCount(item.datetime, item.likeCount.toString())
        dao.updateNewsLetterLikeStatus(item.datetime, item.likeStatus)
    }
}
