/*
 * Click handler for one config entry's button: a tap launches CustomDebugDetailActivity from the
 * given activity with that entry's app key.
 */
package com.netease.cloudmusic.core.customconfig.debug

import android.view.View
import android.widget.LinearLayout
import app.customconfig.AppConfig

internal class ButtonClickListener(
    private val entry: Map.Entry<String, AppConfig>,
    private val activity: CustomDebugActivity,
    private val layout: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        CustomDebugDetailActivity.launch(activity, entry.key)
    }

}
