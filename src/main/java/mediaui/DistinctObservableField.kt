package mediaui

import androidx.databinding.ObservableField

/**
 * Skips values whose encoded uri path equals the current one.
 */
class DistinctObservableField : ObservableField<String?>() {
    override fun set(value: String?) {
        val current = get()

        // Check by strict equality first
        if (current == value) {
            return
        }

        // If either side is null or empty, the path check is skipped, so a change to or from empty
        // always notifies.
        if (current.isNullOrEmpty() || value.isNullOrEmpty()) {
            super.set(value)
            return
        }

        if (isSamePath(current, value)) {
            return
        }

        super.set(value)
    }
}
