package person

import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.paging.ListState
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import profile.person.PersonProfileViewModel
import start.launchApp
import start.loginAccount

/**
 * A logged-in user opens another account's page (laike://nlk/user/home?userId=...) and sees that
 * account's nickname; the page's gift wall request is answered and no missing-link toast shows.
 */
@RunWith(RobolectricTestRunner::class)
class PersonPageTest {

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
    fun otherUsersPageShowsNickname() {
        loginAccount(server, "13800000031")
        val other = createOtherAccount(server, "Maple Leaf")

        val page = openPersonPage(other.userId)
        val root = page.window.decorView
        waitUntil("the page shows no nickname") { texts(root).contains("Maple Leaf") }
        val giftWall = ViewModelProvider(page)[PersonProfileViewModel::class.java].giftWallLoader.mediatorLive
        waitUntil("the gift wall request was not answered") { giftWall.value?.status == ListState.SUCCESS }
        assertFalse("a link key had no URL", toastShown("没有找到默认文件配置，请确认已在后台配置"))
    }
}
