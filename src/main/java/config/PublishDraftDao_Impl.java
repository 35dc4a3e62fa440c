/*
 * Saves and removes publish drafts in the publishDraftEntity table. The constructor builds two
 * reusable statements on the given database: an insertion adapter for whole entities and a delete
 * keyed by id and business type. insertDraft and deleteDraft are suspending calls that each open
 * their own transaction, run one statement and complete with Unit. The database passed in must
 * contain this table with these columns.
 */
package config;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity;
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implementation of {@link PublishDraftDao} in the form Room's annotation processor generates it:
 * the SQL of each annotation, values bound as parameters (state and res_data through the
 * converters named on AbsPublishDraftBase), every call run through CoroutinesRoom.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PublishDraftDao_Impl implements PublishDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PublishDraftEntity> __insertionAdapterOfPublishDraftEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDraft;

  public PublishDraftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses its compiled INSERT across calls; bind fills columns 1 to 8 in the same
    // order as the column list in the SQL.
    this.__insertionAdapterOfPublishDraftEntity = new EntityInsertionAdapter<PublishDraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a draft that clashes with a stored row on a key or unique constraint
        // overwrites that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `publishDraftEntity` (`id`,`biz_type`,`sub_biz_type`,`user_id`,`state`,`res_data`,`update_time`,`data_json`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PublishDraftEntity entity) {
        // bindString fails on a null value, so these four getters must return non-null strings;
        // only columns 6 and 8 check for null.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getBizType());
        statement.bindString(3, entity.getSubBizType());
        statement.bindString(4, entity.getUserId());
        // The state is stored as the int the converter returns, so rows already on disk are only
        // read back correctly while that mapping stays the same.
        final int _tmp = PublishDraftState.Converters2.toOrdinal(entity.getState());
        statement.bindLong(5, _tmp);
        final String _tmp_1 = PublishResConverter.toJson(entity.getResData());
        // A null from the JSON converter is stored as SQL NULL rather than as a string.
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        statement.bindLong(7, entity.getUpdateTime());
        if (entity.getDataJson() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDataJson());
        }
      }
    };
    // A row is removed only when both id and biz_type match, so the same id stored under another
    // business type is kept.
    this.__preparedStmtOfDeleteDraft = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete from publishDraftEntity where id = ? and biz_type = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertDraft(final PublishDraftEntity draft,
      final Continuation<? super Unit> $completion) {
    // The true argument asks CoroutinesRoom to run the callable as a transaction; the explicit
    // begin and end calls below decide whether the insert is committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPublishDraftEntity.insert(draft);
          // Only this call makes endTransaction commit. If insert throws, this line is skipped and
          // endTransaction rolls the row back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteDraft(final String bizType, final String id,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraft.acquire();
        // Placeholder 1 is the id and placeholder 2 the business type, following the order in the
        // SQL, which is the reverse of the method's parameter order.
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        _argIndex = 2;
        _stmt.bindString(_argIndex, bizType);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The shared statement is released even when the delete throws, so the next deleteDraft
          // can acquire it again.
          __preparedStmtOfDeleteDraft.release(_stmt);
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returning no converter classes means nothing has to be registered on the database for this
    // DAO; its converters are called statically.
    return Collections.emptyList();
  }
}
