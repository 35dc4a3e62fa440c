/*
 * Keeps MsgCardInfo profile cards in the Room table msgCard. insert writes one card with INSERT OR
 * REPLACE, loadAll reads every row back into MsgCardInfo objects, and deleteByImAccIds removes the
 * rows whose imAccId is in a given list. Each public method returns CoroutinesRoom.execute with
 * the caller's Continuation, so from Kotlin it is a suspend call. Both writes pass true as the
 * transaction flag and run between beginTransaction and endTransaction; the read passes false and
 * a cancellation signal. All methods share one RoomDatabase, and the insert also uses the single
 * insertion adapter built in the constructor.
 */
package msgcard;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.netease.cheers.message.impl.message.card.MsgCardInfo;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implementation of {@link MsgCardDao} in the form Room's annotation processor generates it: the
 * SQL of each annotation, values bound as parameters, every call run through CoroutinesRoom.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MsgCardDao_Impl implements MsgCardDao {
  private final RoomDatabase __db;

  // Built once and reused for every insert; it compiles the SQL from createQuery and fills each
  // statement through bind.
  private final EntityInsertionAdapter<MsgCardInfo> __insertionAdapterOfMsgCardInfo;

  public MsgCardDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgCardInfo = new EntityInsertionAdapter<MsgCardInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing one on a unique constraint
        // replaces it instead of failing; the eleven placeholders are filled at indexes 1 to 11 in
        // exactly this column order.
        return "INSERT OR REPLACE INTO `msgCard` (`imAccId`,`userId`,`gender`,`height`,`weight`,`birthday`,`job`,`city`,`signature`,`pics`,`labels`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MsgCardInfo entity) {
        // imAccId is bound with no null check, so a card must carry one; the nullable text columns
        // below bind SQL NULL instead.
        statement.bindString(1, entity.getImAccId());
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        // The four number columns are always bound as integers; the int getters widen to long for
        // bindLong.
        statement.bindLong(3, entity.getGender());
        statement.bindLong(4, entity.getHeight());
        statement.bindLong(5, entity.getWeight());
        statement.bindLong(6, entity.getBirthday());
        if (entity.getJob() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getJob());
        }
        if (entity.getCity() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCity());
        }
        if (entity.getSignature() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSignature());
        }
        if (entity.getPics() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPics());
        }
        if (entity.getLabels() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLabels());
        }
      }
    };
  }

  @Override
  public Object insert(final MsgCardInfo msgCard, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The insert is all or nothing: endTransaction commits only after setTransactionSuccessful
        // has run, so if insert throws, the change is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMsgCardInfo.insert(msgCard);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadAll(final Continuation<? super List<MsgCardInfo>> $completion) {
    final String _sql = "select * from msgCard ";
    // A query with 0 arguments taken from Room's statement pool; it must be released once the read
    // is over, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MsgCardInfo>>() {
      @Override
      @NonNull
      public List<MsgCardInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow
          // throws if any of the eleven columns is missing from the table.
          final int _cursorIndexOfImAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "imAccId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfPics = CursorUtil.getColumnIndexOrThrow(_cursor, "pics");
          final int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "labels");
          // The list is sized from the row count; an empty table gives an empty list, never null.
          final List<MsgCardInfo> _result = new ArrayList<MsgCardInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MsgCardInfo _item;
            final String _tmpImAccId;
            // imAccId is read without an isNull check, matching the insert's non-null binding; the
            // nullable text columns turn SQL NULL back into null.
            _tmpImAccId = _cursor.getString(_cursorIndexOfImAccId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final long _tmpBirthday;
            _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
            final String _tmpJob;
            if (_cursor.isNull(_cursorIndexOfJob)) {
              _tmpJob = null;
            } else {
              _tmpJob = _cursor.getString(_cursorIndexOfJob);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpPics;
            if (_cursor.isNull(_cursorIndexOfPics)) {
              _tmpPics = null;
            } else {
              _tmpPics = _cursor.getString(_cursorIndexOfPics);
            }
            final String _tmpLabels;
            if (_cursor.isNull(_cursorIndexOfLabels)) {
              _tmpLabels = null;
            } else {
              _tmpLabels = _cursor.getString(_cursorIndexOfLabels);
            }
            // The arguments follow the same column order as the insert, so a field added to
            // MsgCardInfo has to be added in step in both places.
            _item = new MsgCardInfo(_tmpImAccId,_tmpUserId,_tmpGender,_tmpHeight,_tmpWeight,_tmpBirthday,_tmpJob,_tmpCity,_tmpSignature,_tmpPics,_tmpLabels);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when reading fails, so the cursor is always closed and the pooled statement
          // is returned.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByImAccIds(final List<String> ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL is built on each call because the IN list has one placeholder per id; for
        // example, three ids give "delete from msgCard where imAccId in (?,?,?)", with the ids
        // bound at 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from msgCard where imAccId in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          // A null id binds NULL, and imAccId IN (NULL) is never true, so that entry deletes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled before the transaction starts, but the delete itself runs
        // inside it and is committed only once setTransactionSuccessful has been reached.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column is a plain string or integer.
    return Collections.emptyList();
  }
}
