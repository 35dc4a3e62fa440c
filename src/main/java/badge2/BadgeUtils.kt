package badge2

import android.content.Context
import android.content.Intent

/**
 * Sets the number on the launcher icon through the badge broadcast that launchers supporting
 * badges listen for; launchers without badge support ignore it.
 */
object BadgeUtils {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
    private const val EXTRA_BADGE_COUNT = "badge_count"
    private const val EXTRA_PACKAGE_NAME = "badge_count_package_name"
    private const val EXTRA_CLASS_NAME = "badge_count_class_name"

    fun setBadgeCount(context: Context, count: Int) {
        // The badge belongs to the launcher activity; without one there is no icon to badge.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component ?: return
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE)
            .putExtra(EXTRA_BADGE_COUNT, count.coerceAtLeast(0))
            .putExtra(EXTRA_PACKAGE_NAME, context.packageName)
            .putExtra(EXTRA_CLASS_NAME, launcher.className)
        context.sendBroadcast(intent)
    }

    /**
     * A count of 0 removes the badge.
     */
    fun clearBadge(context: Context) {
        setBadgeCount(context, 0)
    }
}
