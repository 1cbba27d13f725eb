/*
 * Room data-access interface for stored notifications, read newest first by datetime. Read state
 * is kept as a string in status, counted by getUnreadNotificationCount and set per _id by
 * updateNotificationStatus.
 */
package com.pelromex.starry.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelromex.starry.database.entity.NotificationInfoEntity

@Dao
interface NotificationInfoDao {

    /**
     * REPLACE overwrites an existing row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notificationInfo: NotificationInfoEntity)

    @Query("DELETE FROM app_notification_table")
    fun clearAllNotification()

    @Delete
    fun deleteNotification(notificationInfoEntity: NotificationInfoEntity)

    @Query("SELECT * FROM app_notification_table ORDER BY datetime DESC")
    fun getAllNotification(): List<NotificationInfoEntity>

    @Query("SELECT * FROM app_notification_table where _id = (:id)")
    fun getNotificationInfo(id: Int): NotificationInfoEntity

    @Query("SELECT COUNT(*) FROM app_notification_table WHERE status = (:change_status)")
    fun getUnreadNotificationCount(change_status: String): Int


    /**
     * Returns how many rows were updated, so 0 means no notification had that _id.
     */
    @Query("UPDATE app_notification_table SET status = (:change_status)" + " WHERE _id = (:tid)")
    fun updateNotificationStatus(tid: String, change_status: String): Int

}
