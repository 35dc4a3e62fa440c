/*
 * Defines a contract for key-value storage backends addressed by file name, key and a
 * multi-process flag, where most reads and writes return a PersistenceResult. Implementations may
 * store keys with a type prefix: the Keys helpers derive that stored key either from a default
 * value's runtime type or from an explicit type tag, and return the raw key when usesTypedKeys is
 * false. An enable check is held by the provider and run through checkEnabled with the provider
 * itself as argument.
 */
package app.kv

import android.content.SharedPreferences
import app.prefs.PrefsImpl
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult

interface PersistenceProvider {

    /**
     * checkEnabled invokes the lambda set here, passing this provider as its argument.
     */
    fun setEnabledCheck(check: (PersistenceProvider) -> Boolean)

    fun getEnabledCheck():(PersistenceProvider)->Boolean

    fun usesTypedKeys(): Boolean

    fun <T> getSafe(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T?>

    @Throws(PersistenceException::class)
    fun <T> putSafe(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean?>

    fun removeWithTag(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): PersistenceResult<Boolean?>

    fun contains(key: String, fileName: String, isMultiProcess: Boolean): Boolean

    fun getAll(fileName: String, isMultiProcess: Boolean): PersistenceResult<out Map<*, *>?>

    fun clear(fileName: String, isMultiProcess: Boolean)

    fun remove(fileName: String, key: String, isMultiProcess: Boolean)

    fun putAll(fileName: String, data: Map<String, *>, isMultiProcess: Boolean, enableAdd: (key: String) -> Boolean): PersistenceResult<out Boolean?>

    fun <T> get(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T?>

    @Throws(PersistenceException::class)
    fun <T> put(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean?>

    fun registerFileListener(fileName: String, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?)
    fun registerKeyListener(persistencePref: PrefsImpl, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener, keys: ArrayList<String>?)
    fun unregisterListener(persistencePref: PrefsImpl, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener)

    class Keys {
        companion object {
            /**
             * With typed keys on, buildKey(p, "volume", 3) returns "in_volume", while a default of
             * 3L returns "lo_volume".
             */
            fun <T> buildKey(that: PersistenceProvider, key: String, default: T): String {
                val originalKey = key
                return if (that.usesTypedKeys()) {
                    // Each branch tests the boxed runtime type of the default, so Int and Long
                    // never overlap; any Set, whatever its element type, takes the "ss_" prefix.
                    when (default) {
                        is Boolean -> {
                            "bo_${key}"
                        }
                        is Int -> {
                            "in_${key}"
                        }
                        is Float -> {
                            "fl_${key}"
                        }
                        is Double -> {
                            "do_${key}"
                        }
                        is Long -> {
                            "lo_${key}"
                        }
                        is ByteArray -> {
                            "ba_${key}"
                        }
                        is String -> {
                            "st_${key}"
                        }
                        is Set<*> -> {
                            "ss_${key}"
                        }
                        else -> {
                            // A null default, or any type outside the eight listed such as Short,
                            // reaches here and throws PersistenceException.
                            throw PersistenceException("${that.javaClass.name}-getInner: key:$${originalKey}$ default type:$ is not support!")
                        }
                    }
                } else {
                    // With typed keys off no type check runs, so even a null default returns the
                    // key unchanged.
                    key
                }
            }

            // Prefixes the key with its type tag when typed keys are enabled
            fun buildTagKey(that: PersistenceProvider, key: String, typeTag: String): String {
                // The tag is prepended exactly as given with no separator added, so a tag of "in_"
                // with key "volume" yields "in_volume", the same key buildKey gives for an Int
                // default.
                return if (that.usesTypedKeys()) {
                    "${typeTag}${key}"
                } else {
                    key
                }
            }

            fun checkEnabled(that: PersistenceProvider): Boolean {
                return that.getEnabledCheck()(that )
            }
        }
    }

}
