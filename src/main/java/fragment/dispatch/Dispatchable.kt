/*
 * A base class for a handler that is told when a matching screen becomes visible or hidden and is
 * then asked to prepare. Its in-use and finished states are bits in one integer, and matching is
 * decided by exact activity and fragment classes.
 */
package fragment.dispatch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class Dispatchable {

    private val IN_USE_FLAG = 1

    private val FINISHED_FLAG = 2

    /**
     * Bit 1 means in use and bit 2 means finished, so both can be set at once.
     */
    private var stateFlags: Int = 0

    fun isInUse(): Boolean {
        return stateFlags and IN_USE_FLAG == IN_USE_FLAG
    }

    open fun getActivityClass(): Class<out FragmentActivity>? {
        return null
    }

    open fun getFragmentClass(): Class<out Fragment>? {
        return null
    }

    open fun matches(activity: FragmentActivity, fragment: Fragment?): Boolean {
        val actClz = getActivityClass()
        val fraClz = getFragmentClass()

        // A null activity class matches every screen, even if a fragment class is given.
        if (actClz == null) {
            return true
        }

        // Class equality is exact, so subclasses do not match; a null fragment class accepts any
        // fragment or none.
        return activity::class.java == actClz && (fraClz == null || fraClz == fragment?.javaClass)
    }

    fun isFinished(): Boolean{
        return stateFlags and FINISHED_FLAG == FINISHED_FLAG
    }

    open fun onDispatch(
        visiable: Boolean, activity: FragmentActivity?, fragment: Fragment?
    ) {

    }

    fun setInUse(inUse: Boolean) {
        // Sets or clears only bit 1, leaving the finished bit as it was.
        stateFlags = if (inUse) stateFlags or IN_USE_FLAG else stateFlags and IN_USE_FLAG.inv()
    }

    interface PrepareListener {

    }

    abstract fun prepare(activity: FragmentActivity, handler: PrepareListener)

}
