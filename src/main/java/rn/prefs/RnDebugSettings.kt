/*
 * Keeps debugging settings in the preferences from PrefsProvider.getPreferences: a JSON list of
 * per-module debug records under RN_DEBUG_TOOL_RECORD, plus boolean and integer switches. Every
 * record method reads and parses the whole list with Moshi, and writers serialize and store it
 * again, so nothing is cached between calls. Module names lose a trailing @index first, so
 * home@index and home share one record. setDevServerHost is the one writer that uses the context's
 * default preferences instead.
 */
package rn.prefs

import android.content.Context
import android.preference.PreferenceManager
import app.network.callback.MoshiFactory
import app.reactnative.update.BundleUpdateCache
import com.squareup.moshi.Types

class RnDebugSettings {
    companion object {

        /**
         * Returns null when the stored JSON is literally null, and an empty list when the stored
         * text fails to parse.
         */
        fun getAllRNDebugRecord(): List<RnDebugRecord>? {
            val sp = PrefsProvider.getPreferences()
            val recordString = sp.getString("RN_DEBUG_TOOL_RECORD", "")
            var records: MutableList<RnDebugRecord>? = null
            // The parameterized List<RnDebugRecord> type lets Moshi build record objects; any
            // throw while parsing becomes an empty list.
            records = try {
                val adapter = MoshiFactory.createMoshi().adapter<List<RnDebugRecord>>(
                    Types.newParameterizedType(List::class.java, RnDebugRecord::class.java)
                )
                adapter.fromJson(recordString ?: "")
                    ?.toMutableList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
            return records
        }

        fun clearRNDebugRecord() {
            val sp = PrefsProvider.getPreferences()
            // Putting null removes the key, so later reads get the empty default.
            sp.edit().putString("RN_DEBUG_TOOL_RECORD", null).apply()
        }

        fun removeRNDebugRecord(module: String): List<RnDebugRecord>? {
            val moduleName = getModuleNameWithoutSuffix(module)
            val sp = PrefsProvider.getPreferences()
            var records: MutableList<RnDebugRecord>? = null
            val recordString = sp.getString("RN_DEBUG_TOOL_RECORD", "")
            records = try {
                val adapter = MoshiFactory.createMoshi().adapter<List<RnDebugRecord>>(
                    Types.newParameterizedType(List::class.java, RnDebugRecord::class.java)
                )
                adapter.fromJson(recordString ?: "")
                    ?.toMutableList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
            if (records != null) {
                // Only the first matching record is removed; the remaining list is stored and
                // returned.
                val existRecord = records.firstOrNull {
                    it.module == moduleName
                }
                if (existRecord != null) {
                    records.remove(existRecord)
                }
            }
            val newRecordsString = MoshiFactory.createMoshi().adapter(List::class.java).toJson(records)
            // apply() writes to disk in the background but updates the in-memory value at once, so
            // a following read sees the edit.
            sp.edit().putString("RN_DEBUG_TOOL_RECORD", newRecordsString).apply()
            return records
        }

        fun setRNDebugRecord(module: String, ip: String, port: String) {
            val moduleName = getModuleNameWithoutSuffix(module)
            val rnDebugRecord = RnDebugRecord()
            rnDebugRecord.module = moduleName
            rnDebugRecord.ip = ip
            rnDebugRecord.port = port

            val sp = PrefsProvider.getPreferences()
            val records: MutableList<RnDebugRecord>?
            val recordString = sp.getString("RN_DEBUG_TOOL_RECORD", "")
            records = try {
                val adapter = MoshiFactory.createMoshi().adapter<List<RnDebugRecord>>(
                    Types.newParameterizedType(List::class.java, RnDebugRecord::class.java)
                )
                adapter.fromJson(recordString ?: "")
                    ?.toMutableList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
            // Matching uses the stripped name, so a record set for home@index is found for home.
            val existRecord = records?.firstOrNull() {
                it.module == moduleName
            }
            // Replacing removes the old record and appends the new one, so it moves to the end:
            // with [a, b], setting a again gives [b, a].
            if (existRecord == null) {
                records?.add(rnDebugRecord)
            } else {
                records?.remove(existRecord)
                records?.add(rnDebugRecord)
            }
            val newRecordsString = MoshiFactory.createMoshi().adapter(MutableList::class.java).toJson(records)
            sp.edit().putString("RN_DEBUG_TOOL_RECORD", newRecordsString).apply()
        }

        fun getRNDebugRecord(module: String): RnDebugRecord? {
            val moduleName = getModuleNameWithoutSuffix(module)
            val sp = PrefsProvider.getPreferences()
            var records: MutableList<RnDebugRecord>? = null
            var record: RnDebugRecord? = null
            val recordString = sp.getString("RN_DEBUG_TOOL_RECORD", "")
            records = try {
                val adapter = MoshiFactory.createMoshi().adapter<List<RnDebugRecord>>(
                    Types.newParameterizedType(List::class.java, RnDebugRecord::class.java)
                )
                adapter.fromJson(recordString ?: "")
                    ?.toMutableList()
            } catch (throwable: Throwable) {
                ArrayList()
            }
            if (records != null) {
                // The first record whose module equals the stripped name wins; the result is null
                // when none matches or the list cannot be read.
                for (rnRecord in records) {
                    if (rnRecord.module == moduleName) {
                        record = rnRecord
                        break
                    }
                }
            }
            return record
        }

        private fun getModuleNameWithoutSuffix(module: String): String {
            var module = module
            if (module.endsWith("@index")) {
                module = module.substring(0, module.length - "@index".length)
            }
            return module
        }

        fun setDevServerHost(applicationContext: Context, ip: String) {
            // Writes into the context's default preferences under debug_http_host, not into the
            // PrefsProvider file.
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            defaultSharedPreferences.edit().putString("debug_http_host", ip).apply()
        }

        fun isDebugModeON(): Boolean {
            val sp = PrefsProvider.getPreferences()
            // Each boolean switch below defaults to false when it was never set.
            return sp.getBoolean("debugON", false)
        }

        fun toggleDebugModeEnable(enable: Boolean) {
            val sp = PrefsProvider.getPreferences()
            sp.edit().putBoolean("debugON", enable).apply()
        }

        fun isLcpCanvasOn(): Boolean {
            val sp = PrefsProvider.getPreferences()
            return sp.getBoolean("lcpCanvasON", false)
        }

        fun toggleDebugLcpCanvasEnable(enable: Boolean) {
            val sp = PrefsProvider.getPreferences()
            sp.edit().putBoolean("lcpCanvasON", enable).apply()
        }

        fun isBundleCacheDisable(): Boolean {
            val sp = PrefsProvider.getPreferences()
            return sp.getBoolean("bundleCache", false)
        }

        fun toggleBundleCacheDisable(enable: Boolean) {
            val sp = PrefsProvider.getPreferences()
            sp.edit().putBoolean("bundleCache", enable).apply()
        }

        fun debugFabricEnable(): Int {
            val sp = PrefsProvider.getPreferences()
            // The integer switches default to 0 until a toggle stores another value.
            return sp.getInt("debugFabric", 0)
        }

        fun toggleDebugFabricEnable(debugFabricEnable: Int) {
            val sp = PrefsProvider.getPreferences()
            // Any Int is stored as given; no range is checked.
            sp.edit().putInt("debugFabric", debugFabricEnable).apply()
        }

        fun debugTurboModuleEnable(): Int {
            val sp = PrefsProvider.getPreferences()
            return sp.getInt("debugTurboModule", 0)
        }

        fun toggleDebugTurboModuleEnable(debugHermesEnable: Int) {
            val sp = PrefsProvider.getPreferences()
            sp.edit().putInt("debugTurboModule", debugHermesEnable).apply()
        }

        /**
         * Also read by toggleDebugGrayEnable to decide whether the value changed.
         */
        fun debugGrayEnable(): Int {
            val sp = PrefsProvider.getPreferences()
            return sp.getInt("debugBundleGray", 0)
        }

        // Changing the gray setting refreshes the cached release infos
        fun toggleDebugGrayEnable(grayEnable: Int) {
            // Storing and refreshing happen only when the value changes, so passing the current
            // value does nothing.
            if (debugGrayEnable() != grayEnable) {
                val sp = PrefsProvider.getPreferences()
                sp.edit().putInt("debugBundleGray", grayEnable).apply()
                BundleUpdateCache.getReleaseInfos(true)
            }
        }
    }
}
