/*
 * Tracks the activity and fragment on screen and, on start, finds a Dispatchable for them by tag.
 * It tells that target it is visible, marks it in use and asks it to prepare. A target that is
 * already in use is skipped rather than dispatched twice. On stop, the screen is cleared and the
 * last chosen target is told it is hidden, but only if it matches the stopped screen.
 */
package fragment.dispatch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class LifecycleDispatcher : Dispatcher {

    private var currentTarget: Dispatchable? = null

    private var currentActivity: FragmentActivity? = null

    private var currentFragment: Fragment? = null

    private val registry: DispatchLookup = DispatchRegistry()

    private fun dispatchToTarget() {
        val currentActClz = currentActivity?.javaClass
        val currentFraClz = currentFragment?.javaClass

        val tag = buildTag(currentActClz, currentFraClz)
        // The tag built above is the exact activity and fragment tag, which is passed to the
        // callback even if the match came from a wider tag.
        val finalTarget = findTarget(currentActClz, currentFraClz)

        if (finalTarget != null) {
            if (finalTarget.isInUse()) {
                DispatchHub.logMessage("${finalTarget::class.java.simpleName} in use")
                return
            } else {
                DispatchHub.logMessage("${finalTarget::class.java.simpleName} find called" +
                        ", currentActClz=$currentActClz, currentFraClz=$currentFraClz")
                finalTarget.onDispatch(true, currentActivity, currentFragment)
                // Marking in use and preparing run only while an activity is set, but onDispatch
                // above runs either way.
                currentActivity?.let {
                    finalTarget.setInUse(true)
                    DispatchHub.logMessage("${finalTarget::class.java.simpleName} checkPrepared")
                    finalTarget.prepare(it, PrepareCallback(finalTarget, this, tag))
                }
            }
        }

        // This is not reached when the found target was in use, so currentTarget keeps its old
        // value then; a null result does clear it.
        currentTarget = finalTarget
    }

    private fun buildTag(actClz: Class<out FragmentActivity>?, fraClz: Class<out Fragment>?): String {
        // An activity class a.B with no fragment gives "a.B#All#". A class with no canonical name,
        // such as an anonymous one, also becomes All.
        return "${actClz?.canonicalName?: "All" }#${fraClz?.canonicalName?: "All"}#"
    }

    private fun findTarget(actClz: Class<out FragmentActivity>?, fraclz: Class<out Fragment>?): Dispatchable? {
        // The widest tag is tried first, so a target for all screens wins over one for the
        // activity, which wins over one for the exact pair.
        var result: Dispatchable? = registry.find(buildTag(null, null))
        if (result != null) {
            return result
        }
        result = registry.find(buildTag(actClz, null))
        if (result != null) {
            return result
        }
        return registry.find(buildTag(actClz, fraclz))
    }

    class PrepareCallback(
        private val target: Dispatchable,
        private val dispatcher: LifecycleDispatcher,
        private val tag: String
    ): Dispatchable.PrepareListener {

    }

    override fun startDispatch(activity: FragmentActivity, fragment: Fragment?) {
        currentActivity = activity
        currentFragment = fragment
        DispatchHub.logMessage("startDispatch called, currentActClz=${currentActivity?.javaClass}, currentFraClz=${currentFragment?.javaClass}")
        dispatchToTarget()
    }

    override fun stopDispatch(activity: FragmentActivity, fragment: Fragment?) {
        DispatchHub.logMessage("stopDispatch called")
        currentActivity = null
        currentFragment = null
        // With no current target, the comparison is not true and no hidden notice is sent.
        // currentTarget itself is not cleared here.
        if (currentTarget?.matches(activity, fragment ) == true) {
            currentTarget?.onDispatch(false, activity, fragment)
        }
    }
}
