/*
 * Checks that sharing a web link to QQ through ShareSdkImpl returns false and shows a
 * not-installed toast when QQ is absent. The test runs with a plain Application, so setUp attaches
 * the app context by hand and initialises the share SDK with a QQ app id. The test then looks up
 * the QQ platform and calls share from a bare FragmentActivity.
 */
package share

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import com.netease.cloudmusic.share.framework.ShareSdkImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A link shared to QQ through the domestic share service (ShareSdkImpl): QQ is not installed on
 * this device, so the QQ channel starts nothing and tells the user so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlatformShareTest {

    @Before
    fun setUp() {
        // AppContext is a singleton that may already be attached within this JVM, so attaching is
        // skipped when it reports ready.
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        // Runs before every test, so the QQ platform is looked up only after the configuration
        // holding the QQ app id key is in place.
        ShareSdkImpl.getInstance().initConfig(
            RuntimeEnvironment.getApplication(),
            ShareConfig.ShareConfigBuilder().put("QQ_APP_ID_KEY", "1").build()
        )
    }

    @Test
    fun shareToMissingQqShowsNotInstalled() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = ShareContent2().apply {
            type = 3
            title = "Laike"
            desc = "Come and chat"
            webpageUrl = "https://example.com/room/1"
        }
        // The cast to PlatformShare fails the test outright if the qq entry is some other platform
        // type.
        val qq = ShareSdkImpl.getInstance().getPlatformInfo("qq") as PlatformShare

        assertFalse(qq.share(page, content))
        // The toast is read only after the looper is drained, so a toast posted rather than shown
        // directly is still caught.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast())
    }
}
