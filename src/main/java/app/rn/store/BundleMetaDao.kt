/*
 * Maps BundleMetaInfo objects to and from rows of the bundle table over the shared BundleDbHelper
 * connection. saveBundle writes every column, and both queries read rows back through one reader
 * that unpacks the bundle type. Every method catches SQLiteException: saves return false, deletes
 * return -1, and queries return what was read so far or null.
 */
package app.rn.store

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.db.DatabaseTaskBase
import app.reactnative.update.UpdateLogger
import app.util4.AppUtils
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

object BundleMetaDao : DatabaseTaskBase() {
    /**
     * Reads the row the cursor currently points at, so the caller must already have moved the
     * cursor onto a row.
     */
    private fun readBundleMeta(cursor: Cursor): BundleMetaInfo {
        return BundleMetaInfo().apply {
            id = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_ID))
            moduleName = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_MODULE_NAME))
            version = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_VERSION))
            fullMd5 = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_MD5))
            originMd5 = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_ORIGIN_MD5))
            isDemote = cursor.getInt(cursor.getColumnIndex(BUNDLE_KEY_DEMOTE)) == 1
            failUrl = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_FAIL_URL))
            val bundleType = cursor.getInt(cursor.getColumnIndex(BUNDLE_KEY_BUNDLE_TYPE))
            // bundle_type is unpacked here: 13 (binary 1101) gives isHermes true, and 13 shr 1 =
            // 6, masked with 0xf, gives RN version 6.
            isHermes = bundleType % 2 == 1
            bundleRnVersion = bundleType shr 1 and 0xf
            reserve = cursor.getString(cursor.getColumnIndex(BUNDLE_KEY_RESERVE))
        }
    }

    /**
     * Inverse of the unpacking in readBundleMeta: hermes with version 6 gives 1 + 12 = 13. A
     * version above 15 lands in bits the reader masks away, so 16 reads back as 0.
     */
    private fun packBundleType(bundle: BundleMetaInfo): Int = (if (bundle.isHermes) 1 else 0) + (bundle.bundleRnVersion shl 1)

    fun saveBundle(bundle: BundleMetaInfo): Boolean {
        return try {
            val cv = ContentValues()
            cv.put(BUNDLE_KEY_ID, bundle.id)
            cv.put(BUNDLE_KEY_MODULE_NAME, bundle.moduleName)
            cv.put(BUNDLE_KEY_VERSION, bundle.version)
            cv.put(BUNDLE_KEY_MD5, bundle.fullMd5)
            cv.put(BUNDLE_KEY_DEMOTE, if (bundle.isDemote) 1 else 0)
            cv.put(BUNDLE_KEY_FAIL_URL, bundle.failUrl)
            cv.put(BUNDLE_KEY_RESERVE, bundle.reserve)
            cv.put(BUNDLE_KEY_BUNDLE_TYPE, packBundleType(bundle))
            cv.put(BUNDLE_KEY_ORIGIN_MD5, bundle.originMd5)
            // In debuggable builds, the first row found for the module name is overwritten in
            // place, its id included. This returns true only if update changed a row, and it skips
            // the insert below.
            if (AppUtils.isDebuggable()) {
                findBundle(bundle.moduleName)?.let {
                    return getDb().update(BUNDLE_TABLE_NAME, cv, "$BUNDLE_KEY_ID = ? AND $BUNDLE_KEY_MODULE_NAME = ?", arrayOf(it.id, bundle.moduleName)) > 0
                }
            }
            // A row with the same module name and id is replaced, while a new id adds another row
            // for the module. insertWithOnConflict gives -1 on failure, so that case yields false.
            getDb().insertWithOnConflict(BUNDLE_TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE) > 0
        } catch (e: SQLiteException) {
            e.printStackTrace()
            false
        }

    }

    @JvmOverloads
    fun deleteBundle(id: String, name: String, src: String = "normal") : Int{
        UpdateLogger.report(
            "deleteDb",
            mutableMapOf("id" to id, "name" to name, "src" to src)
        )
        return try {
            getDb().delete(BUNDLE_TABLE_NAME, "$BUNDLE_KEY_ID=? AND $BUNDLE_KEY_MODULE_NAME=?", arrayOf("$id", name))
            1
        } catch (ex: SQLiteException) {
            showError(ex)
            ex.printStackTrace()
            -1
        }
    }

    fun listBundles(): List<BundleMetaInfo> {
        val ret = mutableListOf<BundleMetaInfo>()
        var cursor: Cursor? = null
        try {
            cursor = getDb().rawQuery("SELECT * FROM $BUNDLE_TABLE_NAME", null)
            while (cursor.moveToNext()) {
                ret.add(readBundleMeta(cursor))
            }
        } catch (ex: SQLiteException) {
            ex.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return ret
    }

    /**
     * Takes the first row the query yields for the module name, and SQL fixes no order among
     * several ids. Returns null when no row exists or on error.
     */
    fun findBundle(name: String): BundleMetaInfo? {
        var info: BundleMetaInfo? = null
        var cursor: Cursor? = null
        try {
            cursor = getDb().rawQuery("SELECT * FROM $BUNDLE_TABLE_NAME WHERE $BUNDLE_KEY_MODULE_NAME=?", arrayOf(name))

            if (cursor.moveToNext()) {
                info = readBundleMeta(cursor)
            }
        } catch (ex: SQLiteException) {
            ex.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return info
    }

    /**
     * Asks for the connection on every call, so a handle that has been closed gets reopened by
     * getDatabase.
     */
    fun getDb(): SQLiteDatabase = BundleDbHelper.getSInstance().getDatabase()
}
