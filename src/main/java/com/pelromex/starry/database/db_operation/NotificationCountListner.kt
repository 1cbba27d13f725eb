/*
 * Receives the unread notification count that GetUnReadNotification delivers.
 */
package com.pelromex.starry.database.db_operation

interface NotificationCountListner {
    fun notificationCountCallBack(count: Int)
}
