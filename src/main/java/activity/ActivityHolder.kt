/*
 * Keeps the MainActivity passed in at construction and exposes a setup call.
 */
package activity

import androidx.compose.runtime.internal.StabilityInferred
import com.netease.cheers.MainActivity

@StabilityInferred(parameters = 0)
class ActivityHolder(private val activity: MainActivity) {

    fun setup() {
    }


}
