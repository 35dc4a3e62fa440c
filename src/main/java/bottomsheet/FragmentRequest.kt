/*
 * Bundles a BottomSheetCallback class, optional Bundle arguments, a relaunch flag and an arbitrary
 * tag, all fixed at construction and read back through getters.
 */
package bottomsheet

import android.os.Bundle

open class FragmentRequest(private val fragmentClass: Class<out BottomSheetCallback>,
        private val arguments: Bundle?, private val relaunch: Boolean, private val tag: Any?) {

    fun getTag(): Any? {
        return tag
    }

    fun getArguments(): Bundle? {
        return arguments
    }

    fun getFragmentClass(): Class<out BottomSheetCallback> {
        return fragmentClass
    }

    fun isRelaunch(): Boolean {
        return relaunch
    }
}
