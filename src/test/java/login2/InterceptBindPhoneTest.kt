/*
 * Drives the bind prompt from start to finish under Robolectric, against a local backend that is
 * started before each test and stopped after it. Robolectric queues the intents of started
 * activities but does not launch them, so the test builds each one by hand from the intent it
 * takes off the queue. It reads and clicks the dialog's Compose content by finding the Compose
 * root in the dialog window and walking its semantics tree. Then it fills in the phone page's
 * views and passes that page's result back to the prompt. waitFor pumps the main looper until a
 * condition holds or ten seconds pass.
 */
package login2

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.AccountRoutes
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.login.bind.InterceptBindDialogFragment
import com.netease.cheers.user.page.InterceptBindDialogActivity
import com.netease.cheers.user.page.PhoneLoginActivity
import com.netease.cloudmusic.network.INetworkService
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import login.api.LoginApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.GOOGLE_ACCOUNT_ID
import start.launchApp

/**
 * A Google account with no phone opens the bind prompt link (laike://nlk/account/interceptbind):
 * the Compose bind dialog shows the link's title and message and a phone row; the phone row opens
 * the phone page in bind mode, where the texted code links the phone to the account, and the
 * prompt closes.
 */
@RunWith(RobolectricTestRunner::class)
class InterceptBindPhoneTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and host() reports the one it took.
        server.start(0)
        // This is set ahead of initDomains and launchApp, and tearDown clears it again so later
        // tests do not inherit this server's host.
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    /**
     * Each round checks the 10-second real-time deadline (check throws with the awaited thing's
     * name), runs 20 ms of virtual main-looper time, then sleeps 10 ms of real time so work on
     * other threads can finish.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * generateSequence stops at the first null, which nextStartedActivity returns once the queue
     * is empty. Each intent read is removed, so first{} also drops the non-matching intents before
     * the match.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @Test
    fun phoneRowBindsThePhone() {
        val app = RuntimeEnvironment.getApplication()
        // Signed in with Google, as the login screen does it (sns_login), so no phone is linked.
        kotlinx.coroutines.runBlocking {
            // runBlocking holds the test until the login call returns, so the account exists when
            // it is looked up. snsType "2" is the same key passed to accountBySns.
            ServiceFacade.getService(INetworkService::class.java).apiRetrofit.create(LoginApi::class.java)
                .snsLogin(mapOf("openId" to GOOGLE_ACCOUNT_ID, "accessToken" to AccountRoutes.googleIdToken(GOOGLE_ACCOUNT_ID), "snsType" to "2"))
        }
        val userId = server.state().accountBySns("2", GOOGLE_ACCOUNT_ID)!!.userId
        LoginManager.login2(userId)
        // count() drains every intent started so far, so the first{} calls below only see what the
        // route and clicks start.
        started().count()

        // The %20 escapes decode to spaces, giving the exact strings awaited below.
        KRouter.route(UriRequest(app, Uri.parse(
            "laike://nlk/account/interceptbind?userId=$userId&type=recharge&canSkip=true&source=3" +
                "&title=Link%20your%20phone&msg=Keep%20your%20account%20safe")))
        val prompt = Robolectric.buildActivity(InterceptBindDialogActivity::class.java,
            started().first { it.component?.className == InterceptBindDialogActivity::class.java.name }).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = prompt.supportFragmentManager.fragments.filterIsInstance<InterceptBindDialogFragment>().single()
        // The !! fails the test if the dialog window holds no Compose root.
        val compose = find(dialog.dialog!!.window!!.decorView)!!
        // These local functions re-read the tree on every call, so each poll sees the current
        // composition.
        fun nodes() = nodes(compose.semanticsOwner.rootSemanticsNode)
        fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        waitFor("the link's title and message") { texts().containsAll(listOf("Link your phone", "Keep your account safe")) }

        // The phone row ("Change") opens the phone page in bind mode.
        val change = prompt.getString(R.string.text_change)
        // Only a node that both shows the text and has a click action qualifies; single() fails on
        // zero or several.
        val row = nodes().single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == change } &&
            n.config.getOrNull(SemanticsActions.OnClick) != null }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val bindIntent = started().first { it.component?.className == PhoneLoginActivity::class.java.name }
        // A missing extra reads as the default 0 and fails the assertion.
        assertEquals(1, bindIntent.getIntExtra("loginType", 0))

        val page = Robolectric.buildActivity(PhoneLoginActivity::class.java, bindIntent).setup().get()
        waitFor("the country") { page.findViewById<TextView>(R.id.countryShowView)!!.text.isNotEmpty() }
        val mobile = "13800001120"
        page.findViewById<TextView>(R.id.phoneInput)!!.text = mobile
        page.findViewById<View>(R.id.submitButton)!!.performClick()
        waitFor("the code entry") { page.findViewById<View>(R.id.smsLayout)!!.visibility == View.VISIBLE }
        // The code is read from the backend's state for this number.
        page.findViewById<TextView>(R.id.inviteInput)!!.text = server.state().lastCode(mobile)
        page.findViewById<View>(R.id.submitButton)!!.performClick()
        waitFor("the bind") { page.isFinishing }

        assertEquals(userId, server.state().accountByPhone("886", mobile)?.userId)
        // Robolectric does not deliver results between hand-built activities, so the page's result
        // code and intent are handed to the prompt directly.
        shadowOf(prompt).receiveResult(bindIntent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        waitFor("the prompt to close") { prompt.isFinishing }
    }

    /**
     * Depth-first search that returns the first ViewRootForTest found, or null.
     */
    private fun find(v: View): ViewRootForTest? = when (v) {
        is ViewRootForTest -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Pre-order flattening: each node comes before its children.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
}
