/*
 * Room database implementation that creates, checks and opens the schema for three tables:
 * notifications, newsletters, and newsletter like/comment records. createOpenHelper wraps a
 * RoomOpenHelper delegate for schema version 4. The delegate's callbacks create or drop the
 * tables, forward create and open events to registered callbacks, and, after a migration, compare
 * each live table with the expected column layout. The invalidation tracker watches the same three
 * tables, clearAllTables empties them in one transaction, and each DAO getter builds its DAO once
 * and shares it across threads.
 */
package com.pelromex.starry.database.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelromex.starry.database.dao.NewsLetterInfoDao;
import com.pelromex.starry.database.dao.NewsLetterInfoDao_Impl;
import com.pelromex.starry.database.dao.NewsLetterLikeCommentsInfoDao;
import com.pelromex.starry.database.dao.NewsLetterLikeCommentsInfoDao_Impl;
import com.pelromex.starry.database.dao.NotificationInfoDao;
import com.pelromex.starry.database.dao.NotificationInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes a DAO assigned under the lock visible to threads that read it on the
   * unsynchronized fast path in notificationInfoDao.
   */
  private volatile NotificationInfoDao _notificationInfoDao;

  private volatile NewsLetterInfoDao _newsLetterInfoDao;

  private volatile NewsLetterLikeCommentsInfoDao _newsLetterLikeCommentsInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to Delegate is the schema version, and the first string after the delegate must
    // stay identical to the value createAllTables writes into room_master_table, because
    // RoomOpenHelper compares the two when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each CREATE a no-op when the table is already present; the column
        // lists must match the expectations built in validateMigration, or a later migration check
        // throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_notification_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` TEXT, `employeeId` TEXT, `topicType` TEXT, `topic` TEXT, `title` TEXT, `pushMessage` TEXT, `longMessage` TEXT, `externalURL` TEXT, `imageURL` TEXT, `datetime` TEXT, `sender` TEXT, `status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_newsletter_table` (`_id` TEXT NOT NULL, `topicType` TEXT, `topic` TEXT, `title` TEXT, `pushMessage` TEXT, `externalURL` TEXT, `imageURL` TEXT, `datetime` TEXT, `sender` TEXT, `expiryDate` TEXT, `subheading` TEXT, `newsletterBy` TEXT, `employeeId` TEXT, `category` TEXT, `headerImageURL` TEXT, `footerImageURL` TEXT, `videoURL` TEXT, `status` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_newsletter_likecomment_table` (`_id` TEXT NOT NULL, `likeCount` INTEGER, `commentsCount` INTEGER, `likeStatus` INTEGER NOT NULL, `datetime` TEXT, PRIMARY KEY(`_id`))");
        // room_master_table holds a single row with id 42, which INSERT OR REPLACE overwrites
        // rather than duplicating.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"956afc6584f98cd7ffc2f5199d14cb4b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `app_notification_table`");
        _db.execSQL("DROP TABLE IF EXISTS `app_newsletter_table`");
        _db.execSQL("DROP TABLE IF EXISTS `app_newsletter_likecomment_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered; otherwise each one receives
        // onCreate in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before any
        // callback runs, so code reached from onOpen already sees the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after a migration to check the result: each table's expected layout is built by
      // hand and compared with TableInfo.read from the live file, and the first mismatch throws
      // with both layouts in the message.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAppNotificationTable = new HashMap<String, TableInfo.Column>(13);
        // Column arguments are name, type affinity, NOT NULL flag and primary-key position: id is
        // NOT NULL and first in the key, while 0 marks a column outside the key.
        _columnsAppNotificationTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAppNotificationTable.put("notification_id", new TableInfo.Column("notification_id", "TEXT", false, 0));
        _columnsAppNotificationTable.put("employeeId", new TableInfo.Column("employeeId", "TEXT", false, 0));
        _columnsAppNotificationTable.put("topicType", new TableInfo.Column("topicType", "TEXT", false, 0));
        _columnsAppNotificationTable.put("topic", new TableInfo.Column("topic", "TEXT", false, 0));
        _columnsAppNotificationTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAppNotificationTable.put("pushMessage", new TableInfo.Column("pushMessage", "TEXT", false, 0));
        _columnsAppNotificationTable.put("longMessage", new TableInfo.Column("longMessage", "TEXT", false, 0));
        _columnsAppNotificationTable.put("externalURL", new TableInfo.Column("externalURL", "TEXT", false, 0));
        _columnsAppNotificationTable.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0));
        _columnsAppNotificationTable.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsAppNotificationTable.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsAppNotificationTable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        // No foreign keys or indices are expected, so an extra index on the live table also makes
        // the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppNotificationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppNotificationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppNotificationTable = new TableInfo("app_notification_table", _columnsAppNotificationTable, _foreignKeysAppNotificationTable, _indicesAppNotificationTable);
        final TableInfo _existingAppNotificationTable = TableInfo.read(_db, "app_notification_table");
        if (! _infoAppNotificationTable.equals(_existingAppNotificationTable)) {
          throw new IllegalStateException("Migration didn't properly handle app_notification_table(com.pelromex.starry.database.entity.NotificationInfoEntity).\n"
                  + " Expected:\n" + _infoAppNotificationTable + "\n"
                  + " Found:\n" + _existingAppNotificationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAppNewsletterTable = new HashMap<String, TableInfo.Column>(18);
        _columnsAppNewsletterTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsAppNewsletterTable.put("topicType", new TableInfo.Column("topicType", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("topic", new TableInfo.Column("topic", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("pushMessage", new TableInfo.Column("pushMessage", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("externalURL", new TableInfo.Column("externalURL", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("imageURL", new TableInfo.Column("imageURL", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("subheading", new TableInfo.Column("subheading", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("newsletterBy", new TableInfo.Column("newsletterBy", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("employeeId", new TableInfo.Column("employeeId", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("headerImageURL", new TableInfo.Column("headerImageURL", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("footerImageURL", new TableInfo.Column("footerImageURL", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("videoURL", new TableInfo.Column("videoURL", "TEXT", false, 0));
        _columnsAppNewsletterTable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppNewsletterTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppNewsletterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppNewsletterTable = new TableInfo("app_newsletter_table", _columnsAppNewsletterTable, _foreignKeysAppNewsletterTable, _indicesAppNewsletterTable);
        final TableInfo _existingAppNewsletterTable = TableInfo.read(_db, "app_newsletter_table");
        if (! _infoAppNewsletterTable.equals(_existingAppNewsletterTable)) {
          throw new IllegalStateException("Migration didn't properly handle app_newsletter_table(com.pelromex.starry.database.entity.NewsletterInfoEntity).\n"
                  + " Expected:\n" + _infoAppNewsletterTable + "\n"
                  + " Found:\n" + _existingAppNewsletterTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAppNewsletterLikecommentTable = new HashMap<String, TableInfo.Column>(5);
        _columnsAppNewsletterLikecommentTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsAppNewsletterLikecommentTable.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0));
        _columnsAppNewsletterLikecommentTable.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", false, 0));
        // likeStatus is the only NOT NULL column here outside the primary key, matching its NOT
        // NULL in the CREATE statement.
        _columnsAppNewsletterLikecommentTable.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", true, 0));
        _columnsAppNewsletterLikecommentTable.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppNewsletterLikecommentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppNewsletterLikecommentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppNewsletterLikecommentTable = new TableInfo("app_newsletter_likecomment_table", _columnsAppNewsletterLikecommentTable, _foreignKeysAppNewsletterLikecommentTable, _indicesAppNewsletterLikecommentTable);
        final TableInfo _existingAppNewsletterLikecommentTable = TableInfo.read(_db, "app_newsletter_likecomment_table");
        if (! _infoAppNewsletterLikecommentTable.equals(_existingAppNewsletterLikecommentTable)) {
          throw new IllegalStateException("Migration didn't properly handle app_newsletter_likecomment_table(com.pelromex.starry.database.entity.NewsletterLikeCommentInfoEntity).\n"
                  + " Expected:\n" + _infoAppNewsletterLikecommentTable + "\n"
                  + " Found:\n" + _existingAppNewsletterLikecommentTable);
        }
      }
    }, "956afc6584f98cd7ffc2f5199d14cb4b", "91c46acbb281a74e4f1fe81abcaf4e8e");
    // The helper opens the file named in the configuration and routes create, upgrade and open
    // events through the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for changes to these three table names, so a new table must also
    // be listed here to be observed.
    return new InvalidationTracker(this, "app_notification_table","app_newsletter_table","app_newsletter_likecomment_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_notification_table`");
      _db.execSQL("DELETE FROM `app_newsletter_table`");
      _db.execSQL("DELETE FROM `app_newsletter_likecomment_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint runs after endTransaction so that the deletes are written from the
      // write-ahead log into the main file; the returned cursor is closed at once because only the
      // side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller still holds an
      // outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NotificationInfoDao notificationInfoDao() {
    // Double-checked locking: the unsynchronized read returns an existing DAO cheaply, and the
    // second check under the lock keeps two racing threads from each building one.
    if (_notificationInfoDao != null) {
      return _notificationInfoDao;
    } else {
      synchronized(this) {
        if(_notificationInfoDao == null) {
          _notificationInfoDao = new NotificationInfoDao_Impl(this);
        }
        return _notificationInfoDao;
      }
    }
  }

  @Override
  public NewsLetterInfoDao newsLetterInfoDao() {
    // Same lazy, build-once pattern as notificationInfoDao, for the newsletter DAO.
    if (_newsLetterInfoDao != null) {
      return _newsLetterInfoDao;
    } else {
      synchronized(this) {
        if(_newsLetterInfoDao == null) {
          _newsLetterInfoDao = new NewsLetterInfoDao_Impl(this);
        }
        return _newsLetterInfoDao;
      }
    }
  }

  @Override
  public NewsLetterLikeCommentsInfoDao newLetterLikeCommentsInfoDao() {
    // Same build-once pattern for the like/comment DAO; the method name differs from the field
    // name but returns this field.
    if (_newsLetterLikeCommentsInfoDao != null) {
      return _newsLetterLikeCommentsInfoDao;
    } else {
      synchronized(this) {
        if(_newsLetterLikeCommentsInfoDao == null) {
          _newsLetterLikeCommentsInfoDao = new NewsLetterLikeCommentsInfoDao_Impl(this);
        }
        return _newsLetterLikeCommentsInfoDao;
      }
    }
  }
}
