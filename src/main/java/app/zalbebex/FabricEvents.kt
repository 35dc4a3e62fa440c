/*
 * Sends a React event through the Fabric UI manager's event dispatcher; the cast throws if that
 * manager is missing or of another type.
 */
package app.zalbebex

import com.facebook.react.bridge.ReactContext
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.common.UIManagerType
import com.facebook.react.uimanager.events.Event

internal fun ReactContext.dispatchFabricEvent(event: Event<*>) {
  (UIManagerHelper.getUIManager(this, UIManagerType.FABRIC) as FabricUIManager)
    .eventDispatcher
    .dispatchEvent(event)
}
