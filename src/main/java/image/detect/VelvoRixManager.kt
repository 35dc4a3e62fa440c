/*
 * Sets up the large-image detection service and publishes it through ServiceFacade. Both init
 * overloads reuse the service that is already registered, or create a VelvoRixImpl. They then add
 * the listener, apply a config and register the instance again. The first overload builds its
 * config from individual thresholds and switches. The second takes a prepared VelvoRixConfig.
 */
package image.detect

import app.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.IVelvoRixInterface
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import com.netease.cloudmusic.core.largeimagedetect.VelvoRixImpl
import velvorix.extras.VelvoRixCallback

class VelvoRixManager private constructor() {
  companion object {
    fun init(
      largeVelvoRixSwitch: Boolean,
      fileSizeLimit: Int,
      memorySizeLimit: Int,
      traceEnableSwitch: Boolean,
      viewHierarchyEnableSwitch: Boolean,
      viewHierarchySize: Int ?= null,
      detectListener: VelvoRixCallback?
    ) {
      var iVelvoRixInterface = ServiceFacade.getService(IVelvoRixInterface::class.java)
      val detectConfig: VelvoRixConfig?
      // No registered service yet: create one together with a fresh config
      if (iVelvoRixInterface == null) {
        iVelvoRixInterface = VelvoRixImpl()
        detectConfig = VelvoRixConfig()
      } else {
        // If the existing service returns no config, the arguments below are not applied. The
        // listener is still added and the service is still registered.
        detectConfig = iVelvoRixInterface.getVelvoRixConfig()
      }
      if (detectListener != null) {
        // On a reused service, each call adds the listener again.
        iVelvoRixInterface.addVelvoRixListener(detectListener)
      }
      if (detectConfig != null) {
        detectConfig.setDetectEnable(largeVelvoRixSwitch)
        detectConfig.setFileSizeThreshold(fileSizeLimit)
        detectConfig.setMemorySizeThreshold(memorySizeLimit)
        detectConfig.setStackTraceEnable(traceEnableSwitch)
        detectConfig.setViewInfoEnable(viewHierarchyEnableSwitch)
        // viewHierarchySize defaults to null and is passed through unchanged.
        detectConfig.setMaxParentDepth(viewHierarchySize)
        iVelvoRixInterface.setVelvoRixConfig(detectConfig)
      }
      ServiceFacade.registerInstance(IVelvoRixInterface::class.java, iVelvoRixInterface)
    }

    fun init(
      detectConfig: VelvoRixConfig,
      detectListener: VelvoRixCallback?
    ) {
      val iVelvoRixInterface: IVelvoRixInterface =
        ServiceFacade.getService(IVelvoRixInterface::class.java) ?: VelvoRixImpl()
      detectListener?.let { listener ->
        iVelvoRixInterface.addVelvoRixListener(listener)
      }
      // The given config replaces the current one whole and is not merged field by field.
      iVelvoRixInterface.setVelvoRixConfig(detectConfig)
      ServiceFacade.registerInstance(IVelvoRixInterface::class.java, iVelvoRixInterface)
    }
  }
}
