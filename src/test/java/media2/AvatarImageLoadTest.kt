package media2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.media.BitmapDecoder
import app.util4.AppUtils
import backend.BackendServer
import com.facebook.drawee.drawable.ArrayDrawable
import com.facebook.drawee.drawable.DrawableParent
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.NativeCodeSetup
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.image.ImageImpl
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * A logged-in user whose avatar is an image in the object store opens the My tab: the header's
 * avatar view loads it through the app's image loader (Fresco with the app's OkHttp fetcher) and
 * shows the decoded picture. Fresco decodes into a pooled bitmap, which only Robolectric's native
 * graphics honour (they also mark the window visible, the moment a drawee submits its request).
 * The image service blurs an RGB_565 bitmap in place, and a picked content URI is decoded through
 * the content resolver also where storage is not scoped.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class AvatarImageLoadTest {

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
    fun myTabAvatarLoadsFromTheObjectStore() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000850")
        // The avatar picture sits in the object store, put there as the OSS client uploads it.
        val url = "http://${server.host()}/oss/laike/avatar/$userId.png"
        put(url, png(24, 16))
        server.state().account(userId).avatarImgUrl = url
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.setCurrentItem(2, false)
        // The header's avatar ends up showing the decoded picture (24x16), not the placeholder.
        waitUntil("the My tab's avatar does not show the picture") {
            val avatar = main.findViewById<AvatarImage>(com.netease.laike.R.id.profileHeaderAvatar)
            leaves(avatar?.hierarchy?.topLevelDrawable).any { it.intrinsicWidth == 24 && it.intrinsicHeight == 16 }
        }

        // A static-image controller runs the caller's finished callback once its image is set.
        var finished = false
        val controller = (ServiceFacade.getService(IImage::class.java) as ImageImpl).obtainController(url, true) { finished = true }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(SimpleDraweeView(activity).also { it.controller = controller })
        waitUntil("the static image was set but its finished callback did not run") { finished }

        // An RGB_565 picture, black with a white right half, is blurred in the caller's bitmap.
        val picture = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565)
        picture.eraseColor(Color.BLACK)
        for (x in 8 until 16) for (y in 0 until 16) picture.setPixel(x, y, Color.WHITE)
        // Fresco's native libraries are not here, so its bitmap copy takes the Java way.
        NativeCodeSetup.setUseNativeCode(false)
        ServiceFacade.getService(IImage::class.java).blur(picture, 3)
        assertNotEquals(Color.BLACK, picture.getPixel(7, 8))

        // A picked content URI decodes through the resolver on a device without scoped storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        val picked = Uri.parse("content://media/external/images/media/9")
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(png(24, 16)) }
        assertEquals(24, BitmapDecoder.decodeSampleBitmap(picked.toString(), 2000)?.width)
    }

    /** The drawables Fresco's hierarchy holds at its leaves (placeholder, actual image, ...). */
    private fun leaves(d: Drawable?): List<Drawable> = when (d) {
        null -> emptyList()
        is ArrayDrawable -> (0 until d.numberOfLayers).flatMap { leaves(d.getDrawable(it)) }
        is DrawableParent -> leaves(d.drawable)
        else -> listOf(d)
    }

    private fun png(w: Int, h: Int): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, 0x3366CC)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun put(url: String, bytes: ByteArray) {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "PUT"
        c.doOutput = true
        c.setRequestProperty("Authorization", "OSS test")
        c.outputStream.use { it.write(bytes) }
        assertEquals(200, c.responseCode)
    }
}
