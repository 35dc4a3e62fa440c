/*
 * Runs a block, printing rather than rethrowing any Throwable, and turns a throwable's printed
 * stack trace into a String.
 */
package com.netease.cloudmusic.reactnative

import java.io.PrintWriter
import java.io.StringWriter

/**
 * 安全调用，避免程序抛出异常
 */
fun runSafely(block: () -> Unit) = try {
    block()
} catch (err: Throwable) {
    err.printStackTrace()
}


fun Throwable.getStackTraceText() = StringWriter().also {
    val writer = PrintWriter(it)
    this.printStackTrace(writer)
    writer.flush()
}.let {
    it.toString()
}
