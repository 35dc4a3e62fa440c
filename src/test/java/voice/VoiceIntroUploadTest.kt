package voice

import android.Manifest
import android.content.pm.PackageManager
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.audio.RecordViewModel
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.profile.record.ProfileRecordActivity
import com.netease.laike.R
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.click
import person.openPersonPage
import person.texts
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * A logged-in user taps the voice sign on their own page, which opens the voice intro page
 * (laike://nlk/user/record), allows the microphone, records until the time limit stops the
 * recorder, and confirms: the recording goes to the object store, the backend keeps it as the
 * user's voice intro, and the page closes.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceIntroUploadTest {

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
    fun recordedVoiceIntroIsUploaded() {
        val userId = loginAccount(server, "13800000081")
        val app = RuntimeEnvironment.getApplication()
        // On the user's own page the voice sign opens the record page.
        val own = openPersonPage(userId).window.decorView
        waitUntil("the own page shows no voice sign") { own.findViewById<View>(R.id.voiceSign)?.isShown == true }
        shadowOf(app).clearNextStartedActivities()
        click(own.findViewById<View>(R.id.voiceSign)!!)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ProfileRecordActivity::class.java.name, next?.component?.className)
        val page = Robolectric.buildActivity(ProfileRecordActivity::class.java, next).setup().get()
        val root = page.window.decorView
        waitUntil("the page shows no text to read") { texts(root).any { it.startsWith("Hi, nice to meet you") } }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.findViewById<View>(R.id.icon)!!.performClick()
        // The permission sheet asks the system for the microphone; the user allows it.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(page).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), ask.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The recorder starts on its own thread, where MediaRecorder writes the file. Robolectric has
        // no microphone, so the file gets the bytes a recording would hold.
        val recorder = Thread.getAllStackTraces().keys.first { it.name == "ARAudioRecorderThread" } as HandlerThread
        shadowOf(recorder.looper).idle()
        val sound = ByteArray(4096) { it.toByte() }
        File(ViewModelProvider(page).get(RecordViewModel::class.java).path.value!!).writeBytes(sound)
        // The 20 s limit stops the recording, and the page offers to upload it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil("the recording did not complete") { root.findViewById<View>(R.id.confirm)?.isShown == true }

        click(root.findViewById<View>(R.id.confirm)!!)
        waitUntil("the backend holds no voice intro") { server.audio().voice(userId) != null }
        val voice = server.audio().voice(userId)
        assertEquals(20L, voice.duration)
        // The key names the recording in the object store ("<bucket>/<object key>").
        assertArrayEquals(sound, URL("http://${server.host()}/oss/${voice.key}").readBytes())
        waitUntil("the page stayed open") { page.isFinishing }
    }
}
