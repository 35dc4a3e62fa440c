package media

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.media.MediaPermissions
import app.util4.AppUtils
import backend.BackendServer
import backend.State
import com.netease.appcommon.dialog.DatePickDialog
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.UserProfileInitActivity
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.laike.R
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.launchApp
import start.loginAccount
import start.seedGallery

/**
 * On the new-user profile page the avatar's edit sign opens the picker on a gallery of two photos;
 * the user taps the second, which is cropped square (uCrop), sent back to the page, uploaded to the
 * object store, and submitted with the profile: the backend keeps the object's key and the cropped
 * image loads back from its URL.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarCropUploadTest {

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
    fun croppedGalleryPhotoBecomesUploadedAvatar() {
        val app = RuntimeEnvironment.getApplication()
        seedGallery(2)
        shadowOf(app).grantPermissions(MediaPermissions.imagePermission(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val userId = loginAccount(server, "13800000500")

        // The profile page as the invite-code page opens it after a login.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(RouterRequest(app, Uri.parse("laike://nlk/user/profile/init")).putExtra("extra_userid", userId))
        val page = Robolectric.buildActivity(UserProfileInitActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        tap(page.findViewById(R.id.avatar_edit)!!)
        val pickerIntent = shadowOf(app).nextStartedActivity
        assertEquals(ImagePickerActivity::class.java.name, pickerIntent.component?.className)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()

        // The grid: camera entry, then both photos; the user taps the second photo.
        var grid: RecyclerView? = null
        waitFor("the gallery grid") {
            grid = findGrid(picker.window.decorView)
            (grid?.adapter?.itemCount ?: 0) >= 3 && grid!!.childCount >= 3
        }
        tap(grid!!.getChildAt(2).findViewById(R.id.clickArea)!!)
        // uCrop crops on its own thread; the picker hands the result back and closes.
        waitFor("the cropped pick") { picker.isFinishing }
        val result = shadowOf(picker)
        shadowOf(page).receiveResult(pickerIntent, result.resultCode, result.resultIntent)

        // The crop is uploaded; then the user fills in the rest and submits.
        waitFor("the upload") { toast() == app.getString(R.string.avatar_upload_success) }
        page.findViewById<EditText>(R.id.edittext_name)!!.setText("Ada")
        tap(page.findViewById(R.id.birthday_container)!!)
        tap(page.supportFragmentManager.fragments.filterIsInstance<DatePickDialog>().single().requireView().findViewById(R.id.index_cl_confirm)!!)
        tap(page.findViewById(R.id.submit_button)!!)
        val account = server.state().accountByPhone("86", "13800000500")
        waitFor("the registration") { account.status == State.STATUS_NORMAL }

        // The key names the object ("<bucket>/<object key>"); its URL serves the square crop.
        val bytes = URL("http://${server.host()}/oss/${account.avatarImgNosKey}").readBytes()
        val avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertTrue(avatar.width > 0)
        assertEquals(avatar.width, avatar.height)
        // It is the second photo's colour.
        assertTrue(Color.green(avatar.getPixel(avatar.width / 2, avatar.height / 2)) > 150)
    }

    /** The text the latest toast shows (the app's toasts carry their own view). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { v -> texts(v).firstOrNull() }

    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun findGrid(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is PagedListAdapter<*, *> -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }
}
