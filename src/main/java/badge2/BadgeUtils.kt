package badge2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.launcher.AdwLauncherBadge
import app.launcher.AnddoesLauncherBadge

/**
 * Sets the number on the launcher icon: in the home launcher's own broadcast when a
 * [LauncherBadge] names it, else through the badge broadcast that launchers supporting badges
 * listen for; launchers without badge support ignore it.
 */
object BadgeUtils {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
    private const val EXTRA_BADGE_COUNT = "badge_count"
    private const val EXTRA_PACKAGE_NAME = "badge_count_package_name"
    private const val EXTRA_CLASS_NAME = "badge_count_class_name"

    /** Launchers that take the count in a broadcast of their own; any other gets the one below. */
    private val launcherBadges: List<LauncherBadge> = listOf(AdwLauncherBadge(), AnddoesLauncherBadge())

    fun setBadgeCount(context: Context, count: Int) {
        // The badge belongs to the launcher activity; without one there is no icon to badge.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component ?: return
        val home = context.packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY
        )?.activityInfo?.packageName
        val badge = launcherBadges.firstOrNull { home in it.getSupportedPackages() }
        if (badge != null) {
            badge.updateCount(context, launcher, count.coerceAtLeast(0))
            return
        }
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

    /**
     * Sends a launcher's badge broadcast; a launcher that does not receive it (none resolves it)
     * fails with [BadgeException].
     */
    @JvmStatic
    @Throws(BadgeException::class)
    fun sendIntent(context: Context, intent: Intent) {
        if (context.packageManager.queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw BadgeException("unable to resolve intent: $intent")
        }
        context.sendBroadcast(intent)
    }
}
