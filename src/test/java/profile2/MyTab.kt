package profile2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.loginAccount

/**
 * Logs [mobile] in, lets [prepare] set up its backend account, then opens the app from the
 * launcher into the main screen and shows the My tab. Call after start.launchApp().
 */
fun openMyTab(server: BackendServer, mobile: String, prepare: (userId: String) -> Unit = {}): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val userId = loginAccount(server, mobile)
    prepare(userId)
    shadowOf(app).clearNextStartedActivities()
    Robolectric.buildActivity(LoadingActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idle()
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.setCurrentItem(2, false)
    return main
}

/** Idles the main looper until [done] holds (10 s at most). */
fun waitFor(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The texts of the shown text views under [view]. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view under [root] whose id has the resource name [name]. */
fun findShown(root: View, name: String): View? {
    val app = RuntimeEnvironment.getApplication()
    val id = app.resources.getIdentifier(name, "id", app.packageName)
    fun walk(v: View): View? = when {
        !v.isShown -> null
        v.id == id -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
        else -> null
    }
    return walk(root)
}
