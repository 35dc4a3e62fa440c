/*
 * Receives activity create and destroy events relayed by ActivityMenuManager.
 */
package view.alert

import android.app.Activity

interface ActivityListener {
    fun onActivityDestroyed(activity: Activity?)
    fun onActivityCreate(activity: Activity?)
}
