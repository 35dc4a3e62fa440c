/*
 * Stores drafts in the draft table of a Room database. insert writes one Draft row or replaces a
 * conflicting one, deleteByImAccId removes the rows with a given imAccId, and getAll reads every
 * row back into Draft objects. The constructor builds the insertion adapter and the delete
 * statement once around the shared RoomDatabase, and each call reuses them. Writes run inside a
 * transaction; the read runs without one but with a cancellation signal. Each method takes a
 * Continuation and returns through CoroutinesRoom.execute, so Kotlin code calls them as suspend
 * functions.
 */
package com.netease.live.im.contact.list.draft;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implementation of {@link DraftDao} in the form Room's annotation processor generates it: the
 * SQL of each annotation, values bound as parameters, every call run through CoroutinesRoom.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DraftDao_Impl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByImAccId;

  public DraftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a save that conflicts with an existing row overwrite it instead of
        // failing, so callers need no delete before re-saving. The six placeholders follow the
        // column order used by bind below.
        return "INSERT OR REPLACE INTO `draft` (`imAccId`,`content`,`sessionType`,`lastSaveTime`,`referMsgId`,`referContent`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Draft entity) {
        // Only the two refer fields get a null check below; imAccId and content are bound as they
        // are, and the int sessionType is widened to a long.
        statement.bindString(1, entity.getImAccId());
        statement.bindString(2, entity.getContent());
        statement.bindLong(3, entity.getSessionType());
        statement.bindLong(4, entity.getLastSaveTime());
        // A missing reference is stored as SQL NULL, which getAll turns back into null.
        if (entity.getReferMsgId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReferMsgId());
        }
        if (entity.getReferContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getReferContent());
        }
      }
    };
    // The delete SQL is compiled once and handed out through acquire and release, so repeated
    // deletes reuse it.
    this.__preparedStmtOfDeleteByImAccId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from draft where imAccId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Draft draft, final Continuation<? super Unit> $completion) {
    // The true flag tells CoroutinesRoom that this block writes inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDraft.insert(draft);
          // This is reached only when the insert returns. If the insert throws, endTransaction in
          // the finally block rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByImAccId(final String imAccId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. The outer finally
        // releases it even when the delete or the transaction fails, which leaves the shared
        // statement usable by the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByImAccId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, imAccId);
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is discarded, so deleting an id that has no row is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByImAccId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<Draft>> $completion) {
    // With no placeholders, acquire takes 0 arguments. Since there is no ORDER BY, the list comes
    // back in whatever order SQLite returns the rows.
    final String _sql = "select * from draft ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction for this read. The cancellation signal lets a cancelled coroutine
    // stop the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Draft>>() {
      @Override
      @NonNull
      public List<Draft> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are found by name once before the loop; a missing column throws instead
          // of letting a wrong field be read.
          final int _cursorIndexOfImAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "imAccId");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
          final int _cursorIndexOfLastSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSaveTime");
          final int _cursorIndexOfReferMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "referMsgId");
          final int _cursorIndexOfReferContent = CursorUtil.getColumnIndexOrThrow(_cursor, "referContent");
          // The list is presized to the row count, and an empty table gives an empty list rather
          // than null.
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Draft _item;
            final String _tmpImAccId;
            _tmpImAccId = _cursor.getString(_cursorIndexOfImAccId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final int _tmpSessionType;
            _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
            final long _tmpLastSaveTime;
            _tmpLastSaveTime = _cursor.getLong(_cursorIndexOfLastSaveTime);
            final String _tmpReferMsgId;
            // The refer columns are tested for NULL first, so a draft without a reference keeps
            // null in both refer fields.
            if (_cursor.isNull(_cursorIndexOfReferMsgId)) {
              _tmpReferMsgId = null;
            } else {
              _tmpReferMsgId = _cursor.getString(_cursorIndexOfReferMsgId);
            }
            final String _tmpReferContent;
            if (_cursor.isNull(_cursorIndexOfReferContent)) {
              _tmpReferContent = null;
            } else {
              _tmpReferContent = _cursor.getString(_cursorIndexOfReferContent);
            }
            _item = new Draft(_tmpImAccId,_tmpContent,_tmpSessionType,_tmpLastSaveTime,_tmpReferMsgId,_tmpReferContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, whether reading succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps directly to a string or a number.
    return Collections.emptyList();
  }
}
