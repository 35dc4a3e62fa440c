/*
 * Finds the page shown in an activity and passes its page id to an internal SceneDispatcher. An
 * activity that is a SceneIgnoredActivity reports nothing. An activity that provides its own page
 * id reports it on each resume. In any other activity, every resumed fragment in the tree is
 * checked. Fragments inside dialogs or under another page are skipped, and so is a page whose
 * direct child was the last fragment reported. lastFragment is held weakly, so a fragment that is
 * gone reads as null and no longer blocks its parent.
 */
package com.netease.appcommon.base

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util4.AppUtils
import app.util4.observeLifecycle
import pages.SceneIgnoredActivity
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import com.tencent.mm.opensdk.utils.Log
import java.lang.ref.WeakReference

class SceneCatcher(activity: FragmentActivity) : SceneListener {

    private val dispatcher = SceneDispatcher()

    private var lastFragment: WeakReference<Fragment>? = null

    override fun onScene(scene: String) {
        dispatcher.onScene(scene)
    }

    init {
        if(activity.isIgnoredActivity()) {
            if (AppUtils.isDebuggable())
                Log.d("SceneCatcher", "ignore activity: $activity")
        } else if (activity is PageIdProvider) {
            activity.observeLifecycle(onResume = {
                if (AppUtils.isDebuggable())
                    Log.d("SceneCatcher", "catch activity: $activity")
                onScene(activity.pageId)
            })
        } else {
            val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    if (f.hasDialogAncestor()) {
                        if (AppUtils.isDebuggable())
                            Log.d("SceneCatcher", "ignore fragment: $f")
                        return
                    }
                    if (f.hasPageAncestor()) {
                        if (AppUtils.isDebuggable())
                            Log.d("SceneCatcher", "ignore subFragment: $f")
                        return
                    }
                    if (f is PageIdProvider) {
                        val lastFragment = lastFragment?.get()
                        // Keeps the child's narrower page id when its parent page resumes, so the
                        // parent does not replace the child's scene.
                        if (lastFragment != null && f.containsChildFragment(lastFragment)) {
                            if (AppUtils.isDebuggable())
                                Log.d("SceneCatcher", "ignore parentFragment: $f")
                            return
                        }
                        if (AppUtils.isDebuggable())
                            Log.d("SceneCatcher", "catch fragment: $f")
                        // This is set only for fragments that are reported, so the parent check
                        // always compares against the last scene source.
                        this@SceneCatcher.lastFragment = WeakReference(f)
                        onScene(f.pageId)
                    }
                }
            }
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                fragmentLifecycleCallbacks,
                true
            )
        }
    }

    private fun FragmentActivity.isIgnoredActivity() : Boolean = when(this) {
        is SceneIgnoredActivity -> true
        else -> false
    }

    private fun Fragment.hasDialogAncestor(): Boolean {
        if (this is DialogFragment || this is AppCompatDialogFragmentBase)
            return true
        // Walks up through parentFragment, so a fragment nested at any depth under a dialog
        // fragment counts; reaching the root gives false.
        return parentFragment?.hasDialogAncestor() ?: return false
    }

    private fun Fragment.hasPageAncestor(): Boolean {
        val fragment = parentFragment ?: return false
        // A parent that is not a PageIdProvider, or whose pageId is literally "undefinedPage", is
        // not a page, and the search goes on to its own parent.
        val pageId = (fragment as? PageIdProvider)?.pageId ?: "undefinedPage"
        if (pageId != "undefinedPage")
            return true
        return fragment.hasPageAncestor()
    }
}
