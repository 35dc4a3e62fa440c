package app.prefs

import android.content.Context
import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy
import app.AppContext
import app.kv.PersistenceProvider
import app.persistence3.SwitchConfig2
import app.util4.AppUtils

abstract class PersistenceConfig : SwitchConfig2 {
    override fun getFileVersion(fileName: String): Int {
        // Every file name gets version 4.
        return 4
    }

    open fun isCacheEnabled(): Boolean {
        return true
    }

    open fun isMainProcessOnly(): Boolean {
        // False whenever AppUtils.isDebuggable() returns true.
        return !AppUtils.isDebuggable()
    }

    fun isMmkvStrategy(strategy: PersistenceProvider): Boolean {
        // True for MMKVStrategy and any subclass of it.
        return strategy is MMKVStrategy
    }

    /**
     * The check PersistenceManager hands to every strategy. All strategies are on unless a config
     * switches one off.
     */
    open fun isStrategyEnabled(strategy: PersistenceProvider): Boolean {
        return true
    }

    /**
     * Files are migrated between stores only from the main process.
     */
    val isSyncProcess: Boolean
        get() = AppContext.getInstance().isMainProcess()

    /**
     * True once the file's migration has finished (TagCacheManager called clean for it); a
     * type-5 file then lives in MMKV alone.
     */
    fun shouldSync(fileName: String): Boolean {
        return syncRecord().getBoolean(fileName, false)
    }

    /**
     * Called by TagCacheManager when a file's data has been moved to the new store, or when there
     * was nothing to move. Records the file as migrated, then clears the old copy through
     * cleanFile if cleaning is switched on for it.
     */
    override fun clean(fileName: String) {
        syncRecord().edit().putBoolean(fileName, true).apply()
        if (isEnabled() && isFileEnabled(fileName)) {
            cleanFile(fileName)
        }
    }

    private fun syncRecord() =
        AppContext.getContext().getSharedPreferences("persistence_sync_record", Context.MODE_PRIVATE)
}
