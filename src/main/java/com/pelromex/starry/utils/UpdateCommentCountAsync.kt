package com.pelromex.starry.utils

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.model.NewsLetterItemModel

/**
 * Stores a newsletter's comment count off the main thread, keyed by its datetime.
 */
class UpdateCommentCountAsync(var context: Context, var feedItem: NewsLetterItemModel) :
        AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        AppDatabase.getDatabase(context.applicationContext)!!.newLetterLikeCommentsInfoDao()
                .updateNewsLetterCommentCount(feedItem.datetime, feedItem.commentsCount.toString())
    }
}
