/*
 * Interface that exposes the currently active FragmentActivity, which may be null.
 */
package app.pelvidex.core

import androidx.fragment.app.FragmentActivity

@Deprecated("不要用这个拿Context，请自己维护")
interface ActivityProvider {
    val nowActiveActivity: FragmentActivity?
}
