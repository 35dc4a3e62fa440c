/*
 * Launches a callback on the main dispatcher in an activity's lifecycleScope, and returns null for
 * a null activity.
 */
package app.ext

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun FragmentActivity?.launchInLifecycle(callback: () -> Unit): Job? {
    return this?.lifecycleScope?.launch(Dispatchers.Main) {
        callback()
    }
}
