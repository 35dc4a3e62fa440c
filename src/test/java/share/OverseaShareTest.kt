package share

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.ServiceFacade
import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.share.framework.ShareContent2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import share2.OverseaShareHolder

/**
 * A link shared to WhatsApp through the overseas share service OverseaShareWrapper sets up
 * (OverseaShareHolder): the share runs in OverseaShareActivity, WhatsApp is not installed on this
 * device, and the page gets the app's share result broadcast, result 3 for "not installed".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverseaShareTest {

    private val results = mutableListOf<Intent>()

    @Before
    fun setUp() {
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        OverseaShareHolder.register()
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                results.add(intent)
            }
        }, IntentFilter(ShareAction.ACTION))
    }

    @Test
    fun shareToMissingAppReportsNotInstalled() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = ShareContent2().apply {
            type = 3
            title = "Laike"
            desc = "Come and chat"
            webpageUrl = "https://example.com/room/1"
        }
        ServiceFacade.getService(IOverseaShareService::class.java).share(page, "whatsapp", content)

        val started = shadowOf(page).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val shareActivity = Class.forName(started.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(shareActivity, started).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertEquals(3, results[0].getIntExtra("EXTRA_INT_SHARE_RESULT", -1))
        assertEquals("whatsapp", results[0].getStringExtra("EXTRA_STRING_TARGET_PLATFORM"))
    }
}
