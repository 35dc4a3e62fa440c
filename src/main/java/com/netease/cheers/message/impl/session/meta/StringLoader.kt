package com.netease.cheers.message.impl.session.meta

import androidx.annotation.StringRes
import app.AppContext

/**
 * Reads a string resource through the application context, for code that has no Context at hand.
 */
fun loadString(@StringRes id: Int): String = AppContext.getApplication().getString(id)

// Same JVM signature as loadString(Int) without a name of its own.
@JvmName("loadStringOf")
fun @receiver:StringRes Int.loadString(): String = loadString(this)
