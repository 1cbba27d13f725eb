/*
 * Room data-access interface for newsletter rows. The queries whose names end in
 * WithLikeCommentCount join each newsletter to its like/comment row on _id and map the combined
 * columns into NewsLetterItemModel. The other reads return plain NewsletterInfoEntity rows. Read
 * state lives in the status column, which getUnreadNewsLetterCount counts and
 * updateNewsLetterStatus changes.
 */
package com.pelromex.starry.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.pelromex.starry.database.entity.NewsletterInfoEntity
import com.pelromex.starry.model.NewsLetterItemModel

@Dao
interface NewsLetterInfoDao {

    /**
     * This is an inner join, so a newsletter with no matching like/comment row is left out of the
     * result.
     */
    @Query("SELECT * FROM app_newsletter_table INNER JOIN app_newsletter_likecomment_table AS likecomment ON app_newsletter_table._id = likecomment._id")
    fun getAllNewsLetterWithLikeCommentCount(): List<NewsLetterItemModel>


    /**
     * BETWEEN includes both ends, so rows whose datetime equals startDate or endDate are returned.
     */
    @Query("SELECT * FROM app_newsletter_table INNER JOIN app_newsletter_likecomment_table AS likecomment ON app_newsletter_table._id = likecomment._id where datetime BETWEEN :startDate AND :endDate")
    fun getFilteredNewsLetterWithLikeCommentCount(startDate: Long?, endDate: Long?): List<NewsLetterItemModel>



    @Query("SELECT * FROM app_newsletter_table INNER JOIN app_newsletter_likecomment_table AS likecomment ON app_newsletter_table._id = likecomment._id where app_newsletter_table._id = (:tid)")
    fun getNewsLetterInfoWithLikeCommentCount(tid: String): NewsLetterItemModel


    /**
     * REPLACE overwrites any stored row that has the same primary key instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNewsLetter(newsLetterInfo: NewsletterInfoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllNewsLetter(newsLetterInfo: List<NewsletterInfoEntity>)


    @Query("DELETE FROM app_newsletter_table")
    fun clearAllNewsLetter()


    @Delete
    fun deleteNewsLetter(newsLetterInfo: NewsletterInfoEntity)


    @Query("SELECT * FROM app_newsletter_table ORDER BY datetime DESC")
    fun getAllNewsLetter(): List<NewsletterInfoEntity>

    @Query("SELECT * FROM app_newsletter_table where datetime BETWEEN :startDate AND :endDate ORDER BY datetime DESC")
    fun getFilteredNewsLetter(startDate: Long?, endDate: Long?): List<NewsletterInfoEntity>

    @Query("SELECT * FROM app_newsletter_table where _id = (:id)")
    fun getNewsLetterInfo(id: Int): NewsletterInfoEntity


    @Query("SELECT COUNT(*) FROM app_newsletter_table WHERE status = (:change_status)")
    fun getUnreadNewsLetterCount(change_status: String): Int


    /**
     * Returns the number of rows changed, which is 0 when no row has that _id.
     */
    @Query("UPDATE app_newsletter_table SET status = (:change_status)" + " WHERE _id = (:tid)")
    fun updateNewsLetterStatus(tid: String, change_status: String): Int

}
