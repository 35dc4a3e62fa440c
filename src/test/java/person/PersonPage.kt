package person

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import backend.State
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.person.PersonDetailActivity
import com.sankuai.waimai.router.core.UriRequest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Creates another account on the backend stand-in with a finished profile named [nickname]. */
fun createOtherAccount(server: BackendServer, nickname: String): State.Account {
    val other = server.state().createAccount()
    synchronized(server.state()) {
        other.nickname = nickname
        other.gender = 2
        other.status = State.STATUS_NORMAL
    }
    return other
}

/** Follows laike://nlk/user/home to [userId]'s page and opens the page it starts. */
fun openPersonPage(userId: String): PersonDetailActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).clearNextStartedActivities()
    KRouter.route(UriRequest(app, Uri.parse("laike://nlk/user/home?userId=$userId")))
    shadowOf(Looper.getMainLooper()).idle()
    val next = shadowOf(app).nextStartedActivity
    assertEquals(PersonDetailActivity::class.java.name, next?.component?.className)
    return Robolectric.buildActivity(PersonDetailActivity::class.java, next).setup().get()
}

/** Idles the main looper (and lets the backend answer) until [done] holds, for up to 5 s. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(25) {
        if (done()) return
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }
    assertTrue(what, done())
}

/** Lets the click debounce pass, then clicks [view]. */
fun click(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertTrue("not clickable: $view", view.performClick())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts shown in [view]'s tree. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view in [root]'s tree whose text is [text]. */
fun viewWithText(root: View, text: String): View? = when {
    !root.isShown -> null
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** Whether a toast with [text] has been shown (a plain one, or one with a view that holds it). */
fun toastShown(text: String): Boolean {
    fun all(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
        else -> emptyList()
    }
    return ShadowToast.showedToast(text) || shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { text in all(it.view) }
}
