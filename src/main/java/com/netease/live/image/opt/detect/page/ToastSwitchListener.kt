/*
 * Passes each toast switch change to the manager; one stateless object serves every switch it is
 * set on.
 */
package com.netease.live.image.opt.detect.page

import android.widget.CompoundButton
import live.velvorix.VelvoRixManager

internal object ToastSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        VelvoRixManager.updateToastLiveData(isChecked)
    }
}
