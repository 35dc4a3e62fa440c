package messaging

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Job: a voice message recorded in the chat's record panel. The user taps the audio button, holds
 * the record button for two seconds and lets go inside it; the recording (the recorder's result,
 * passed to the input view model's audio sender by the page's ViewModelRegistry) is uploaded and
 * reaches the peer as an audio message.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceRecordSendTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        Server.setTokenChecker(server.state()::imTokenValid)
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun recordedVoiceIsSentToPeer() {
        val (main, me) = loginToMain(server, "13800001150")
        val peer = otherUser(server)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(app).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup().get()
        idleAWhile()
        val root = chat.window.decorView

        // The audio button turns the input bar into the voice record panel.
        root.findViewById<View>(R.id.audioButton)!!.performClick()
        idleAWhile()

        // The hold-to-talk button: the clickable one of the panel's two views showing the hint.
        val hint = chat.getString(R.string.recordReleasedHint)
        val record = root.allViews().single { it is TextView && it.isClickable && it.isShown && it.text.toString() == hint }
        // The panel's button back to the keyboard shows its art.
        val toggle = (record.parent as ViewGroup).allViews().single { it is ImageView && it.isShown } as ImageView
        assertNotNull(toggle.drawable)
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, record))
        // Held for two seconds (the panel times the press by the wall clock, the recorder by the
        // looper's).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(2000)
        // Robolectric has no microphone: the file gets the bytes a recording would hold.
        val file = File(app.cacheDir, "audio").listFiles()!!.single()
        file.writeBytes(ByteArray(4096) { (it * 3).toByte() })
        val bytes = file.readBytes()
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, record))
        idleAWhile()

        val audio = peer.receivedMessages.single { it.fromAccount == me }.attachment as AudioAttachment
        assertArrayEquals(bytes, URL(audio.url).readBytes())
        // About two seconds long.
        assertEquals(2L, audio.duration / 1000)
    }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

    /** A finger on the middle of the view, given to the window as the screen would. */
    private fun touch(action: Int, v: View): MotionEvent {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0)
    }
}
