/*
 * Enumerates the two kinds of thread, main and other.
 */
package com.netease.cloudmusic.core.jsbridge.handler

enum class ThreadType {
    MAIN, OTHER
}
