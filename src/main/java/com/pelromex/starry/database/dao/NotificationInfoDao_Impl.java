/*
 * Implements NotificationInfoDao with Room over app_notification_table, whose rows map to
 * NotificationInfoEntity. The constructor builds four reusable statement holders tied to the given
 * RoomDatabase: an insert-or-replace adapter, a delete-by-id adapter, and shared statements that
 * clear the table or update status by notification_id. Each write method runs its statement inside
 * a transaction that commits only if the statement returns without throwing. Each read method
 * compiles a RoomSQLiteQuery per call, maps cursor columns by name into entities, and closes the
 * cursor and releases the query in a finally block.
 */
package com.pelromex.starry.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelromex.starry.database.entity.NotificationInfoEntity;

import java.util.ArrayList;
import java.util.List;

public final class NotificationInfoDao_Impl implements NotificationInfoDao {
  /**
   * Database that every adapter, shared statement and read query in this DAO runs against, and
   * whose transactions wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity: bind fills all 13 placeholders of the INSERT OR REPLACE statement, in
   * the column order listed in createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationInfoEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearAllNotification;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationStatus;

  public NotificationInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationInfoEntity = new EntityInsertionAdapter<NotificationInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite's AUTOINCREMENT assigns a fresh id; a
        // nonzero id such as 5 is kept, and OR REPLACE then overwrites any existing row with id 5
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `app_notification_table`(`id`,`notification_id`,`employeeId`,`topicType`,`topic`,`title`,`pushMessage`,`longMessage`,`externalURL`,`imageURL`,`datetime`,`sender`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfoEntity value) {
        // The id is always bound as a number; a fresh entity carrying 0 becomes NULL through the
        // nullif in the query above.
        stmt.bindLong(1, value.getId());
        // Every nullable string column follows this pattern: a null getter binds SQL NULL, because
        // Android's bindString rejects a null value with IllegalArgumentException.
        if (value.getNotification_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNotification_id());
        }
        if (value.getEmployeeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmployeeId());
        }
        if (value.getTopicType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTopicType());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTopic());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getPushMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPushMessage());
        }
        if (value.getLongMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLongMessage());
        }
        if (value.getExternalURL() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExternalURL());
        }
        if (value.getImageURL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageURL());
        }
        if (value.getDatetime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDatetime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSender());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus());
        }
      }
    };
    // Deletes by primary key alone, so every field except id is ignored; an entity whose id
    // matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfNotificationInfoEntity = new EntityDeletionOrUpdateAdapter<NotificationInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_notification_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfoEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared parameterless statement that removes every row; it is acquired and released per call
    // in clearAllNotification.
    this.__preparedStmtOfClearAllNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_notification_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is status first, then notification_id, and updateNotificationStatus
        // binds indexes 1 and 2 in that order.
        final String _query = "UPDATE app_notification_table SET status = ? WHERE notification_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertNotification(final NotificationInfoEntity notificationInfoEntity) {
    // setTransactionSuccessful is reached only if the insert does not throw, so endTransaction in
    // finally commits on success and rolls back on failure.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationInfoEntity.insert(notificationInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotification(final NotificationInfoEntity notificationInfoEntity) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but this method discards it, so callers cannot
      // tell whether a row existed.
      __deletionAdapterOfNotificationInfoEntity.handle(notificationInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllNotification() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it returns to the shared holder even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNotification.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllNotification.release(_stmt);
    }
  }

  @Override
  public int updateNotificationStatus(final String notificationId, final String status) {
    // Returns the number of rows changed: if two rows share notification_id "n1", the result is 2,
    // and a null notificationId binds NULL, which never equals anything in SQL, so the result is
    // 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (notificationId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, notificationId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotificationStatus.release(_stmt);
    }
  }

  @Override
  public List<NotificationInfoEntity> getAllNotification() {
    // datetime is TEXT, so rows sort by string comparison, not by time: "9" sorts above "10", and
    // order follows time only when the stored strings share one fixed-width layout.
    final String _sql = "SELECT * FROM app_notification_table ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name before the loop; a missing column makes
      // getColumnIndexOrThrow throw instead of yielding -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNotification_id = _cursor.getColumnIndexOrThrow("notification_id");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfLongMessage = _cursor.getColumnIndexOrThrow("longMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Capacity comes from the row count, and an empty table yields an empty list, never null.
      final List<NotificationInfoEntity> _result = new ArrayList<NotificationInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationInfoEntity _item;
        final int _tmpId;
        // The INTEGER id is read as an int, which is the type the entity constructor takes.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpNotification_id;
        // getString returns null for a NULL cell, so fields that were stored as null come back as
        // null.
        _tmpNotification_id = _cursor.getString(_cursorIndexOfNotification_id);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpLongMessage;
        _tmpLongMessage = _cursor.getString(_cursorIndexOfLongMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        // Constructor argument order must match the entity's constructor; every field after the id
        // is a string, so a swapped pair would still compile.
        _item = new NotificationInfoEntity(_tmpId,_tmpNotification_id,_tmpEmployeeId,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpLongMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NotificationInfoEntity getNotificationInfo(final int notificationId) {
    final String _sql = "SELECT * FROM app_notification_table WHERE notification_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound with bindLong against the notification_id column.
    _statement.bindLong(_argIndex, notificationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNotification_id = _cursor.getColumnIndexOrThrow("notification_id");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfLongMessage = _cursor.getColumnIndexOrThrow("longMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final NotificationInfoEntity _result;
      // Only the first matching row is mapped; if several rows share the id the rest are ignored,
      // and no match returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpNotification_id;
        _tmpNotification_id = _cursor.getString(_cursorIndexOfNotification_id);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpLongMessage;
        _tmpLongMessage = _cursor.getString(_cursorIndexOfLongMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result = new NotificationInfoEntity(_tmpId,_tmpNotification_id,_tmpEmployeeId,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpLongMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadNotificationCount(final String status) {
    // COUNT(*) always produces exactly one row, so the result is 0 rather than absent when no row
    // matches.
    final String _sql = "SELECT COUNT(*) FROM app_notification_table WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, and status = NULL is never true, so the count is 0 even when rows
    // with a NULL status exist.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback for a cursor with no rows.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool, on both the success
      // and the exception paths.
      _cursor.close();
      _statement.release();
    }
  }
}
