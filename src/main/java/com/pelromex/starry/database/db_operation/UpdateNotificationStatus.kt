package com.pelromex.starry.database.db_operation

import android.content.Context
import android.os.AsyncTask
import com.pelromex.starry.database.database.AppDatabase

/**
 * Stores a notification's read status off the main thread. The notification is keyed by its
 * server id (column notification_id).
 */
class UpdateNotificationStatus(var context: Context, var status: String, var notificationId: String) :
        AsyncTask<Void, Void, Int>() {

    override fun doInBackground(vararg params: Void?): Int {
        return AppDatabase.getDatabase(context.applicationContext)!!.notificationInfoDao().updateNotificationStatus(notificationId, status)
    }
}
