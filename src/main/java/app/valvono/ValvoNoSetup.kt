package app.valvono

import app.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IValvoNo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ValvoNoListener
import com.netease.cloudmusic.core.largeimagedetect.monitor.ImageInfoCollector
import com.netease.cloudmusic.core.largeimagedetect.monitor.ValvoNoImpl

class ValvoNoSetup {

    companion object {
        fun init(monitorSwitch: Boolean, listener: ValvoNoListener) {
            ServiceFacade.registerInstance(IImageInfoCollector::class.java, ImageInfoCollector())

            // The switch and listener are applied before registration, so the IValvoNo is
            // already configured when it is registered with ServiceFacade.
            ValvoNoImpl().apply {
                setValvoNoSwitch(monitorSwitch)
                addValvoNoListener(listener)
            }.also {
                ServiceFacade.registerInstance(IValvoNo::class.java, it)
            }
        }


    }
}
