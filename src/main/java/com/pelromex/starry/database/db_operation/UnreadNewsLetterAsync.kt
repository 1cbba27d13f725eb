package com.pelromex.starry.database.db_operation

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase

/**
 * Counts the unread newsletters (status "1") off the main thread and hands the count to the
 * listener on the main thread.
 */
class UnreadNewsLetterAsync(var context: Context, var listener: FeedsCountListner) :
        AsyncTask<Void, Void, Int>() {

    override fun doInBackground(vararg params: Void?): Int {
        return AppDatabase.getDatabase(context.applicationContext)!!.newsLetterInfoDao().getUnreadNewsLetterCount("1")
    }

    override fun onPostExecute(result: Int) {
        listener.feedsCountCallback(result)
    }
}
