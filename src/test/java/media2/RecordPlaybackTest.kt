/*
 * Runs the voice intro flow under Robolectric against a local BackendServer. The test logs in,
 * opens its own person page, and taps the voice sign to start ProfileRecordActivity. It then
 * grants the microphone, runs the recorder's thread, and plays the result back. Robolectric has no
 * microphone, so the recorded file is filled with bytes and ShadowMediaPlayer is told it lasts
 * 20000 ms. Virtual time on the main looper is advanced past the recording limit and then past the
 * playback length. setUp publishes the server's host before domains are initialised and the app is
 * launched; tearDown undoes it.
 */
package media2

import android.Manifest
import android.content.pm.PackageManager
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.audio.RecordViewModel
import app.databinding.MergeRecordPlayerBinding
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.profile.record.ProfileRecordActivity
import com.netease.laike.R
import java.io.File
import java.time.Duration
import msg.audio.AudioPlayerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import person.click
import person.openPersonPage
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * On the voice intro page a user records until the time limit, then taps play: the recording plays
 * through the app's player (AudioPlayerController, PlayerViewModel, EasyMediaPlayer on the
 * framework MediaPlayer), which reports it playing and then complete.
 */
@RunWith(RobolectricTestRunner::class)
class RecordPlaybackTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port, which host() then reports.
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        // Clearing the property keeps later tests from seeing the host of a stopped server.
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun recordingPlaysToTheEnd() {
        val userId = loginAccount(server, "13800000851")
        val app = RuntimeEnvironment.getApplication()
        val own = openPersonPage(userId).window.decorView
        waitUntil("the own page shows no voice sign") { own.findViewById<View>(R.id.voiceSign)?.isShown == true }
        // Emptying the started-activity queue makes nextStartedActivity below return the page that
        // the voice sign opens, not an earlier one.
        shadowOf(app).clearNextStartedActivities()
        click(own.findViewById<View>(R.id.voiceSign)!!)
        val page = Robolectric.buildActivity(ProfileRecordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = page.window.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.findViewById<View>(R.id.icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric does not deliver permission results by itself. The test reads the recorded
        // request, grants RECORD_AUDIO, and calls onRequestPermissionsResult with the same request
        // code.
        val ask = shadowOf(page).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The recorder works on its own HandlerThread, found by name among live threads. Idling
        // the main looper does not run it, so its looper is idled here. first throws if no such
        // thread exists.
        val recorder = Thread.getAllStackTraces().keys.first { it.name == "ARAudioRecorderThread" } as HandlerThread
        shadowOf(recorder.looper).idle()
        // Robolectric has no microphone: the file gets the bytes a recording would hold, and the
        // device's player knows it as 20 s of sound.
        val path = ViewModelProvider(page).get(RecordViewModel::class.java).path.value!!
        File(path).writeBytes(ByteArray(4096) { it.toByte() })
        // MediaInfo takes a duration of 20000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(20_000, 0))
        // Twenty seconds of virtual time reach the recording limit, after which the play button
        // should show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil("the recording did not complete") { root.findViewById<View>(R.id.btn_play_pause)?.isShown == true }

        val play = root.findViewById<View>(R.id.btn_play_pause)!!
        // Binding the play button's parent returns the player layout's binding; its uploader gives
        // the state LiveData and isPlaying checked below.
        val player = DataBindingUtil.bind<MergeRecordPlayerBinding>(play.parent as View)!!.uploader!!
        click(play)
        waitUntil("the player did not start") { player.stateLiveData.value == AudioPlayerController.STATE_STOP }
        assertEquals(true, player.isPlaying())
        // 21 s is one second more than the 20000 ms media length, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        waitUntil("the player did not complete") { player.stateLiveData.value == AudioPlayerController.STATE_COMPLETE }
    }
}
