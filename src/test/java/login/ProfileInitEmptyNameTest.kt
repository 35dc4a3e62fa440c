/*
 * Logs a phone account in, opens the profile init page by router with only the user id, picks a
 * birthday, clears the name and taps submit. It then waits briefly and checks the toast, that the
 * page did not finish, and that the server's account kept STATUS_WAIT_INIT and an empty nickname.
 * The account object is fetched before submit and its fields are read after.
 */
package login

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.State
import com.netease.appcommon.dialog.DatePickDialog
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.UserProfileInitActivity
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * The profile init page refuses a submit without a name (InitProfileMeta.missingFieldViews): it
 * toasts that the profile is incomplete and stays, and nothing reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileInitEmptyNameTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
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
     * Advances the main looper a second before clicking, then runs what the click posted.
     */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the first TextView's text found depth first. An empty TextView yields "" rather than
     * null, so it ends the search.
     */
    private fun View.text(): String? = (this as? TextView)?.text?.toString()
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).text() } }

    @Test
    fun emptyNameIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val account = server.state().account(loginAccount(server, "13800000042"))
        val request = RouterRequest(app, Uri.parse("laike://nlk/user/profile/init"))
        request.putExtra("extra_userid", account.userId)
        KRouter.route(request)
        val page = Robolectric.buildActivity(UserProfileInitActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The birthday is set first, so the name is the only field left missing when submit is
        // tapped.
        tap(page.findViewById(R.id.birthday_container)!!)
        val picker = page.supportFragmentManager.fragments.filterIsInstance<DatePickDialog>().single()
        tap(picker.requireView().findViewById(R.id.index_cl_confirm)!!)
        page.findViewById<EditText>(R.id.edittext_name)!!.setText("")

        tap(page.findViewById(R.id.submit_button)!!)
        // Sleeping before idling gives other threads half a second to post back. So any request
        // that went out would have had time to change the account before the asserts.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        // The custom view's text is tried first; the shadow's text is the fallback.
        assertEquals(app.getString(R.string.profile_incomplete), ShadowToast.getLatestToast()?.view?.text() ?: ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertEquals(State.STATUS_WAIT_INIT, account.status)
        // The nickname staying "" and the status staying WAIT_INIT show no profile reached the
        // server.
        assertEquals("", account.nickname)
    }
}
