/*
 * Checks whether a fragment is among this fragment's direct child fragments.
 */
package com.netease.appcommon.base

import androidx.fragment.app.Fragment

fun Fragment.containsChildFragment(input: Fragment): Boolean {
    return childFragmentManager.fragments.contains(input)
}
