/*
 * Adds fixed source and type keys to the caller's map, then writes it to the debug log.
 */
package app.reactnative.update

import app.log2.DebugLog

object UpdateLogger {

    fun report(type: String, dataMap: MutableMap<String, in String>) {
        dataMap["mspm"] = "RNBundleUpdater"
        dataMap["type"] = type
        DebugLog.logMessage("RNBundleUpdater", dataMap.toString())
    }

}
