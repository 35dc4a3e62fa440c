/*
 * Runnable that passes the ThreadType last given to setThreadType into execute when run. If none
 * was set, execute receives null.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.handler.ThreadType

abstract class ThreadBoundRunnable : Runnable {

    private var threadType: ThreadType? = null

    fun setThreadType(threadType: ThreadType) {
        this.threadType = threadType
    }

    override fun run() {
        execute(threadType)
    }

    abstract fun execute(threadType: ThreadType?)

}
