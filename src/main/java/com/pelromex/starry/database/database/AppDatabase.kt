/*
 * Defines the app's Room database over the notification, newsletter and newsletter like/comment
 * tables and hands out one shared instance. getDatabase builds it lazily under a lock, and callers
 * reach the tables through the three abstract DAO accessors that Room implements. Older installs
 * reach schema version 4 by running the three migrations below in order.
 */
package com.pelromex.starry.database.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.pelromex.starry.MyApplication
import com.pelromex.starry.database.dao.NewsLetterInfoDao
import com.pelromex.starry.database.dao.NewsLetterLikeCommentsInfoDao
import com.pelromex.starry.database.dao.NotificationInfoDao
import com.pelromex.starry.database.entity.NewsletterInfoEntity
import com.pelromex.starry.database.entity.NewsletterLikeCommentInfoEntity
import com.pelromex.starry.database.entity.NotificationInfoEntity

@Database(
    entities = [NotificationInfoEntity::class, NewsletterInfoEntity::class, NewsletterLikeCommentInfoEntity::class],
    version = 4,
    exportSchema = true
)

abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationInfoDao(): NotificationInfoDao
    abstract fun newsLetterInfoDao(): NewsLetterInfoDao
    abstract fun newLetterLikeCommentsInfoDao(): NewsLetterLikeCommentsInfoDao

    companion object {
        /**
         * Volatile makes a newly built instance visible to other threads without them entering the
         * lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The second null test inside synchronized stops two threads that both saw null from each
         * building a database. The context must be the MyApplication object, otherwise the cast
         * throws ClassCastException.
         */
        fun getDatabase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // allowMainThreadQueries lets DAO calls run on the UI thread.
                    // fallbackToDestructiveMigration drops and recreates all tables, losing their
                    // data, when the registered migrations cannot carry the stored version to 4.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context as MyApplication,
                        AppDatabase::class.java,
                        "blue_star_india.db"
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                        .build()
                }
            }

            return INSTANCE
        }


        /**
         * A version 1 database runs this migration, then MIGRATION_2_3, then MIGRATION_3_4 to
         * reach version 4.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE app_newsletter_table(_id TEXT NOT NULL, topicType TEXT, topic TEXT, title TEXT, pushMessage TEXT, externalURL TEXT, imageURL TEXT, datetime TEXT, sender TEXT, expiryDate TEXT, subheading TEXT, newsletterBy TEXT, employeeId TEXT, category TEXT, status TEXT, PRIMARY KEY(_id))")
            }
        }


        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE app_newsletter_table ADD COLUMN headerImageURL TEXT")
                database.execSQL("ALTER TABLE app_newsletter_table ADD COLUMN footerImageURL TEXT")
                database.execSQL("ALTER TABLE app_newsletter_table ADD COLUMN videoURL TEXT")
            }
        }


        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE app_newsletter_likecomment_table(_id TEXT NOT NULL, likeCount INTEGER, commentsCount INTEGER, likeStatus INTEGER NOT NULL, datetime TEXT, PRIMARY KEY(_id))")
            }
        }


    }

}
