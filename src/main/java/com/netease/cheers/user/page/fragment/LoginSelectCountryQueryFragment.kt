/*
 * Hosts country selection: on creation the fragment registers a CountrySelectFragment as a helper
 * through FragmentBase.addHelper.
 */
package com.netease.cheers.user.page.fragment

import android.os.Bundle
import com.netease.appcommon.base.FragmentBase
import app.profile.holder.CountrySelectFragment

class LoginSelectCountryQueryFragment : FragmentBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addHelper(CountrySelectFragment())
    }

}
