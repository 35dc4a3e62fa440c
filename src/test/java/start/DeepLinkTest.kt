package start

import android.net.Uri
import android.os.Looper
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.main.MainTabIndexes
import com.sankuai.waimai.router.core.UriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * laike://nlk/message/list goes through the router table to MainTabRouteHandler, which opens
 * MainActivity on the message tab (TAB_INDEX) with the default second tab.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun messageListLinkSelectsMessageTab() {
        val app = RuntimeEnvironment.getApplication()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/message/list")))
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the link started nothing", next)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(MainTabIndexes.messageIndex, next.getIntExtra("TAB_INDEX", -1))
        assertEquals(0, next.getIntExtra("SECOND_TAB_INDEX", -1))
    }
}
