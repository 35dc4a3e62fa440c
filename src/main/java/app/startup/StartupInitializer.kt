package app.startup

import com.netease.appservice.network.retrofit.RetrofitProvider
import com.netease.cheers.app.init.InitData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartupInitializer {
    companion object {
        /**
         * Returns at once. The job has no lifecycle owner and is never cancelled.
         */
        fun run() {
            // Builds the InitData adapter in the background; the result and any failure are discarded
            GlobalScope.launch(Dispatchers.IO) {
                // Failures are caught here because an uncaught exception in a GlobalScope
                // coroutine would reach the default handler.
                runCatching {
                    RetrofitProvider.getMoshi().adapter(InitData::class.java)
                }
            }
        }
    }
}
