/*
 * Tracks the most recently resumed FragmentActivity through lifecycle callbacks registered at
 * construction and exposes it as nowActiveActivity. The activity is held weakly, so the getter
 * returns null before any FragmentActivity resumes or after the activity is collected. A resumed
 * activity that is not a FragmentActivity leaves the earlier reference in place.
 */
package com.netease.cloudmusic.pelvidex

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import app.pelvidex.core.ActivityProvider
import java.lang.ref.WeakReference

class NowActivityActionService(application: Application) :
    ActivityProvider,
    INoProguard {
    private var mReference: WeakReference<FragmentActivity>? = null

    init {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacks {

            override fun onActivityResumed(activity: Activity) {
                if (activity is FragmentActivity) mReference =
                    WeakReference(activity)
            }

        })
    }

    override val nowActiveActivity: FragmentActivity?
        get() = mReference?.get()
}
