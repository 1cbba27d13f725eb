package com.pelromex.starry.database.db_operation

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase

/**
 * Stores a newsletter's read status off the main thread. The newsletter is keyed by its datetime.
 */
class UpdateNewsLetterStatus(var context: Context, var status: String, var newsletterId: String) :
        AsyncTask<Void, Void, Int>() {

    override fun doInBackground(vararg params: Void?): Int {
        return AppDatabase.getDatabase(context.applicationContext)!!.newsLetterInfoDao().updateNewsLetterStatus(newsletterId, status)
    }
}
