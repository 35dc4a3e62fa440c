/*
 * Runs block with input while holding this object's monitor and returns its result, or Unit for
 * the second helper.
 */
package com.netease.live.im.contact.v2.actor

inline fun <T, R> Any.runSynchronized(input: T, block: (T) -> R): R {
    return synchronized(this) {
        block(input)
    }
}

inline fun <T> Any.runSynchronizedUnit(input: T, block: (T) -> Unit) {
    return synchronized(this) {
        block(input)
    }
}
