/*
 * Holds the monitor switch and a list of ValvoNoListener instances behind the IValvoNo interface.
 * Adding a listener that is already in the list, compared by equals, does nothing.
 */
package com.netease.cloudmusic.core.largeimagedetect.monitor

import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IValvoNo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ValvoNoListener

class ValvoNoImpl : IValvoNo {

    private var monitorSwitch = false

    private val listeners = mutableListOf<ValvoNoListener>()

    override fun addValvoNoListener(listener: ValvoNoListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Returns the internal list itself, so callers see listeners added later.
     */
    override fun getValvoNoListeners(): List<ValvoNoListener>? = listeners

    /**
     * Never null here; false until setValvoNoSwitch is called.
     */
    override fun getValvoNoSwitch(): Boolean? {
        return monitorSwitch
    }

    override fun setValvoNoSwitch(open: Boolean) {
        monitorSwitch = open
    }

}
