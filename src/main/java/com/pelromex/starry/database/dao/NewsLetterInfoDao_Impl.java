/*
 * Keeps a local table of newsletter rows and a second table of like, comment and like-status
 * values keyed by the same datetime, and maps between those rows and the entity and item-model
 * objects. Writes (insert, delete, clear, status update) each run inside their own database
 * transaction, so a failure midway leaves the table unchanged. Reads build a pooled query, bind
 * any arguments, walk the cursor once, and close the cursor and release the query in a finally
 * block. The joined reads pair each newsletter row with its like/comment row through equal
 * datetime values, so datetime acts as the shared key between the two tables.
 */
package com.pelromex.starry.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelromex.starry.database.entity.NewsletterInfoEntity;
import com.pelromex.starry.model.NewsLetterItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are declared with raw types, so calls such as insert(newsletter) on
 * them raise unchecked warnings that this annotation hides.
 */
@SuppressWarnings("unchecked")
public final class NewsLetterInfoDao_Impl implements NewsLetterInfoDao {
  /**
   * Every statement, query and transaction in this class runs against this one database object, so
   * all methods share its connection and transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insertNewsLetter and insertAllNewsLetter; it turns one entity into one execution of
   * the INSERT OR IGNORE statement built in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNewsletterInfoEntity;

  /**
   * Used only by deleteNewsLetter; it reads nothing from the entity but its _id.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNewsletterInfoEntity;

  /**
   * Holds the parameterless DELETE that empties the newsletter table; acquired and released around
   * each clearAllNewsLetter call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllNewsLetter;

  /**
   * Holds the two-argument UPDATE used by updateNewsLetterStatus; its placeholders are filled
   * fresh on every call before execution.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNewsLetterStatus;

  /**
   * Only wires the adapters and shared statements to the given database; the SQL text each one
   * runs comes from its createQuery override.
   */
  public NewsLetterInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsletterInfoEntity = new EntityInsertionAdapter<NewsletterInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a uniqueness, primary key or NOT NULL
        // constraint instead of failing, so inserting the same row twice leaves the first copy and
        // raises no error. The eighteen placeholders follow the column list in order, which bind
        // below must match position by position.
        return "INSERT OR IGNORE INTO `app_newsletter_table`(`_id`,`topicType`,`topic`,`title`,`pushMessage`,`externalURL`,`imageURL`,`datetime`,`sender`,`expiryDate`,`subheading`,`newsletterBy`,`employeeId`,`category`,`headerImageURL`,`footerImageURL`,`videoURL`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsletterInfoEntity value) {
        // Binding NULL here lets a row with no _id reach the database; whether it is stored or
        // skipped then depends on the table's constraints and the OR IGNORE clause.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getTopicType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopicType());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTopic());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getPushMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushMessage());
        }
        if (value.getExternalURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExternalURL());
        }
        if (value.getImageURL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageURL());
        }
        // Datetime is stored as text here, and the same value is what the joins, the status update
        // and the date-range filter compare against.
        if (value.getDatetime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDatetime());
        }
        if (value.getSender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender());
        }
        if (value.getExpiryDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExpiryDate());
        }
        if (value.getSubheading() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubheading());
        }
        if (value.getNewsletterBy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNewsletterBy());
        }
        if (value.getEmployeeId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmployeeId());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategory());
        }
        if (value.getHeaderImageURL() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHeaderImageURL());
        }
        if (value.getFooterImageURL() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFooterImageURL());
        }
        if (value.getVideoURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoURL());
        }
        // Status is the last column, index 18; updateNewsLetterStatus rewrites it and
        // getUnreadNewsLetterCount filters on it.
        if (value.getStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStatus());
        }
      }
    };
    this.__deletionAdapterOfNewsletterInfoEntity = new EntityDeletionOrUpdateAdapter<NewsletterInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by _id alone, so any other field on the entity passed in has no effect
        // on which row is removed.
        return "DELETE FROM `app_newsletter_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsletterInfoEntity value) {
        // A null _id binds NULL, and "_id = NULL" is never true in SQL, so such a delete removes
        // no rows.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
      }
    };
    this.__preparedStmtOfClearAllNewsLetter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every newsletter row goes; rows in the like/comment table are not
        // touched by this statement.
        final String _query = "DELETE FROM app_newsletter_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNewsLetterStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new status and the second is the datetime to match, the
        // reverse of the parameter order of updateNewsLetterStatus, which binds them accordingly.
        final String _query = "UPDATE app_newsletter_table SET status = ? WHERE  datetime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertNewsLetter(NewsletterInfoEntity newsletter) {
    // Wrapping even a single insert in a transaction means a thrown exception leaves nothing half
    // written.
    __db.beginTransaction();
    try {
      // A row dropped by OR IGNORE still counts as success here; the method gives the caller no
      // sign that nothing was inserted.
      __insertionAdapterOfNewsletterInfoEntity.insert(newsletter);
      // Marking success before endTransaction is what makes the insert commit; if insert throws,
      // this line is skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths: it commits when the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllNewsLetter(List<NewsletterInfoEntity> newsletterList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsletterInfoEntity.insert(newsletterList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewsLetter(NewsletterInfoEntity newsletter) {
    __db.beginTransaction();
    try {
      // Deletes the one row whose _id equals the entity's; an entity with no matching row leaves
      // the table unchanged and raises no error.
      __deletionAdapterOfNewsletterInfoEntity.handle(newsletter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllNewsLetter() {
    // The statement is taken from the shared holder before the transaction starts and handed back
    // in the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNewsLetter.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is dropped; callers cannot
      // tell an empty table from a cleared one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is not returned for reuse while this
      // call's transaction is still open.
      __preparedStmtOfClearAllNewsLetter.release(_stmt);
    }
  }

  /**
   * Sets status on every row whose datetime equals date and returns how many rows changed, so
   * duplicates on the same datetime are all updated together.
   */
  @Override
  public int updateNewsLetterStatus(String date, String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNewsLetterStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Slot 1 is the SET value; a null status writes SQL NULL into every matched row.
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      // Slot 2 is the WHERE value; a null date compares as "datetime = NULL", which is never true,
      // so nothing is updated and 0 is returned.
      if (date == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, date);
      }
      // executeUpdateDelete gives the count of rows the UPDATE touched; for example two rows
      // sharing the date yield 2, and no match yields 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps the shared holder usable for the next call even
      // after an exception in binding or execution.
      __preparedStmtOfUpdateNewsLetterStatus.release(_stmt);
    }
  }

  /**
   * Reads every newsletter row, sorted by datetime descending, and returns them as entities; an
   * empty table gives an empty list, not null.
   */
  @Override
  public List<NewsletterInfoEntity> getAllNewsLetter() {
    final String _sql = "SELECT * FROM app_newsletter_table ORDER BY datetime DESC";
    // The second argument is the number of bind slots, zero here since the SQL has no
    // placeholders; the query object comes from a pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop and reused for every row;
      // getColumnIndexOrThrow throws if a named column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Sizing the list from the row count up front avoids regrowing it while rows are added.
      final List<NewsletterInfoEntity> _result = new ArrayList<NewsletterInfoEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and does
      // not run at all on an empty result.
      while(_cursor.moveToNext()) {
        final NewsletterInfoEntity _item;
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        // Constructor arguments follow the table's column order, _id through status, matching the
        // order the insertion adapter binds.
        _item = new NewsletterInfoEntity(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpHeaderImageURL,_tmpFooterImageURL,_tmpVideoURL,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both run in finally so
      // neither leaks when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every newsletter row joined with its like/comment data, sorted by datetime descending.
   */
  @Override
  public List<NewsLetterItemModel> getAllNewsLetterWithLikeCommentCount() {
    // LEFT JOIN keeps a newsletter row even when no like/comment row shares its datetime; the
    // joined columns are then NULL. If two like/comment rows share one datetime, that newsletter
    // appears twice in the result.
    final String _sql = "SELECT * FROM app_newsletter_table LEFT JOIN app_newsletter_likecomment_table on app_newsletter_table.datetime = app_newsletter_likecomment_table.datetime ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("_id");
      // These three columns come only from the joined like/comment table; for an unmatched
      // newsletter row they hold NULL.
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfDatetime_1 = _cursor.getColumnIndexOrThrow("datetime");
      // The count here is of joined rows, which can exceed the number of newsletters when several
      // like/comment rows share a datetime.
      final List<NewsLetterItemModel> _result = new ArrayList<NewsLetterItemModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsLetterItemModel _item;
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmp_id_1;
        _tmp_id_1 = _cursor.getString(_cursorIndexOfId_1);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final int _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
        final boolean _tmpLikeStatus;
        final int _tmp;
        // likeStatus is read as an integer and any non-zero value means true: 1 gives true, 0
        // gives false.
        _tmp = _cursor.getInt(_cursorIndexOfLikeStatus);
        _tmpLikeStatus = _tmp != 0;
        final String _tmp_datetime;
        _tmp_datetime = _cursor.getString(_cursorIndexOfDatetime_1);
        _item = new NewsLetterItemModel(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpFooterImageURL,_tmpHeaderImageURL,_tmpVideoURL,_tmpStatus,_tmpCommentsCount,_tmpLikeCount,_tmpLikeStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the joined newsletter and like/comment data for one datetime, or null when no
   * newsletter row has that datetime.
   */
  @Override
  public NewsLetterItemModel getNewsLetterInfoWithLikeCommentCount(String date) {
    // The WHERE clause names app_newsletter_table.datetime, so the filter applies to the
    // newsletter side; a newsletter with no like/comment row still matches thanks to the LEFT
    // JOIN.
    final String _sql = "SELECT * FROM app_newsletter_table LEFT JOIN app_newsletter_likecomment_table on app_newsletter_table.datetime = app_newsletter_likecomment_table.datetime WHERE app_newsletter_table.datetime = ?";
    // One bind slot for the single datetime placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and "datetime = NULL" matches nothing, so the method returns null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfDatetime_1 = _cursor.getColumnIndexOrThrow("datetime");
      final NewsLetterItemModel _result;
      // Only the first row is read; if several rows match the date, the rest are ignored.
      // moveToFirst returns false on an empty result, which leads to the null below.
      if(_cursor.moveToFirst()) {
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmp_id_1;
        _tmp_id_1 = _cursor.getString(_cursorIndexOfId_1);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final int _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
        final boolean _tmpLikeStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLikeStatus);
        _tmpLikeStatus = _tmp != 0;
        final String _tmp_datetime;
        _tmp_datetime = _cursor.getString(_cursorIndexOfDatetime_1);
        _result = new NewsLetterItemModel(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpFooterImageURL,_tmpHeaderImageURL,_tmpVideoURL,_tmpStatus,_tmpCommentsCount,_tmpLikeCount,_tmpLikeStatus);
      } else {
        // Null is the only signal of "not found"; callers must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns newsletter rows whose datetime lies between the two bounds, both ends included, sorted
   * by datetime descending.
   */
  @Override
  public List<NewsletterInfoEntity> getFilteredNewsLetter(Long amonthago, Long todayDate) {
    // BETWEEN is inclusive, so rows whose datetime equals either bound are returned; a lower bound
    // greater than the upper bound matches nothing.
    final String _sql = "SELECT * FROM app_newsletter_table WHERE datetime BETWEEN ? AND ? ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Either bound being null makes the BETWEEN test NULL for every row, so the result is an empty
    // list.
    if (amonthago == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bounds are bound as integers while the entity stores datetime as a string, so SQLite's
      // type comparison rules decide which rows fall inside the range.
      _statement.bindLong(_argIndex, amonthago);
    }
    _argIndex = 2;
    if (todayDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, todayDate);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Row mapping below is the same as in getAllNewsLetter; only the WHERE clause differs.
      final List<NewsletterInfoEntity> _result = new ArrayList<NewsletterInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsletterInfoEntity _item;
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item = new NewsletterInfoEntity(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpHeaderImageURL,_tmpFooterImageURL,_tmpVideoURL,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same date-range filter as getFilteredNewsLetter, applied to the newsletter side of the
   * like/comment join.
   */
  @Override
  public List<NewsLetterItemModel> getFilteredNewsLetterWithLikeCommentCount(Long amonthago,
      Long todayDate) {
    // The BETWEEN test names the newsletter table's datetime, so the range selects newsletters,
    // and each keeps its row even with no like/comment match.
    final String _sql = "SELECT * FROM app_newsletter_table LEFT JOIN app_newsletter_likecomment_table on app_newsletter_table.datetime = app_newsletter_likecomment_table.datetime WHERE app_newsletter_table.datetime BETWEEN ? AND ? ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the unjoined version, a null bound yields an empty list because the range test becomes
    // NULL.
    if (amonthago == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, amonthago);
    }
    _argIndex = 2;
    if (todayDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, todayDate);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
      final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfDatetime_1 = _cursor.getColumnIndexOrThrow("datetime");
      // Capacity is the joined row count, which may exceed the newsletters in range when one
      // datetime matches several like/comment rows.
      final List<NewsLetterItemModel> _result = new ArrayList<NewsLetterItemModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsLetterItemModel _item;
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmp_id_1;
        _tmp_id_1 = _cursor.getString(_cursorIndexOfId_1);
        final int _tmpLikeCount;
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final int _tmpCommentsCount;
        _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
        final boolean _tmpLikeStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLikeStatus);
        // Same non-zero-means-true mapping as the other joined reads: a stored 1 becomes true.
        _tmpLikeStatus = _tmp != 0;
        final String _tmp_datetime;
        _tmp_datetime = _cursor.getString(_cursorIndexOfDatetime_1);
        _item = new NewsLetterItemModel(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpFooterImageURL,_tmpHeaderImageURL,_tmpVideoURL,_tmpStatus,_tmpCommentsCount,_tmpLikeCount,_tmpLikeStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds id as an integer and returns the row with that _id, or null when there is none.
   */
  @Override
  public NewsletterInfoEntity getNewsLetterInfo(int id) {
    // The lookup is by _id, whereas the joined single-row read looks rows up by datetime.
    final String _sql = "SELECT * FROM app_newsletter_table WHERE _id = ?";
    // One bind slot, filled with the integer id just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topicType");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPushMessage = _cursor.getColumnIndexOrThrow("pushMessage");
      final int _cursorIndexOfExternalURL = _cursor.getColumnIndexOrThrow("externalURL");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfSubheading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final NewsletterInfoEntity _result;
      // Only the first matching row is mapped; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final String _tmpTopicType;
        _tmpTopicType = _cursor.getString(_cursorIndexOfTopicType);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPushMessage;
        _tmpPushMessage = _cursor.getString(_cursorIndexOfPushMessage);
        final String _tmpExternalURL;
        _tmpExternalURL = _cursor.getString(_cursorIndexOfExternalURL);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpExpiryDate;
        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
        final String _tmpSubheading;
        _tmpSubheading = _cursor.getString(_cursorIndexOfSubheading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURL;
        _tmpHeaderImageURL = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result = new NewsletterInfoEntity(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubheading,_tmpNewsletterBy,_tmpEmployeeId,_tmpCategory,_tmpHeaderImageURL,_tmpFooterImageURL,_tmpVideoURL,_tmpStatus);
      } else {
        // Callers get null rather than an exception when no row has this _id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows whose status equals the given value; the value to match is chosen by the caller.
   */
  @Override
  public int getUnreadNewsLetterCount(String status) {
    // COUNT(*) always yields exactly one row, 0 when nothing matches, so the cursor read below
    // does not depend on the table being non-empty.
    final String _sql = "SELECT COUNT(*) FROM app_newsletter_table WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, and "status = NULL" is never true, so the count is 0 even if rows
    // have a NULL status.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The single count value sits in column 0 of the first row; the 0 fallback applies only if
      // the cursor has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally holds even when reading the
      // count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
