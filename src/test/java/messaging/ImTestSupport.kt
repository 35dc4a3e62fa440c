package messaging

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ServiceLocator
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.nimlib.core.PeerClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.loginAccount
import java.time.Duration

/**
 * Logs the phone account in as the login page finishes a login (IUserBizService.loginSuccess: the
 * login event, which also logs the app in to IM) and opens the main screen it routes to. Call after
 * launchApp. Returns the main screen and the user id. [gender] is the account's on the backend
 * (Profile.GENDER_MALE for a man's account; unknown by default).
 */
fun loginToMain(server: BackendServer, mobile: String, gender: Int = Profile.GENDER_UNKNOWN): Pair<MainActivity, String> {
    val application = RuntimeEnvironment.getApplication()
    val userId = loginAccount(server, mobile)
    server.state().account(userId).gender = gender
    ServiceLocator.getService(IUserBizService::class.java)
        .loginSuccess(application, userId, false, "phone", Profile(userId), "86", mobile)
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(application).nextStartedActivity)
        .setup().get()
    idleAWhile()
    return main to userId
}

/** Another account on the backend, logged in to IM with the account id and token the backend gave it. */
fun otherUser(server: BackendServer): PeerClient {
    val other = server.state().createAccount()
    return PeerClient.login(other.userId, server.state().imToken(other.userId, ""))
}

/** Runs the main looper for about three seconds, letting worker threads answer in between. */
fun idleAWhile() {
    repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** The texts of the visible text views of the activity's window. */
fun Activity.shownTexts(): List<String> = window.decorView.texts()

/** The texts of the visible text views under this view. */
fun View.texts(): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return out
}
