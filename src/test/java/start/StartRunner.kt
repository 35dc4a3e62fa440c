package start

import android.app.Activity
import app.domain.DomainConfig
import app.util4.AppUtils
import app.login4.LoginManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowLog
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder

/**
 * The host's part of starting the app, as Android would: Robolectric creates the Application the
 * manifest names, this launches the MAIN/LAUNCHER activity, follows the activities the app starts,
 * and after each step prints the visible view tree and writes a PNG of the window.
 *
 * Steps come from the system property start.args, separated by spaces:
 *   an intent URI (anything with "://")   opened with ACTION_VIEW, as a link would be
 *   intent:#Intent;component=PKG/CLASS;end  started as written (Intent.parseUri), as `adb shell am start` would
 *   click:NAME                            clicks the view whose id name or text is NAME (URL-encoded:
 *                                         %20 for a space; a + stays a plus, as in +86)
 *   click:NAME#K                          clicks the K-th (from 0) view so named, e.g. a grid cell
 *   type:NAME=TEXT                        types TEXT (URL-encoded) into the field NAME
 *   back                                  presses back
 *   route:URI                             hands an app link to the app's router from the top
 *                                         screen, as the app's own code routes (for pages that
 *                                         nothing on screen opens, e.g. the phone login page)
 *   sms:NAME=PHONE                        types the code last texted to PHONE (the backend
 *                                         stand-in's SMS gateway) into the field NAME, as a user
 *                                         reading it off the phone would
 *   elsewhere                             the signed-in account signs in to IM on another device
 *   photos:N                              puts N photos in the gallery (MediaStore), as a phone would have
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {

    private val stack = ArrayList<ActivityController<out Activity>>()
    /** The activity that started each one and the intent it started it with. */
    private val starters = HashMap<Activity, Pair<Activity, Intent>>()
    private var shots = 0

    @Test
    fun start() {
        // START_LOG=1 in the environment echoes the app's log (android.util.Log) to the output.
        if (System.getenv("START_LOG") != null) ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        println("== application ${app.javaClass.name}")
        // A debug build (the manifest is debuggable), as the tests run it: the API host that the
        // app.api.host setting names is the stand-in on this machine, spoken to in plain http.
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        installWeChat()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no MAIN/LAUNCHER activity")
        open(launch)
        show("start")
        for (step in System.getProperty("start.args", "").split(' ').filter { it.isNotBlank() }) {
            // A user takes a moment between steps: the clock moves on (the app drops taps that
            // come within its debounce window of the last one, or of the boot).
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            when {
                step.startsWith("intent:") -> open(Intent.parseUri(step, Intent.URI_INTENT_SCHEME))
                step.startsWith("route:") -> com.netease.appservice.router.KRouter.route(
                    com.sankuai.waimai.router.core.UriRequest(top()?.get() ?: app, step.removePrefix("route:")))
                step.contains("://") -> open(Intent(Intent.ACTION_VIEW, Uri.parse(step)).setPackage(app.packageName))
                step == "back" -> top()?.get()?.onBackPressed()
                step.startsWith("photos:") -> seedGallery(step.removePrefix("photos:").toInt())
                step == "elsewhere" -> {
                    val userId = LoginManager.getUserId()
                    @Suppress("UNCHECKED_CAST")
                    val tokens = System.getProperties()[BackendListener.IM_TOKENS] as java.util.function.Function<String, String>
                    com.netease.nimlib.core.PeerClient.login(userId, tokens.apply(userId))
                }
                step.startsWith("sms:") -> {
                    val (name, phone) = step.removePrefix("sms:").split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    @Suppress("UNCHECKED_CAST")
                    val inbox = System.getProperties()[BackendListener.SMS_INBOX] as java.util.function.Function<String, String?>
                    val code = inbox.apply(phone) ?: ""
                    println("== SMS to $phone: $code")
                    (find(name) as? TextView)?.setText(code) ?: println("!! no field named $name")
                }
                // A tap lands on the view, or on the clickable row around it.
                step.startsWith("click:") -> find(Uri.decode(step.removePrefix("click:")))
                    ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v }?.performClick()
                    ?: println("!! no view named ${step.removePrefix("click:")}")
                step.startsWith("type:") -> {
                    val (name, text) = step.removePrefix("type:").split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    (find(name) as? TextView)?.setText(URLDecoder.decode(text, "UTF-8"))
                        ?: println("!! no field named $name")
                }
                else -> println("!! unknown step $step")
            }
            follow()
            show(step)
        }
    }

    private fun top() = stack.lastOrNull()

    private fun open(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        // An activity-alias (WeChat opens <package>.wxapi.WXEntryActivity) starts its target.
        val name = info?.targetActivity ?: intent.component?.className ?: info?.name
        if (name == null) {
            println("!! no activity handles $intent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        if (intent.component == null) intent.setClassName(app, name)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        follow()
    }

    /** Idles the main looper, starts what the app started and drops finished activities. */
    private fun follow() {
        // Work the app hands to other threads (requests to the backend) posts its results to the
        // main looper: the host waits up to two seconds for a quiet moment without a new screen,
        // and the app's clock moves on with it (work the app posts with a delay runs).
        var quiet = 0
        while (quiet < 40) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            grantRequestedPermissions()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            stack.filter { it.get().isFinishing || it.get().isDestroyed }.forEach { deliverResult(it.get()) }
            stack.removeAll { it.get().isFinishing || it.get().isDestroyed }
            if (next == null) {
                quiet++
                Thread.sleep(50)
                continue
            }
            quiet = 0
            // The system's permission screen: answered by grantRequestedPermissions; a provider's
            // sign-in screen: answered by answerSignIn.
            if (next.action != "android.content.pm.action.REQUEST_PERMISSIONS" && !answerSignIn(top()?.get(), next)) {
                val starter = top()?.get()
                open(next)
                if (starter != null) top()?.get()?.let { starters[it] = starter to Intent(next) }
            }
        }
    }

    /** A finished activity's result goes back to the activity that started it for a result. */
    private fun deliverResult(finished: Activity) {
        val (starter, intent) = starters.remove(finished) ?: return
        if (starter.isDestroyed) return
        // Not started for a result: the starter has no request code for the intent.
        runCatching { shadowOf(starter).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
    }

    /** The top dialog the app shows, if any. */
    private fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window != null }

    /** The popup window (a drop-down menu, say) the app shows, if any. */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }

    /** Of a shown popup window and dialog, the one added to the window manager last: it is on top. */
    private fun overlay(): View? {
        val windows = Class.forName("android.view.WindowManagerGlobal").let { c ->
            c.getDeclaredField("mViews").apply { isAccessible = true }.get(c.getMethod("getInstance").invoke(null)) as List<*>
        }
        return listOfNotNull(popup()?.contentView?.rootView, dialog()?.window?.decorView).maxByOrNull { windows.indexOf(it) }
    }

    /** The top window: a dialog or popup window the app shows, else the top activity's window. */
    private fun rootView(): View? = overlay() ?: top()?.get()?.window?.decorView

    /** The system's permission dialog, answered as a user tapping Allow. */
    private fun grantRequestedPermissions() {
        val activity = top()?.get() ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        val perms = request.requestedPermissions
        println("== system permission dialog: allowed ${perms.joinToString()}")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        activity.onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private val answered = HashSet<Any>()
    private var toastsSeen = 0

    private fun find(step: String): View? {
        val root = rootView() ?: return null
        val k = step.substringAfterLast('#', "").toIntOrNull()
        val name = if (k == null) step else step.substringBeforeLast('#')
        return walk(root).filter { v -> idName(v) == name || (v as? TextView)?.text?.toString() == name }.getOrNull(k ?: 0)
    }

    private fun walk(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun show(step: String) {
        val activity = top()?.get()
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) println("== toast: ${ShadowToast.getTextOfLatestToast()
            ?: ShadowToast.getLatestToast()?.view?.let { v -> walk(v).filterIsInstance<TextView>().joinToString { it.text } }}")
        toastsSeen = toasts
        val root = rootView() ?: return println("== after $step: no activity")
        val over = dialog()?.takeIf { it.window?.decorView == root }?.let { "dialog ${it.javaClass.name}" }
            ?: popup()?.takeIf { it.contentView?.rootView == root }?.let { "popup window ${it.javaClass.name}" }
        println("== after $step: ${activity?.javaClass?.name ?: "no activity"}" + (over?.let { " + $it" } ?: ""))
        print(root, 0)
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/start-${shots++}.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${file.path}")
    }

    private fun print(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val text = (v as? TextView)?.let { t -> t.text?.toString()?.takeIf { it.isNotEmpty() } ?: (t as? EditText)?.hint?.let { "hint: $it" } }
        val desc = v.contentDescription?.let { " desc=\"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (idName(v)?.let { " #$it" } ?: "") +
            (text?.let { " \"$it\"" } ?: "") + desc)
        (v as? ViewGroup)?.let { g -> for (i in 0 until g.childCount) print(g.getChildAt(i), depth + 1) }
    }
}
