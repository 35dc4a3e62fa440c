package person

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp
import start.loginAccount

/**
 * A logged-in user opens another account's page (laike://nlk/user/home?userId=...) and sees that
 * account's nickname.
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

        val root = openPersonPage(other.userId).window.decorView
        waitUntil("the page shows no nickname") { texts(root).contains("Maple Leaf") }
    }
}
