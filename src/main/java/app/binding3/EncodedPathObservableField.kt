/*
 * Keeps a string ObservableField from storing a value equal to the current one, or one with the
 * same URI encoded path.
 */
package app.binding3

import androidx.databinding.ObservableField

// Skips updates whose encoded path matches the current value
class EncodedPathObservableField : ObservableField<String>() {
    override fun set(value: String?) {
        val current = get()
        if (current == value) {
            return
        }

        // A null or empty value on either side skips the path check and is always stored.
        if (current.isNullOrEmpty() || value.isNullOrEmpty()) {
            super.set(value)
            return
        }

        if (isSameEncodedPath(current, value)) {
            return
        }

        super.set(value)
    }
}
