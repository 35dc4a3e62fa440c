/*
 * Checks that a passed face verification, started from the settings page, certifies the account.
 * The test logs in, turns off the Google-version flag and makes FaceVerifyService pass. It builds
 * the settings activity and takes its CertificateViewModel, which starts out unauthorized. It
 * routes the real-man auth dialog link and clicks the button whose text is the faceAuthAction
 * string. It then opens the started RealIdentityActivity and polls the view model until it reads
 * authorized. Finally it checks that the page finished and that the backend account gained a real
 * name.
 */
package certification

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.prefs3.AppPrefs
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.profileindex.vm.CertificateViewModel
import com.netease.cheers.profile.setting.MineAppSettingActivity
import com.netease.cheers.user.realidentity.RealIdentityActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import faceverify.FaceVerifyService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * On the settings page (a build that is not the Google version), the face verification dialog's
 * "Verify now" opens the real-person verification page; a face that passes is certified by the
 * backend, and the ns_rn_event_income_faceAuth broadcast has the settings page read the account
 * as verified.
 */
@RunWith(RobolectricTestRunner::class)
class FaceAuthCertifyTest {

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
     * Depth-first search for the first TextView whose text equals text exactly, or null if there
     * is none.
     */
    private fun findText(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun passedFaceCertifiesTheAccount() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800001050")
        // Both switches are set before the settings activity is built, so the activity starts with
        // them in place.
        AppPrefs.put("mock_google_version", false)
        FaceVerifyService.setPassed(true)
        val settings = Robolectric.buildActivity(MineAppSettingActivity::class.java).setup().get()
        // Using the activity as the ViewModelProvider owner returns the instance the activity
        // itself holds, not a fresh one.
        val certificate = ViewModelProvider(settings).get(CertificateViewModel::class.java)
        // One second of main-looper time lets the initial certification state load before the
        // first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(certificate.isAuthorized())

        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(settings, Uri.parse("laike://nlk/dialog/realman/auth")))
        shadowOf(Looper.getMainLooper()).idle()
        // The action is found by its visible text inside the latest dialog's window and then
        // clicked.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.faceAuthAction))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RealIdentityActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(RealIdentityActivity::class.java, next).setup().get()
        // Up to 50 rounds. Each round advances the main looper by 100 ms and waits 50 ms of real
        // time.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (certificate.isAuthorized()) break
            Thread.sleep(50)
        }

        assertTrue(page.isFinishing)
        // A realName on the backend account shows that the server recorded the certification.
        assertTrue(server.state().account(userId).realName != null)
        assertTrue(certificate.isAuthorized())
    }
}
