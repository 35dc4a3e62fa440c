/*
 * Maps a PageResult2's data through block, keeping status, param, error, code and message
 * unchanged.
 */
package app.media

import app.paging.PageResult2

/**
 * block is called even when data is null, so it decides what a missing payload becomes.
 */
fun <P, R, C> PageResult2<P, R>.mapResult(block: (R?) -> C): PageResult2<P, C> =
    PageResult2(status, param, block(data), error, code, message)
