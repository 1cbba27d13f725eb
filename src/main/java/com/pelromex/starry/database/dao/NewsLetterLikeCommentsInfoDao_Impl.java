/*
 * Stores like and comment counters for newsletters in app_newsletter_likecomment_table, and reads
 * or deletes rows of app_newsletter_table, all through the RoomDatabase passed to the constructor.
 * The constructor builds one insertion adapter, one deletion adapter and four reusable statements
 * up front. Each write method borrows its statement, binds the arguments and runs it inside a
 * transaction that commits only when no exception was thrown. Read methods acquire a pooled query,
 * bind its arguments, map each cursor row column by column into an entity, and then close the
 * cursor and release the query in a finally block. The like-status and counter updates find their
 * rows by datetime text, not by _id.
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
import com.pelromex.starry.database.entity.NewsletterLikeCommentInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NewsLetterLikeCommentsInfoDao on one RoomDatabase. Every field is final and is set
 * once in the constructor, so all calls share the same adapters and statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsLetterLikeCommentsInfoDao_Impl implements NewsLetterLikeCommentsInfoDao {
  // The database that every adapter, statement and query here runs against. It also opens and ends
  // the transaction that wraps each write.
  private final RoomDatabase __db;

  // Binds one entity per execution into the INSERT OR IGNORE for the like/comment table.
  private final EntityInsertionAdapter<NewsletterLikeCommentInfoEntity> __insertionAdapterOfNewsletterLikeCommentInfoEntity;

  // Deletes by _id from app_newsletter_table, the newsletter table, not from the like/comment
  // table that the insert targets.
  private final EntityDeletionOrUpdateAdapter<NewsletterInfoEntity> __deletionAdapterOfNewsletterInfoEntity;

  // A SharedSQLiteStatement compiles its query once and hands that statement out through acquire.
  // Each caller must call release when done, so that later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearAllNewsLetterLikeComment;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNewsLetterLikeStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNewsLetterLikeCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNewsLetterCommentCount;

  // Only creates the adapters and statements. Their SQL comes lazily from createQuery, so nothing
  // is compiled and the database is not touched here.
  public NewsLetterLikeCommentsInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsletterLikeCommentInfoEntity = new EntityInsertionAdapter<NewsletterLikeCommentInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a constraint instead of failing. The
        // existing row stays as it is, and the rest of the batch still goes in.
        return "INSERT OR IGNORE INTO `app_newsletter_likecomment_table`(`_id`,`likeCount`,`commentsCount`,`likeStatus`,`datetime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          NewsletterLikeCommentInfoEntity value) {
        // Placeholders are 1-based and follow the column list: 1 _id, 2 likeCount, 3
        // commentsCount, 4 likeStatus, 5 datetime. One compiled statement is reused for every
        // entity in a batch, so each nullable field binds NULL explicitly. Otherwise a slot would
        // keep the previous entity's value.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2,value.getLikeCount());
        }
        if (value.getCommentsCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3,value.getCommentsCount());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        // getAllNewsLetterLikeComment turns it back with != 0.
        _tmp = value.getLikeStatus() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getDatetime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDatetime());
        }
      }
    };
    this.__deletionAdapterOfNewsletterInfoEntity = new EntityDeletionOrUpdateAdapter<NewsletterInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // A null _id binds NULL, and _id = NULL is never true in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `app_newsletter_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsletterInfoEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
      }
    };
    this.__preparedStmtOfClearAllNewsLetterLikeComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of the like/comment table is removed, but the table
        // itself stays.
        final String _query = "DELETE FROM app_newsletter_likecomment_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNewsLetterLikeStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose datetime equals the bound text is updated, not just one. The caller
        // learns how many rows matched from the returned count.
        final String _query = "UPDATE app_newsletter_likecomment_table SET likeStatus = ? WHERE  datetime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNewsLetterLikeCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_newsletter_likecomment_table SET likeCount = ? WHERE  datetime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNewsLetterCommentCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_newsletter_likecomment_table SET commentsCount = ? WHERE  datetime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAllNewsLetterCommentLike(final List<NewsletterLikeCommentInfoEntity> newsletterInfoEntities) {
    // The whole batch runs in one transaction. If any row throws, setTransactionSuccessful is
    // never reached, and endTransaction rolls back every row already inserted from the list.
    __db.beginTransaction();
    try {
      // insert walks the list and runs the shared statement once per entity. An empty list commits
      // a transaction that changes nothing.
      __insertionAdapterOfNewsletterLikeCommentInfoEntity.insert(newsletterInfoEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewsLetter(final NewsletterInfoEntity newsletterInfoEntity) {
    __db.beginTransaction();
    try {
      // handle binds the entity's _id, runs the DELETE and returns the number of affected rows,
      // which is discarded here.
      __deletionAdapterOfNewsletterInfoEntity.handle(newsletterInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllNewsLetterLikeComment() {
    // The statement is acquired before the transaction opens, so the finally block can always
    // release it, whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNewsLetterLikeComment.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but dropped, so callers
      // cannot tell an empty table from a full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllNewsLetterLikeComment.release(_stmt);
    }
  }

  @Override
  public int updateNewsLetterLikeStatus(final String datetime, final Boolean statusLike) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNewsLetterLikeStatus.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is the new likeStatus in SET, and placeholder 2 is the datetime in WHERE.
      // This order has to match the query text.
      int _argIndex = 1;
      // The Boolean is first mapped to an Integer so that null stays null: true gives 1 and false
      // gives 0. A null Boolean binds SQL NULL into likeStatus instead of failing on unboxing.
      final Integer _tmp;
      if (statusLike == null) {
        _tmp = null;
      } else {
        _tmp = statusLike ? 1 : 0;
      }
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _argIndex = 2;
      // A null datetime binds NULL, and datetime = NULL matches no row, so the method returns 0.
      if (datetime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, datetime);
      }
      // executeUpdateDelete returns the number of rows changed. For example, three rows sharing
      // one datetime give 3, and an unknown datetime gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is ended and the
      // statement released before the caller gets the count.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNewsLetterLikeStatus.release(_stmt);
    }
  }

  @Override
  public int updateNewsLetterLikeCount(final String datetime, final String likecount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNewsLetterLikeCount.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is the new likeCount and placeholder 2 is the datetime. Swapping them would
      // write the datetime text into the count for rows matching the count text.
      int _argIndex = 1;
      if (likecount == null) {
        _stmt.bindNull(_argIndex);
      } else {
        // likecount is bound as text exactly as given. A null binds NULL and clears the count on
        // every matched row.
        _stmt.bindString(_argIndex, likecount);
      }
      _argIndex = 2;
      if (datetime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, datetime);
      }
      // The result is the number of rows whose datetime matched, and 0 when none did.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNewsLetterLikeCount.release(_stmt);
    }
  }

  @Override
  public int updateNewsLetterCommentCount(final String datetime, final String commentCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNewsLetterCommentCount.acquire();
    __db.beginTransaction();
    try {
      // The same binding order as the like-count update: the new commentsCount comes first, then
      // the datetime used in WHERE.
      int _argIndex = 1;
      if (commentCount == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, commentCount);
      }
      _argIndex = 2;
      if (datetime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, datetime);
      }
      // Several rows sharing a datetime all receive the same comment count, and the returned
      // number reflects that.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNewsLetterCommentCount.release(_stmt);
    }
  }

  @Override
  public List<NewsletterLikeCommentInfoEntity> getAllNewsLetterLikeComment() {
    // Rows come out newest first by datetime, compared as the values are stored. The query has no
    // placeholders, so the pooled query below takes 0 arguments.
    final String _sql = "SELECT * FROM app_newsletter_likecomment_table ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, instead of returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentsCount");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      // getCount sizes the list up front so it does not regrow while rows are added. An empty
      // table gives an empty list, never null.
      final List<NewsletterLikeCommentInfoEntity> _result = new ArrayList<NewsletterLikeCommentInfoEntity>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and reports whether
      // a row exists.
      while(_cursor.moveToNext()) {
        final NewsletterLikeCommentInfoEntity _item;
        final String _tmp_id;
        _tmp_id = _cursor.getString(_cursorIndexOfId);
        final Integer _tmpLikeCount;
        // isNull is checked first because getInt has no way to express NULL. This keeps a missing
        // count as null instead of turning it into 0.
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        final boolean _tmpLikeStatus;
        final int _tmp_LikeStatus;
        _tmp_LikeStatus = _cursor.getInt(_cursorIndexOfLikeStatus);
        // Any nonzero value reads as true: stored values 1 and 2 both become true, and only 0
        // becomes false.
        _tmpLikeStatus = _tmp_LikeStatus != 0;
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        _item = new NewsletterLikeCommentInfoEntity(_tmp_id,_tmpLikeCount,_tmpCommentCount,_tmpLikeStatus,_tmpDatetime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally stops both from leaking when
      // mapping throws partway.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsletterInfoEntity> getFilteredNewsLetter(final Long dateStart, final Long dateEnd) {
    // BETWEEN is inclusive at both ends. With dateStart 100 and dateEnd 200, rows at exactly 100
    // and 200 are included, and a start greater than the end matches nothing. A null bound makes
    // the comparison NULL, so that also returns an empty list.
    final String _sql = "SELECT * FROM app_newsletter_table WHERE datetime BETWEEN ? AND ? ORDER BY datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (dateStart == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, dateStart);
    }
    _argIndex = 2;
    if (dateEnd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, dateEnd);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // This column lookup is repeated in getNewsLetterInfo. A column added to
      // app_newsletter_table has to be read in both methods.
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
      final int _cursorIndexOfSubHeading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("status");
      final List<NewsletterInfoEntity> _result = new ArrayList<NewsletterInfoEntity>(_cursor.getCount());
      // Each row is read entirely as strings, including datetime and the status column, and
      // becomes one entity in result order.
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
        final String _tmpSubHeading;
        _tmpSubHeading = _cursor.getString(_cursorIndexOfSubHeading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURl;
        _tmpHeaderImageURl = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpReadStatus;
        _tmpReadStatus = _cursor.getString(_cursorIndexOfRead);
        // The arguments follow the constructor's parameter order. All eighteen are Strings, so
        // reordering either side compiles without error but silently swaps fields.
        _item = new NewsletterInfoEntity(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubHeading,_tmpNewsletterBy,_tmpEmpId,_tmpCategory,_tmpHeaderImageURl,_tmpFooterImageURL,_tmpVideoURL,_tmpReadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsletterInfoEntity getNewsLetterInfo(final int newsId) {
    final String _sql = "SELECT * FROM app_newsletter_table WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // newsId is bound as an integer into the single placeholder, which compares against _id.
    _statement.bindLong(_argIndex, newsId);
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
      final int _cursorIndexOfSubHeading = _cursor.getColumnIndexOrThrow("subheading");
      final int _cursorIndexOfNewsletterBy = _cursor.getColumnIndexOrThrow("newsletterBy");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employeeId");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfHeaderImageURL = _cursor.getColumnIndexOrThrow("headerImageURL");
      final int _cursorIndexOfFooterImageURL = _cursor.getColumnIndexOrThrow("footerImageURL");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("status");
      final NewsletterInfoEntity _result;
      // Only the first row is mapped, and any further rows are ignored. An empty result returns
      // null, so callers must check for null before using the entity.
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
        final String _tmpSubHeading;
        _tmpSubHeading = _cursor.getString(_cursorIndexOfSubHeading);
        final String _tmpNewsletterBy;
        _tmpNewsletterBy = _cursor.getString(_cursorIndexOfNewsletterBy);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpHeaderImageURl;
        _tmpHeaderImageURl = _cursor.getString(_cursorIndexOfHeaderImageURL);
        final String _tmpFooterImageURL;
        _tmpFooterImageURL = _cursor.getString(_cursorIndexOfFooterImageURL);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        final String _tmpReadStatus;
        _tmpReadStatus = _cursor.getString(_cursorIndexOfRead);
        _result = new NewsletterInfoEntity(_tmp_id,_tmpTopicType,_tmpTopic,_tmpTitle,_tmpPushMessage,_tmpExternalURL,_tmpImageURL,_tmpDatetime,_tmpSender,_tmpExpiryDate,_tmpSubHeading,_tmpNewsletterBy,_tmpEmpId,_tmpCategory,_tmpHeaderImageURl,_tmpFooterImageURL,_tmpVideoURL,_tmpReadStatus);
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
  public int getUnreadNewsLetterCount(final String status) {
    // A null status binds NULL, and status = NULL matches nothing, so the count is 0.
    final String _sql = "SELECT COUNT(*) FROM app_newsletter_table WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row. The else branch returning 0 only guards against an
      // empty cursor.
      if(_cursor.moveToFirst()) {
        // Column 0 is the single COUNT(*) value. For example, five rows with the given status
        // return 5.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
