package badge2

import android.content.ComponentName
import android.content.Context

/**
 * Sets the count on the app's icon for the home launchers that [getSupportedPackages] names,
 * each in its launcher's own broadcast.
 */
interface LauncherBadge {
    fun getSupportedPackages(): List<String>

    @Throws(BadgeException::class)
    fun updateCount(context: Context, componentName: ComponentName, count: Int)
}
