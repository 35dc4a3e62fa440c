package app.prefs

import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy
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


}
