/*
 * Stores and reads typed values in plain Android SharedPreferences, selected by file name and a
 * multi-process flag. Reads pass through getSafe to getValue, and writes pass through put or
 * putSafe to dispatchPut. Both choose a per-type helper from the type tag and use the key returned
 * by resolveKey. Every helper fetches the preferences again from SharedPreferenceProvider, and the
 * class keeps no state apart from the enable filter. In a debuggable build, persistence errors are
 * rethrown. In other builds they are returned inside a PersistenceResult, together with the
 * default value or false.
 */
package app.kv

import android.content.SharedPreferences
import app.log2.DebugLog
import app.prefs.PersistenceFacade
import app.prefs.PrefsImpl
import app.util4.AppUtils
import app.util4.SharedPreferenceProvider
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult
import prefs.ListenableSharedPreferences

class SharedPreferencesStrategy : PersistenceProvider {

    // Rejects every provider until another check is set.
    private var filter: (PersistenceProvider) -> Boolean = RejectAllFilter

    /**
     * Delegates to getSafe, so get and getSafe behave the same way.
     */
    override fun <T> get(key: String, fileName: String, isMultiProcess: Boolean, defaultData: T, type: String): PersistenceResult<T?> =
        getSafe(key, fileName, isMultiProcess, defaultData, type)

    override fun registerFileListener(fileName: String, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        getPreferences(fileName, isMultiProcess).unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * A PersistenceException here comes from getValue when the type tag is unknown. Release builds
     * then return defaultData together with the error instead of failing.
     */
    override fun <T> getSafe(key: String, fileName: String, isMultiProcess: Boolean, defaultData: T, type: String): PersistenceResult<T?> = try {
        PersistenceResult.create(getValue(key, fileName, isMultiProcess, defaultData, type))
    } catch (error: PersistenceException) {
        if (AppUtils.isDebuggable()) {
            throw error
        }
        PersistenceResult.create(defaultData, error)
    }

    /**
     * Uses apply, so the clear reaches memory at once and is written to disk later.
     */
    override fun clear(fileName: String, isMultiProcess: Boolean) {
        getPreferences(fileName, isMultiProcess).edit().clear().apply()
    }

    override fun unregisterListener(
        persistencePref: PrefsImpl,
        isMultiProcess: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        getPreferences(persistencePref.fileName, isMultiProcess).registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Returns whichever check was set last; with no call to setEnabledCheck it answers false for
     * every provider.
     */
    override fun getEnabledCheck(): (PersistenceProvider) -> Boolean = filter

    /**
     * Passes inEditor = true, so the write uses commit and the returned Boolean is the real
     * disk-write result.
     */
    override fun <T> put(key: String, fileName: String, isMultiProcess: Boolean, data: T, type: String): PersistenceResult<Boolean?> = try {
        PersistenceResult.create(dispatchPut(key, fileName, isMultiProcess, true, data, type))
    } catch (error: PersistenceException) {
        if (AppUtils.isDebuggable()) {
            throw error
        }
        PersistenceResult.create(false, error)
    }

    /**
     * Registers only when the preferences object is a ListenableSharedPreferences; for any other
     * implementation the listener is dropped without notice.
     */
    override fun registerKeyListener(persistencePref: PrefsImpl, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener, keys: ArrayList<String>?) {
        val pref = getPreferences(persistencePref.fileName, isMultiProcess)
        if (pref is ListenableSharedPreferences) {
            pref.registerOnKeysChangeListener(listener, keys)
        }
    }

    /**
     * Passes inEditor = false, so the write uses apply and the result is true for every known type
     * with a non-empty key.
     */
    override fun <T> putSafe(key: String, fileName: String, isMultiProcess: Boolean, data: T, type: String): PersistenceResult<Boolean?> = try {
        PersistenceResult.create(dispatchPut(key, fileName, isMultiProcess, false, data, type))
    } catch (error: PersistenceException) {
        if (AppUtils.isDebuggable()) {
            throw error
        }
        PersistenceResult.create(false, error)
    }

    /**
     * Never writes data. Debuggable builds throw, and other builds return a result that holds only
     * the exception.
     */
    override fun putAll(fileName: String, data: Map<String, *>, isMultiProcess: Boolean, enableAdd: (String) -> Boolean): PersistenceResult<Boolean?> {
        if (AppUtils.isDebuggable()) {
            throw PersistenceException("SharedPreferences is not support moveIn")
        }
        return PersistenceResult.create(PersistenceException("SharedPreferences is not support moveIn"))
    }

    /**
     * Replaces the check that getEnabledCheck returns; the last call wins.
     */
    override fun setEnabledCheck(filter: (PersistenceProvider) -> Boolean) {
        this.filter = filter
    }

    /**
     * Keys are stored as given, without a type tag, so getAll hands them to a migration as they
     * are.
     */
    override fun usesTypedKeys(): Boolean = false

    private fun resolveKey(key: String, type: String): String =
        PersistenceProvider.Keys.buildTagKey(this, key, type)

    fun getStringSet(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Set<String?>?): Set<String?>? =
        getPreferences(fileName, isMultiProcess).getStringSet(key, defaultData)

    /**
     * An empty key returns false before resolveKey or any editor is touched. Data that does not
     * match the tag falls back to a default: for example, tag "in_" with data "5" (a String)
     * writes 0. For "st_", "ba_" and "ss_" a mismatch becomes null. The Android editor treats a
     * null string or set like a remove of that key. An unknown tag throws, and put or putSafe
     * turns that into a failed result.
     */
    private fun <T> dispatchPut(key: String, fileName: String, isMultiProcess: Boolean, inEditor: Boolean, data: T, type: String): Boolean {
        if (key.isNullOrEmpty()) {
            return false
        }
        val resolvedKey = resolveKey(key, type)
        when (type) {
            "in_" -> return putInt(resolvedKey, fileName, isMultiProcess, (data as? Int) ?: 0, inEditor)
            "bo_" -> return putBoolean(resolvedKey, fileName, isMultiProcess, (data as? Boolean) ?: false, inEditor)
            "fl_" -> return putFloat(resolvedKey, fileName, isMultiProcess, (data as? Float) ?: 0f, inEditor)
            "do_" -> return putDouble(resolvedKey, fileName, isMultiProcess, (data as? Double) ?: 0.0, inEditor)
            "lo_" -> return putLong(resolvedKey, fileName, isMultiProcess, (data as? Long) ?: 0L, inEditor)
            "st_" -> return putString(resolvedKey, fileName, isMultiProcess, data as? String, inEditor)
            "ba_" -> return putByteArray(resolvedKey, fileName, isMultiProcess, data as? ByteArray, inEditor)
            "ss_" -> return putStringSet(resolvedKey, fileName, isMultiProcess, data as? Set<String?>, inEditor)
            else -> throw PersistenceException("${SharedPreferencesStrategy::class.java.name}-putInner: key:$${key}$ map of type: not support!")
        }
    }

    /**
     * commit writes synchronously and reports success, while apply queues the disk write and
     * returns nothing.
     */
    private fun commitEditor(editor: SharedPreferences.Editor, inEditor: Boolean): Boolean =
        if (inEditor) editor.commit() else {
            editor.apply()
            true // apply() reports no result, so success is assumed.
        }

    /**
     * Mirrors dispatchPut's tags and defaults but has no empty-key check. The final as? T yields
     * null when the stored type does not match what the caller asked for.
     */
    private fun <T> getValue(key: String, fileName: String, isMultiProcess: Boolean, defaultData: T, type: String): T? {
        val resolvedKey = resolveKey(key, type)
        when (type) {
            "in_" -> return getInt(resolvedKey, fileName, isMultiProcess, (defaultData as? Int) ?: 0) as? T
            "bo_" -> return getBoolean(resolvedKey, fileName, isMultiProcess, (defaultData as? Boolean) ?: false) as? T
            "fl_" -> return getFloat(resolvedKey, fileName, isMultiProcess, (defaultData as? Float) ?: 0f) as? T
            "do_" -> return getDouble(resolvedKey, fileName, isMultiProcess, (defaultData as? Double) ?: 0.0) as? T
            "lo_" -> return getLong(resolvedKey, fileName, isMultiProcess, (defaultData as? Long) ?: 0L) as? T
            "st_" -> return getString(resolvedKey, fileName, isMultiProcess, defaultData as? String) as? T
            "ba_" -> return getBytes(resolvedKey, fileName, isMultiProcess, defaultData as? ByteArray) as? T
            "ss_" -> return getStringSet(resolvedKey, fileName, isMultiProcess, defaultData as? Set<String?>) as? T
            else -> throw PersistenceException("${SharedPreferencesStrategy::class.java.name}-putInner: key:$${key}$ map of type: not support!")
        }
    }

    /**
     * Reads the key exactly as given; only getValue applies resolveKey first.
     */
    fun getInt(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Int): Int = getPreferences(fileName, isMultiProcess).getInt(key, defaultData)

    /**
     * No SharedPreferences instance is cached here; each operation asks the provider again.
     */
    private fun getPreferences(fileName: String, isMultiProcess: Boolean): SharedPreferences =
        SharedPreferenceProvider.getPlainPreferences(fileName, isMultiProcess)

    /**
     * Returns every entry in the file and also writes the whole map to the debug log.
     */
    override fun getAll(fileName: String, isMultiProcess: Boolean): PersistenceResult<Map<String?, *>?> {
        val preferences = getPreferences(fileName, isMultiProcess)
        val res = preferences.all
        DebugLog.logDebug(PersistenceFacade.tag, "SharedPreferencesStrategy:moveOut:fileName=$fileName,isMultiProcess=$isMultiProcess,result=$res")
        return PersistenceResult.create(res)
    }

    /**
     * Like the other typed getters, this relies on SharedPreferences, which throws
     * ClassCastException when the key holds a value of another type.
     */
    fun getFloat(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Float): Float =
        getPreferences(fileName, isMultiProcess).getFloat(key, defaultData)

    override fun removeWithTag(key: String, fileName: String, type: String, isMultiProcess: Boolean): PersistenceResult<Boolean?> =
        PersistenceResult.create(getPreferences(fileName, isMultiProcess).contains(key))

    /**
     * The default enable check; it returns false for every provider.
     */
    private object RejectAllFilter : (PersistenceProvider) -> Boolean {
        override fun invoke(provider: PersistenceProvider): Boolean = false
    }

    /**
     * Checks the key as given, without resolveKey, so callers must pass the key in the form it is
     * stored under.
     */
    override fun contains(key: String, fileName: String, isMultiProcess: Boolean): Boolean {
        return getPreferences(fileName, isMultiProcess).contains(key)
    }

    fun getLong(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Long): Long =
        getPreferences(fileName, isMultiProcess).getLong(key, defaultData)

    /**
     * Float values are stored as they are; the commit or apply choice is left to commitEditor.
     */
    fun putFloat(key: String, fileName: String, isMultiProcess: Boolean, data: Float, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putFloat(key, data)
        return commitEditor(edit, inEditor)
    }

    /**
     * A null set is passed through to the editor, which removes the key instead of storing an
     * empty set.
     */
    fun putStringSet(key: String, fileName: String, isMultiProcess: Boolean, data: Set<String?>?, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putStringSet(key, data)
        return commitEditor(edit, inEditor)
    }

    /**
     * Bytes are stored as a UTF-8 decoded string, so only byte arrays that are valid UTF-8 read
     * back unchanged through getBytes.
     */
    fun putByteArray(key: String, fileName: String, isMultiProcess: Boolean, data: ByteArray?, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putString(key, data?.let { String(it, Charsets.UTF_8) })
        return commitEditor(edit, inEditor)
    }

    /**
     * Doubles are kept as floats, so a stored 0.1 reads back as 0.10000000149011612. The default
     * goes through the same narrowing.
     */
    fun getDouble(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Double): Double =
        getPreferences(fileName, isMultiProcess).getFloat(key, defaultData.toFloat()).toDouble()

    /**
     * Reads with a null default, so defaultData is returned only when no string is stored; any
     * stored string is re-encoded as UTF-8.
     */
    fun getBytes(key: String, fileName: String, isMultiProcess: Boolean, defaultData: ByteArray?): ByteArray? =
        getPreferences(fileName, isMultiProcess).getString(key, null)?.toByteArray(Charsets.UTF_8) ?: defaultData

    /**
     * Writes the Int under the key as given; dispatchPut supplies the resolved key.
     */
    fun putInt(key: String, fileName: String, isMultiProcess: Boolean, data: Int, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putInt(key, data)
        return commitEditor(edit, inEditor)
    }

    fun getBoolean(key: String, fileName: String, isMultiProcess: Boolean, defaultData: Boolean): Boolean =
        getPreferences(fileName, isMultiProcess).getBoolean(key, defaultData)

    /**
     * Same editor-then-commitEditor pattern as the other put helpers, so inEditor decides between
     * commit and apply.
     */
    fun putBoolean(key: String, fileName: String, isMultiProcess: Boolean, data: Boolean, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putBoolean(key, data)
        return commitEditor(edit, inEditor)
    }

    fun getString(key: String, fileName: String, isMultiProcess: Boolean, defaultData: String?): String? =
        getPreferences(fileName, isMultiProcess).getString(key, defaultData)

    /**
     * Stores a full 64-bit Long, unlike doubles, which are narrowed.
     */
    fun putLong(key: String, fileName: String, isMultiProcess: Boolean, data: Long, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putLong(key, data)
        return commitEditor(edit, inEditor)
    }

    /**
     * Returns without touching storage when either the file name or the key is empty. Otherwise
     * the removal is applied asynchronously.
     */
    override fun remove(fileName: String, key: String, isMultiProcess: Boolean) {
        val hasFileName = !fileName.isEmpty()
        val hasKey = !key.isNullOrEmpty()
        if (!hasKey || !hasFileName) {
            return
        } else {
            getPreferences(fileName, isMultiProcess).edit().remove(key).apply()
        }
    }

    /**
     * Narrowing to Float loses precision and range: 1e40 becomes Infinity, and 0.1 is stored as
     * 0.10000000149011612.
     */
    fun putDouble(key: String, fileName: String, isMultiProcess: Boolean, data: Double, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit()
        val floatData: Float = data.toFloat()
        val updatedEditor = edit.putFloat(key, floatData)
        return commitEditor(updatedEditor, inEditor)
    }

    /**
     * A null string removes the key through the editor, so a later getString returns the caller's
     * default.
     */
    fun putString(key: String, fileName: String, isMultiProcess: Boolean, data: String?, inEditor: Boolean): Boolean {
        val edit = getPreferences(fileName, isMultiProcess).edit().putString(key, data)
        return commitEditor(edit, inEditor)
    }
}
