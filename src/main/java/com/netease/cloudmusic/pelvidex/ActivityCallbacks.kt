/*
 * Gives the six lifecycle callbacks other than onActivityResumed empty defaults, so an implementer
 * such as the anonymous object in NowActivityActionService only has to supply onActivityResumed,
 * which stays abstract.
 */
package com.netease.cloudmusic.pelvidex

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) = Unit

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit

}
