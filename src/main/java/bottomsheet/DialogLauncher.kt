package bottomsheet

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens a dialog fragment on an activity. The fragment is tagged with its class name (or the given
 * tag), so a second request for one that is still showing returns the shown instance unless
 * relaunch is true. The init block runs on the new instance before it is committed, which is where
 * callers hand over their callbacks.
 */
object DialogLauncher {

    /**
     * Same as show; the launched fragment is returned, or null when the activity is gone.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : DialogFragment> launch(
        activity: FragmentActivity?,
        clazz: Class<out T>,
        args: Bundle? = null,
        relaunch: Boolean = false,
        tag: Any? = null,
        init: ((T?) -> Unit)? = null
    ): T? {
        return show(activity, clazz, args, relaunch, tag, init)
    }

    @JvmStatic
    @JvmOverloads
    fun <T : DialogFragment> show(
        activity: FragmentActivity?,
        clazz: Class<out T>,
        args: Bundle? = null,
        relaunch: Boolean = false,
        tag: Any? = null,
        init: ((T?) -> Unit)? = null
    ): T? {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            init?.invoke(null)
            return null
        }
        val fm = activity.supportFragmentManager
        val fragmentTag = tag?.toString() ?: clazz.name
        val shown = fm.findFragmentByTag(fragmentTag)
        if (shown != null && clazz.isInstance(shown) && !shown.isRemoving) {
            if (!relaunch) {
                return clazz.cast(shown)
            }
            (shown as DialogFragment).dismissAllowingStateLoss()
        }
        val fragment = clazz.getDeclaredConstructor().newInstance()
        if (args != null) {
            fragment.arguments = args
        }
        init?.invoke(fragment)
        // State loss is accepted, so a launch right after onSaveInstanceState still shows.
        fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss()
        return fragment
    }
}
