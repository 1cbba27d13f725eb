package com.pelromex.starry.database.db_operation

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.model.NewsLetterItemModel

/**
 * Reads the stored newsletters with their like and comment counts off the main thread and hands
 * them to the listener on the main thread.
 */
class GetAllNewsLetterAsync(var context: Context, var listener: NewsletterListener) :
        AsyncTask<Void, Void, List<NewsLetterItemModel>>() {

    override fun doInBackground(vararg params: Void?): List<NewsLetterItemModel> {
        return AppDatabase.getDatabase(context.applicationContext)!!.newsLetterInfoDao().getAllNewsLetterWithLikeCommentCount()
    }

    override fun onPostExecute(result: List<NewsLetterItemModel>) {
        listener.getNewsLetterList(result)
    }
}
