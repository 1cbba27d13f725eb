/*
 * Room data-access interface for the per-newsletter like/comment table, keyed by the same _id as
 * the newsletter table. The bulk insert replaces rows that share an _id. Each update query sets
 * one counter or the like flag for a single _id and returns how many rows changed. Several reads,
 * the delete and the unread count here work on app_newsletter_table rather than the like/comment
 * table.
 */
package com.pelromex.starry.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelromex.starry.database.entity.NewsletterInfoEntity
import com.pelromex.starry.database.entity.NewsletterLikeCommentInfoEntity

@Dao
interface NewsLetterLikeCommentsInfoDao {

    @Query("SELECT * FROM app_newsletter_likecomment_table ORDER BY datetime DESC")
    fun getAllNewsLetterLikeComment(): List<NewsletterLikeCommentInfoEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllNewsLetterCommentLike(newsLetterLikeCommentInfo: List<NewsletterLikeCommentInfoEntity>)


    @Query("DELETE FROM app_newsletter_likecomment_table")
    fun clearAllNewsLetterLikeComment()


    @Query("SELECT * FROM app_newsletter_table where datetime BETWEEN :startDate AND :endDate ORDER BY datetime DESC")
    fun getFilteredNewsLetter(startDate: Long?, endDate: Long?): List<NewsletterInfoEntity>


    @Query("SELECT * FROM app_newsletter_table where _id = (:id)")
    fun getNewsLetterInfo(id: Int): NewsletterInfoEntity


    /**
     * commentCount arrives as a String while the column is INTEGER, and SQLite's integer affinity
     * stores numeric text as a number.
     */
    @Query("UPDATE app_newsletter_likecomment_table SET commentsCount = (:commentCount)" + " WHERE _id = (:tid)")
    fun updateNewsLetterCommentCount(tid: String, commentCount: String): Int


    @Query("UPDATE app_newsletter_likecomment_table SET likeCount = (:likeCount)" + " WHERE _id = (:tid)")
    fun updateNewsLetterLikeCount(tid: String, likeCount: String): Int


    /**
     * Room stores the Boolean as an integer in likeStatus, a column created NOT NULL by
     * MIGRATION_3_4.
     */
    @Query("UPDATE app_newsletter_likecomment_table SET likeStatus = (:likeStatus)" + " WHERE _id = (:tid)")
    fun updateNewsLetterLikeStatus(tid: String, likeStatus: Boolean?): Int

    @Delete
    fun deleteNewsLetter(newsLetterInfo: NewsletterInfoEntity)

    @Query("SELECT COUNT(*) FROM app_newsletter_table WHERE status = (:change_status)")
    fun getUnreadNewsLetterCount(change_status: String): Int

}
