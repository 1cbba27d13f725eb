package com.pelromex.starry.database.db_operation

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase

/**
 * Counts the unread notifications (status "0") off the main thread and hands the count to the
 * listener on the main thread.
 */
class GetUnReadNotification(var context: Context, var listener: NotificationCountListner?) :
        AsyncTask<Void, Void, Int>() {

    override fun doInBackground(vararg params: Void?): Int {
        return AppDatabase.getDatabase(context.applicationContext)!!.notificationInfoDao().getUnreadNotificationCount("0")
    }

    override fun onPostExecute(result: Int) {
        listener?.notificationCountCallBack(result)
    }
}
