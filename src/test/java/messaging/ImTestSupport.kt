package messaging

import android.os.Looper
import app.AppContext
import com.netease.nimlib.core.Server
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.cloudmusic.nim.NimInitializer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * Starts the IM client as NIMClientInit does for a user with a stored login (account and token),
 * on a fresh in-memory IM server, and waits until it is logged in.
 */
fun startImClient(account: String, token: String) {
    Server.reset()
    val application = RuntimeEnvironment.getApplication()
    if (!AppContext.getInstance().isReady()) {
        AppContext.getInstance().attachBaseContext(application)
    }
    NIMClient.config(application, LoginInfo(account, token), SDKOptions())
    NimInitializer.prepare()
    awaitOnMain { NIMClient.getStatus() == StatusCode.LOGINED }
}

/** Runs the main looper until condition holds, for at most five seconds. */
fun awaitOnMain(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("condition not met in time", condition())
}

/**
 * Runs a blocking IM call on a worker thread (the IM client finishes its set-up on the main
 * thread, which the call waits for) while the main looper keeps running.
 */
fun onWorker(block: () -> Unit) {
    var error: Throwable? = null
    val worker = thread { runCatching(block).onFailure { error = it } }
    awaitOnMain { !worker.isAlive }
    error?.let { throw it }
}
