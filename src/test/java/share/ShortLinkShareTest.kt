/*
 * Checks that a Weibo share with the short-link switch open sends a shortened link, which the
 * backend maps back to the original. The share starts from a bare FragmentActivity, which only
 * records a start of ShareTransferActivity. The test builds that activity from the recorded
 * intent, then polls until the Weibo API factory has captured a message. The text after the fixed
 * description prefix is taken as the short link and looked up on the server.
 */
package share

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import com.netease.cloudmusic.share.framework.ShareSdkImpl
import com.netease.cloudmusic.share.framework.ShareTransferActivity
import com.sina.weibo.sdk.openapi.WBAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * A link shared to Weibo with the short-link switch open: ShareTransferActivity has the backend
 * make a short link (ShortUrlHelper, middle/shorturl/generate) and the message handed to Weibo
 * carries the short link, which the backend resolves to the page.
 */
@RunWith(RobolectricTestRunner::class)
class ShortLinkShareTest {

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

    @Test
    fun weiboShareCarriesShortLink() {
        val app = RuntimeEnvironment.getApplication()
        // Configured before share is called. The configuration holds only the short-link switch
        // key.
        ShareSdkImpl.getInstance().initConfig(app, ShareConfig.ShareConfigBuilder().put("SINA_SHOT_URL_SWITCH", "open").build())
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The link carries a query string, so the round trip through the server's mapping must
        // keep the query as well.
        val link = "https://example.com/room/1?from=share&user=42"
        ShareSdkImpl.getInstance().share(page, "sina", ShareContent2().apply {
            type = 3
            title = "Laike"
            desc = "Come and chat $link"
            webpageUrl = link
        })
        // Robolectric records started activities without running them, so the transfer activity is
        // created here from the recorded intent.
        val transfer = shadowOf(page).nextStartedActivity
        Robolectric.buildActivity(ShareTransferActivity::class.java, transfer).setup()
        // Up to 100 rounds of draining the looper and sleeping 50 ms, about 5 s of real time,
        // because the message is handed over only after the short-link request returns.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (WBAPIFactory.lastMessage() != null) break
            Thread.sleep(50)
        }

        val text = WBAPIFactory.lastMessage()?.textObject?.text
        assertNotNull("nothing was handed to Weibo", text)
        // desc was the prefix plus the long link, so removing the prefix leaves only what replaced
        // the link. If no replacement happened, the lookup below receives the long link itself and
        // fails.
        val short = text!!.removePrefix("Come and chat ")
        assertEquals(link, server.shortUrls().longUrl(short))
    }
}
