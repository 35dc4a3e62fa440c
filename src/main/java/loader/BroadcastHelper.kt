package loader

import android.content.Context
import broadcast.BroadcastConfig
import broadcast.BroadcastRegistry

/**
 * Start-up entry of the broadcast layer: hands the app's settings to BroadcastRegistry, which
 * routes every receiver registration and send by them. Called once, before any broadcast is used.
 */
object BroadcastHelper {

    @JvmStatic
    fun init(context: Context, options: BroadcastConfig) {
        BroadcastRegistry.init(options)
    }
}
