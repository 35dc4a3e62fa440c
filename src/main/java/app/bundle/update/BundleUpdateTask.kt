/*
 * An abstract task that returns a Result from call() and can also be submitted as a Runnable,
 * where run() calls call() and drops the result.
 */
package app.bundle.update

import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.Result
import java.util.concurrent.Callable

abstract class BundleUpdateTask<V>(open val config: BundleUpdateConfig) : Callable<Result<V>>, Comparable<BundleUpdateTask<V>>, Runnable {

    open val params = mutableMapOf<String, Any?>()

    override fun run() {
        call()
    }
}
