/*
 * Reads a typed value from an Intent. A BundleValueType stored under one extra key picks which
 * getter reads the value under another key.
 */
package eventcenter

import android.content.Intent
import android.os.Parcelable
import app.bundle2.BundleValueType

class EventValueReader {
    /**
     * 按照值类型从Intent中读取事件值
     */

    fun getEventValue(intent: Intent): Any? {
        // The type is compared by equality with each BundleValueType, so a missing or unknown type
        // falls through to null.
        val type = intent.getSerializableExtra("event_center_lpc_value_type")

        return if (type == BundleValueType.STRING) {
            intent.getStringExtra("event_center_lpc_value")
        } else if (type == BundleValueType.INTEGER) {
            // A missing value returns these defaults, -1 for the numeric types and false for
            // Boolean, and they cannot be told apart from a real stored value.
            intent.getIntExtra("event_center_lpc_value", -1)
        } else if (type == BundleValueType.BOOLEAN) {
            intent.getBooleanExtra("event_center_lpc_value", false)
        } else if (type == BundleValueType.LONG) {
            intent.getLongExtra("event_center_lpc_value", -1L)
        } else if (type == BundleValueType.FLOAT) {
            intent.getFloatExtra("event_center_lpc_value", -1f)
        } else if (type == BundleValueType.DOUBLE) {
            intent.getDoubleExtra("event_center_lpc_value", -1.0)
        } else if (type == BundleValueType.PARCELABLE) {
            intent.getParcelableExtra<Parcelable>("event_center_lpc_value")
        } else if (type == BundleValueType.SERIALIZABLE) {
            intent.getSerializableExtra("event_center_lpc_value")
        } else if (type == BundleValueType.BUNDLE) {
            intent.getBundleExtra("event_center_lpc_value")
        } else {
            null
        }
    }
}
