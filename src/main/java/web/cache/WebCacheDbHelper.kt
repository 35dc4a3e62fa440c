/*
 * Opens the SQLite file web_cache_info.db, version 1, which holds the single webappinfo table.
 * getDatabase hands out one cached handle and reopens it only after it has been closed; it is
 * synchronized, so concurrent callers never open two handles. Opening retries lock and disk-full
 * errors every 200 ms for up to ten seconds, then rethrows the error wrapped with the database
 * name.
 */
package web.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock

class WebCacheDbHelper(context: Context) : SQLiteOpenHelper(
    context, Companion.DATABASE_NAME, null, Companion.DATABASE_VERSION
) {
    /**
     * Shared by every caller of getDatabase; it is replaced only when it is null or closed.
     */
    private var mDatabase: SQLiteDatabase? = null

    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        if (mDatabase == null || !mDatabase?.isOpen!!) {
            mDatabase = openDatabase()
        }
        return mDatabase!!
    }

    /**
     * IF NOT EXISTS means that running this against an existing table leaves it unchanged.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        val CREATE_APP_INFO_TABLE: String =
                "CREATE TABLE IF NOT EXISTS webappinfo (res_id VARCHAR, res_version VARCHAR, md5 VARCHAR, full_url VARCHAR, app_id VARCHAR, state INTEGER, is_pre_load, INTEGER)"
        db?.execSQL(CREATE_APP_INFO_TABLE)

    }

    /**
     * Nothing is migrated while the version stays at 1.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val DATABASE_NAME: String = "web_cache_info.db"
        private const val DATABASE_VERSION: Int = 1
        private const val LOAD_TIMEOUT_MS: Int = 10 * 1000
    }

    private fun openDatabase(): SQLiteDatabase {
        val beginTime = SystemClock.uptimeMillis()
        do {
            try {
                return writableDatabase
            } catch (ex: SQLiteException) {
                // Only lock or full errors are retried within the window. For example, a lock
                // error 9.9 s in sleeps 200 ms and tries again, and a failure after 10 s throws.
                if ((isLockedError(ex) || ex is SQLiteFullException)
                    && SystemClock.uptimeMillis() - beginTime < LOAD_TIMEOUT_MS
                ) {
                    SystemClock.sleep(200)
                    continue
                }
                throw SQLiteException(
                    String.format(
                        "Get writable database %s failed",
                        databaseName
                    ), ex
                )
            }
        } while (true)
    }

    /**
     * A lock is detected by the exception's type, by its cause's type, or by "lock" appearing
     * anywhere in its message.
     */
    private fun isLockedError(ex: SQLiteException): Boolean {
        return (ex is SQLiteDatabaseLockedException
                || ex.cause is SQLiteDatabaseLockedException
                || ex.message?.contains("lock") == true)
    }
}
