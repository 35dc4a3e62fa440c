/*
 * Process-wide map from key to ReportHandler: register stores a handler, and handle forwards the
 * preferences, editor and values to the handler registered under that key.
 */
package app.datareport

import android.content.ContentValues
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

object ReportHandlerRegistry {
    private val handlers = ConcurrentHashMap<String, ReportHandler>()

    fun register(key: String, action: ReportHandler) {
        // A second register under the same key replaces the first handler.
        handlers[key] = action
    }

    fun handle(
        key: String,
        sharedPreferences: SharedPreferences,
        editor: SharedPreferences.Editor,
        values: ContentValues?
    ): List<String>? {
        // Null values or an unregistered key both give null without calling any handler.
        values ?: return null
        return handlers[key]?.process(sharedPreferences, editor, values)
    }
}
