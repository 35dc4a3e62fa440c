/*
 * Keeps a suspend block so it can be run later through invoke.
 */
package com.netease.live.im.contact.list.draft

import kotlinx.coroutines.CoroutineScope

/**
 * 执行挂起块，忽略其中抛出的异常
 */
internal class SuspendRunner(private val block: suspend () -> Unit) {

    suspend fun invoke(scope: CoroutineScope) {
        // runCatching also catches CancellationException.
        runCatching {
            block.invoke()
        }
    }
}
