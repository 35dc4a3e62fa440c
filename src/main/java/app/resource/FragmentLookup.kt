/*
 * Finds which fragment hosts a given view by taking the fragment manager of the view's activity
 * and searching its fragments depth first. findRealFragment tries child fragments before the
 * fragment itself, so the most deeply nested fragment whose view tree holds the view is returned.
 * containsView walks a view hierarchy recursively to find the match.
 */
package app.resource

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import logging.Logger2

private fun findRealFragment(fragment: Fragment, view: View): Fragment? {
    var realFragment: Fragment? = null
    // Fragments that are not added, are already state-saved or are being removed are skipped
    // together with all their children, which yields null.
    if (fragment.isAdded && !fragment.isStateSaved && !fragment.isRemoving) {
        if (fragment.childFragmentManager.fragments.size > 0) {
            for (item in fragment.childFragmentManager.fragments) {
                realFragment = findRealFragment(item, view)
                if (realFragment != null) {
                    Logger2.log("Get_RealFragment2: " + " ${item.javaClass.simpleName}, view: ${view.javaClass.simpleName}")
                    return realFragment
                }
            }
        }

        // 找到当前view所在的fragment
        val isFind = containsView(fragment.view, view)
        realFragment = if (isFind) {
            Logger2.log("Get_RealFragment1: " + " ${fragment.javaClass.simpleName}, view: ${view.javaClass.simpleName}")
            fragment
        } else null
    }
    return realFragment
}

private fun containsView(rootView: View?, rv: View): Boolean {
    when {
        // A null root, as for a fragment without a view, never matches and falls through to false.
        rootView == rv -> {
            Logger2.log("Get_InViewGroup1: " + " ${rootView?.javaClass?.simpleName}, rv: ${rv.javaClass.simpleName}")

            return true
        }
        rootView is ViewGroup -> {
            val childCount = rootView.childCount
            for (i in 0 until childCount) {
                val child = rootView.getChildAt(i)
                val b = containsView(child, rv)
                if (b) {
                    Logger2.log("Get_InViewGroup2: " + "${rootView.javaClass.simpleName}, rv: ${rv.javaClass.simpleName}")

                    return b
                }
            }
        }
    }
    return false
}

fun View.findParentFragment(context: Context): Fragment? {
    val fragmentManager: FragmentManager = when (context) {
        is FragmentActivity -> context.supportFragmentManager
        is ContextThemeWrapper -> (context.baseContext as? FragmentActivity)?.supportFragmentManager ?: return null
        else -> return null
    }

    var f: Fragment? = null

    for (item in fragmentManager.fragments) {
        val x = findRealFragment(item, this)
        if (x != null) {
            f = x
        }
        // The search stops at the first top-level fragment that yields a match, so later siblings
        // are not examined.
        if (f != null) {
            Logger2.log("Get_ParentFragment: " + "${item.javaClass.simpleName}, rv: ${this.javaClass.simpleName}")
            break
        }
    }

    Logger2.log("getMyFragment: " + "${f?.javaClass?.simpleName} for :${this.javaClass.simpleName}")
    return f
}
