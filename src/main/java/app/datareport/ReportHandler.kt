/*
 * Handler contract that takes SharedPreferences, an editor and ContentValues, and returns a string
 * list or null.
 */
package app.datareport

import android.content.ContentValues
import android.content.SharedPreferences

interface ReportHandler {
    fun process(
        sharedPreferences: SharedPreferences,
        editor: SharedPreferences.Editor,
        values: ContentValues
    ): List<String>?
}
