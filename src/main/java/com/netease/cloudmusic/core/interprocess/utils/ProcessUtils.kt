package com.netease.cloudmusic.core.interprocess.utils

import android.content.Context
import app.AppContext

object ProcessUtils {

    /**
     * Whether this code runs in the process processName names: its full name ("pkg:core"), or
     * the ":core" suffix form, or the package name for the main process.
     */
    @JvmStatic
    fun isInProcess(context: Context, processName: String): Boolean {
        val current = AppContext.getInstance().processName
        if (processName == current) {
            return true
        }
        return processName.startsWith(":") && current == context.packageName + processName
    }
}
