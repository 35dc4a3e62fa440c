/*
 * Reads and writes webappinfo rows as WebResInfo objects through the handle from WebCacheDbHelper.
 * Every method catches SQLiteException and prints it, so callers get an empty list, an empty set,
 * null or a silent no-op instead of an error. Cursors are handed to closeCursor from the base
 * class in a finally block. Deletion by app id runs its query and its delete inside one
 * transaction.
 */
package web.cache

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.db.DatabaseTaskBase
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

class WebResDao(private val database: WebCacheDbHelper) : DatabaseTaskBase() {
    fun getWritableDatabase(): SQLiteDatabase {
        return database.getDatabase()
    }

    /**
     * Columns are looked up by name, so column order does not matter. is_pre_load becomes true
     * only for the value 1.
     */
    private fun toWebResInfo(cursor: Cursor): WebResInfo {
        val info = WebResInfo()
        info.resID = cursor.getString(cursor.getColumnIndex("res_id"))
        info.resVersion = cursor.getString(cursor.getColumnIndex("res_version"))
        info.fullUrl = cursor.getString(cursor.getColumnIndex("full_url"))
        info.fullMd5 = cursor.getString(cursor.getColumnIndex("md5"))
        info.appID = cursor.getString(cursor.getColumnIndex("app_id"))
        info.state = cursor.getInt(cursor.getColumnIndex("state"))
        info.isNeedPreload = cursor.getInt(cursor.getColumnIndex("is_pre_load")) == 1
        return info
    }

    fun getPreloadResources(): List<WebResInfo> {
        val resources = ArrayList<WebResInfo>()
        var cursor: Cursor? = null
        try {
            // Only rows flagged 1 are returned; insertResInfo stores the Boolean flag, which
            // SQLite keeps as 1 or 0.
            cursor = getWritableDatabase().rawQuery("SELECT * FROM webappinfo WHERE is_pre_load=1", null)
            while (cursor.moveToNext()) {
                resources.add(toWebResInfo(cursor))
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return resources
    }

    fun deleteByAppId(appId: String): Set<String> {
        val resIds: MutableSet<String> = HashSet() // 收集 Resource Id
        var cursor: Cursor? = null
        try {
            // Reading the ids and deleting the rows in one transaction makes the returned ids
            // match the deleted rows. Without setTransactionSuccessful, endTransaction rolls the
            // delete back.
            getWritableDatabase().beginTransaction()
            try {
                // query all res_id for this appId
                cursor = getWritableDatabase().rawQuery(
                    "SELECT res_id FROM webappinfo WHERE app_id=?",
                    arrayOf(appId)
                )
                while (cursor.moveToNext()) {
                    val urls = cursor.getString(0)
                    resIds.add(urls)
                }
                // delete res by app id
                getWritableDatabase().delete("webappinfo", "app_id=?", arrayOf(appId))
                getWritableDatabase().setTransactionSuccessful() // 事务提交
            } finally {
                // This always runs, so the transaction is never left open, even when the query or
                // the delete throws.
                getWritableDatabase().endTransaction()
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return resIds
    }

    fun insertResInfo(resInfo: WebResInfo) {
        try {
            val values = ContentValues()
            values.put("res_id", resInfo.resID)
            values.put("res_version", resInfo.resVersion)
            values.put("full_url", resInfo.fullUrl)
            values.put("md5", resInfo.fullMd5)
            values.put("app_id", resInfo.appID)
            values.put("state", resInfo.state)
            values.put("is_pre_load", resInfo.isNeedPreload)
            // CONFLICT_REPLACE overwrites a conflicting row rather than failing the insert.
            getWritableDatabase().insertWithOnConflict(
                "webappinfo",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    fun getResInfo(resId: String): WebResInfo? {
        var cursor: Cursor? = null
        try {
            cursor = getWritableDatabase().rawQuery("SELECT * FROM webappinfo WHERE res_id=?", arrayOf(resId))
            // Only the first matching row is returned when several share the same res_id.
            if (cursor.moveToNext()) {
                return toWebResInfo(cursor)
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return null
    }

    fun clearAll() {
        try {
            getWritableDatabase().delete("webappinfo", null, null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    fun deleteByResIds(resIds: Set<String>) {
        try {
            // single quotes are doubled so each res id stays one string literal
            val quoted = resIds.joinToString { "'${it.replace("'", "''")}'" }
            getWritableDatabase().delete("webappinfo", "res_id IN ($quoted)", null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }
}
