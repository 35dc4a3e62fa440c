package app.download2

import android.util.Log
import app.util4.AppUtils

/**
 * Key-gated logger. A line is written only when [enabledCheck] allows its type, or when
 * [localLogCheck] allows it for the local log. Fields are collected by the block into an ordered
 * map and printed after the event name.
 */
open class BaseLogger(
    private val tag: String,
    private val enabledCheck: (String) -> Boolean,
    private val localLogCheck: (String) -> Boolean = { AppUtils.isDebuggable() }
) {

    fun log(type: String, event: String, block: (MutableMap<String, Any?>.() -> Unit)? = null) {
        write(Log.INFO, type, event, block, enabledCheck(type) || localLogCheck(type))
    }

    fun info(type: String, event: String, block: (MutableMap<String, Any?>.() -> Unit)? = null) {
        write(Log.INFO, type, event, block, enabledCheck(type) || localLogCheck(type))
    }

    /**
     * Error lines ignore the switches and are always written.
     */
    fun e(type: String, event: String, block: (MutableMap<String, Any?>.() -> Unit)? = null) {
        write(Log.ERROR, type, event, block, true)
    }

    /**
     * Local-log only: written when [localLogCheck] allows the type, whatever [enabledCheck] says.
     */
    fun f(type: String, event: String, block: (MutableMap<String, Any?>.() -> Unit)? = null) {
        write(Log.DEBUG, type, event, block, localLogCheck(type))
    }

    private fun write(
        priority: Int,
        type: String,
        event: String,
        block: (MutableMap<String, Any?>.() -> Unit)?,
        enabled: Boolean
    ) {
        if (!enabled) return
        val fields = linkedMapOf<String, Any?>()
        try {
            block?.invoke(fields)
        } catch (t: Throwable) {
            fields["logError"] = t.message
        }
        Log.println(priority, tag, "[$type] $event $fields")
    }
}
