/*
 * Process-wide SQLite helper for the bundle table, where each row is keyed by module name and id.
 * A lazily built singleton caches one writable database. getDatabase reopens that database when it
 * has been closed, and opening retries lock or disk-full errors for up to ten seconds.
 */
package app.rn.store

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.text.TextUtils
import app.AppContext
import reactnative.DbConfig

const val BUNDLE_TABLE_NAME = "bundle"

const val BUNDLE_KEY_ID = "id"

const val BUNDLE_KEY_MODULE_NAME = "module_name"

const val BUNDLE_KEY_VERSION = "version"

const val BUNDLE_KEY_MD5 = "md5"

const val BUNDLE_KEY_DEMOTE = "demote"

const val BUNDLE_KEY_FAIL_URL = "fail_url"

const val BUNDLE_KEY_RESERVE = "reserve"

/**
 * bit 0: hermes flag, bits 1-4: RN version
 */
const val BUNDLE_KEY_BUNDLE_TYPE = "bundle_type"

const val BUNDLE_KEY_ORIGIN_MD5 = "origin_md5"

class BundleDbHelper private constructor(context: Context) : SQLiteOpenHelper(context, "rn-${DbConfig.namePrefix}.db", null, 1) {
    companion object {
        @delegate:SuppressLint("StaticFieldLeak")
        private val instanceLazy by lazy {
            return@lazy BundleDbHelper(AppContext.getInstance())
        }

        fun getSInstance(): BundleDbHelper = instanceLazy

    }

    private var db: SQLiteDatabase? = null

    /**
     * Runs only when the file is first created. IF NOT EXISTS keeps the statement harmless if the
     * table is already there.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        // The composite key lets one module hold several ids. A second row with the same module
        // name and id conflicts, which saveBundle's CONFLICT_REPLACE turns into a replace.
        db!!.execSQL(
                "CREATE TABLE IF NOT EXISTS $BUNDLE_TABLE_NAME (" +
                        "$BUNDLE_KEY_ID VARCHAR, " +
                        "$BUNDLE_KEY_MODULE_NAME VARCHAR, " +
                        "$BUNDLE_KEY_VERSION VARCHAR, " +
                        "$BUNDLE_KEY_MD5 VARCHAR, " +
                        "$BUNDLE_KEY_ORIGIN_MD5 VARCHAR, " +
                        "$BUNDLE_KEY_DEMOTE INTEGER, " +
                        "$BUNDLE_KEY_FAIL_URL VARCHAR, " +
                        "$BUNDLE_KEY_BUNDLE_TYPE INTEGER, " +
                        "$BUNDLE_KEY_RESERVE VARCHAR, " +
                        "PRIMARY KEY($BUNDLE_KEY_MODULE_NAME, $BUNDLE_KEY_ID))")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Lock and disk-full errors are kept and retried every 200 ms, and any other SQLiteException
     * is wrapped and thrown at once. After 10 000 ms the last kept error is wrapped and thrown, so
     * a call can block its thread for about ten seconds.
     */
    private fun getWritableDatabaseWithRetry(): SQLiteDatabase {
        val startTime = SystemClock.uptimeMillis()
        var exception: SQLiteException?
        do {
            try {
                return writableDatabase
            } catch (e: SQLiteException) {
                exception = if (isLockedError(e) || e is SQLiteFullException) {
                    e
                } else {
                    throw SQLiteException("Get writable database $databaseName failed", e)
                }
            }

            val now = SystemClock.uptimeMillis()
            if (now - startTime >= 10 * 1000L) {
                throw SQLiteException("Get writable database $databaseName failed", exception)
            }

            SystemClock.sleep(200L)
        } while (true)
    }


    @SuppressLint("PrivateApi")
    private fun isLockedError(e: SQLiteException): Boolean {
        // An error counts as locked when it or its cause is SQLiteDatabaseLockedException, or when
        // its message contains "lock". The isEmpty check guards the !! against a null message.
        return e is SQLiteDatabaseLockedException || e.cause is SQLiteDatabaseLockedException || !TextUtils.isEmpty(e.message) && e.message!!.contains("lock")
    }

    /**
     * Synchronized so concurrent callers share one cached connection, and a closed cached handle
     * gets replaced by a freshly opened one.
     */
    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        this.db?.let {
            if (it.isOpen) {
                return it
            }
        }
        db = getWritableDatabaseWithRetry()
        return db!!
    }
}
