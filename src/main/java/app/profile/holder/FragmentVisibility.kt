/*
 * Extension functions that hide or show a country query fragment, each in one transaction on the
 * activity's support fragment manager; commit schedules the change rather than applying it at
 * once.
 */
package app.profile.holder

import androidx.fragment.app.FragmentActivity
import com.netease.cheers.user.page.fragment.LoginSelectCountryQueryFragment

 fun LoginSelectCountryQueryFragment.hideFragment(activity: FragmentActivity) {
    activity.supportFragmentManager.beginTransaction()
        .hide(this)
        .commit()
}



 fun LoginSelectCountryQueryFragment.showFragment(activity: FragmentActivity) {
    activity.supportFragmentManager.beginTransaction()
        .show(this)
        .commit()
}
