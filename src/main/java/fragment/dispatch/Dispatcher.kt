/*
 * A contract for beginning and ending dispatch for an activity, with the fragment defaulting to
 * null.
 */
package fragment.dispatch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface Dispatcher {

    fun startDispatch(activity: FragmentActivity, fragment: Fragment? = null)

    fun stopDispatch(activity: FragmentActivity, fragment: Fragment? = null)

}
