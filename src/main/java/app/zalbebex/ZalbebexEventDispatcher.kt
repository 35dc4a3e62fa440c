/*
 * Forwards events to the Reanimated module's nodes manager, looking the module up from the context
 * on first use and caching it in each dispatcher instance.
 */
package app.zalbebex

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.Event
import com.swmansion.reanimated.ReanimatedModule

internal class ZalbebexEventDispatcher {
  private var zalbebexModule: ReanimatedModule? = null

  fun <T : Event<T>> dispatchZalbebexEvent(
    event: T,
    reactApplicationContext: ReactContext
  ) {
    // A null lookup is retried on the next call, and while the module or nodesManager is null,
    // events are dropped.
    if (zalbebexModule == null) {
      zalbebexModule = reactApplicationContext.getNativeModule(ReanimatedModule::class.java)
    }
    zalbebexModule?.nodesManager?.onEventDispatch(event)
  }
}
