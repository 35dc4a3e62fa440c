package start

import app.domain.ServerHosts
import backend.BackendServer
import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener

/**
 * Starts the backend stand-in before the start runner creates the app, and points the app's API
 * host at it through the app.api.host setting (the pom's start profile registers this listener).
 */
class BackendListener : RunListener() {

    private val server = BackendServer()

    override fun testRunStarted(description: Description?) {
        server.start(0)
        // The React Native bundles the CDN stand-in serves: src/test/resources/rn/<module>/<version>/.
        backend.RnCacheRoutes.publishDir(server, java.io.File("src/test/resources/rn"))
        // The offline web apps: src/test/resources/webapp/<appKey>/<language>/<app>/.
        backend.WebAppRoutes.publishDir(server, java.io.File("src/test/resources/webapp"))
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        // The phone's SMS inbox for the runner's sms: step, which runs in Robolectric's class
        // loader: a java.util type crosses it.
        System.getProperties()[SMS_INBOX] = java.util.function.Function<String, String?> { server.state().lastCode(it) }
        // The IM token the backend gives an account, for the runner's elsewhere step.
        System.getProperties()[IM_TOKENS] = java.util.function.Function<String, String> { server.state().imToken(it, "") }
        // The code WeChat issues for a WeChat user who agrees to sign in, for the host's WeChat.
        System.getProperties()[WECHAT_CODES] = java.util.function.Function<String, String> { server.state().wechatCode(it) }
        println("== backend stand-in on ${server.baseUrl()}")
    }

    companion object {
        const val SMS_INBOX = "start.smsInbox"
        const val IM_TOKENS = "start.imTokens"
        const val WECHAT_CODES = "start.wechatCodes"
    }

    override fun testRunFinished(result: Result?) {
        server.stop()
    }
}
