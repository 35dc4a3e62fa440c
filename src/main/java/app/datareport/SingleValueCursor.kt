/*
 * Presents one value as a read-only cursor of count rows with a single column named "value", and
 * every row holds that same value. The typed getters coerce the stored value: getLong widens Int,
 * getDouble widens Float, and the others return 0 or null unless the value already has their exact
 * type. getType decides which of those getters fillWindow calls while it copies rows into a
 * CursorWindow.
 */
package app.datareport

import android.database.AbstractCursor
import android.database.Cursor
import android.database.CursorWindow

/**
 * Cursor that returns a single value
 */
class SingleValueCursor(private val count: Int, private val value: Any?) : AbstractCursor() {

    /**
     * Copies rows from pos into window until the window runs out of space, a cell write fails, or
     * the last row has been passed; a pos outside 0 until count returns without touching the
     * window, for example count 3 with pos 3.
     */
    override fun fillWindow(pos: Int, window: CursorWindow) {
        if (pos < 0 || pos >= count) {
            return
        }
        // The loop moves the cursor, so the caller's position is saved here and restored at the
        // end.
        val oldpos = position
        val numColumns = getColumnCount()
        // The window is cleared and its start and column count are set before any allocRow,
        // because allocRow needs the column count.
        window.clear()
        window.startPosition = pos
        window.setNumColumns(numColumns)
        if (moveToPosition(pos)) {
            // CursorWindow put calls take the absolute row and subtract startPosition, so row
            // starts at pos rather than 0; for example, pos 5 is written to window slot 0 as row
            // 5.
            var row = pos
            rows@ while (window.allocRow()) {
                for (j in 0 until numColumns) {
                    val field = getType(j)
                    val success: Boolean
                    when (field) {
                        Cursor.FIELD_TYPE_NULL -> {
                            success = window.putNull(row, j)
                        }

                        Cursor.FIELD_TYPE_INTEGER -> {
                            success = window.putLong(getLong(j), row, j)
                        }

                        Cursor.FIELD_TYPE_FLOAT -> {
                            success = window.putDouble(getDouble(j), row, j)
                        }

                        Cursor.FIELD_TYPE_BLOB -> {
                            val value = getBlob(j)
                            success = if (value != null) window.putBlob(value, row, j) else window.putNull(row, j)
                        }

                        else -> {
                            val value = getString(j)
                            success = if (value != null) window.putString(value, row, j) else window.putNull(row, j)
                        }
                    }
                    // A failed write means the row no longer fits, so the half-filled row is freed
                    // and copying stops, leaving only complete rows in the window.
                    if (!success) {
                        window.freeLastRow()
                        break@rows
                    }
                }
                // row must advance in step with the cursor, and moveToNext fails after the last of
                // count rows, which ends the copy.
                row += 1
                if (!moveToNext()) {
                    break
                }
            }
        }
        // Restores the saved position, which may be -1 if the cursor was still before the first
        // row.
        moveToPosition(oldpos)
    }

    override fun getCount(): Int {
        return count
    }

    override fun getColumnNames(): Array<String> {
        return arrayOf("value")
    }

    override fun getString(column: Int): String? {
        return value as? String
    }

    override fun getShort(column: Int): Short {
        // Only an exact Short is returned; any other value, including an Int, yields 0.
        return value as? Short ?: 0
    }

    override fun getInt(column: Int): Int {
        return value as? Int ?: 0
    }

    /**
     * Widens Int to Long, so the INTEGER cells that fillWindow writes also carry Int values; every
     * other type gives 0.
     */
    override fun getLong(column: Int): Long {
        return when (value) {
            is Int -> value.toLong()
            is Long -> value
            else -> 0L
        }
    }

    override fun getFloat(column: Int): Float {
        return value as? Float ?: 0F
    }

    override fun getDouble(column: Int): Double {
        return when (value) {
            is Float -> value.toDouble()
            is Double -> value
            else -> 0.0
        }
    }

    override fun isNull(column: Int): Boolean {
        return value == null
    }

    /**
     * Chooses which put call fillWindow makes; any other type, such as Short, Boolean or a byte
     * array, is reported as FIELD_TYPE_NULL, so fillWindow stores a null cell for it.
     */
    override fun getType(column: Int): Int {
        return if (value is String) {
            Cursor.FIELD_TYPE_STRING
        }
        else if (value is Int || value is Long) {
            Cursor.FIELD_TYPE_INTEGER
        }
        else if (value is Float || value is Double) {
            Cursor.FIELD_TYPE_FLOAT
        }
        else {
            Cursor.FIELD_TYPE_NULL
        }
    }
}
