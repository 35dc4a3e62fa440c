/*
 * Tests the image picker grid against a fake MediaStore. A content provider registered under the
 * MediaStore authority returns two image rows, read permissions are granted, and the activity is
 * built straight from an intent that carries a one-item selection. Because the paged list loads
 * asynchronously, the test polls the adapter's current list. Between checks it idles the main
 * looper, stopping at three entries or after five seconds. It then checks the entry types, paths,
 * selection flag and number of laid-out cells.
 */
package picker

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.media.MediaPermissions
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appcommon.picker.meta.MediaInfo
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/**
 * The picker screen (ImagePickerActivity as its launch opens it) shows a grid read from MediaStore,
 * with the camera entry first and the caller's selection marked.
 */
@RunWith(RobolectricTestRunner::class)
class ImagePickerGridTest {

    /** MediaStore with two images, ids 7 and 8. */
    class FakeMediaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, selection, arguments and sort, and adds one row per id with values in
         * the requested projection order. _ID gets the id, DATA a file path built from it, SIZE
         * 1024 and any other column the text image/jpeg. For id 7 and projection [_ID, DATA], the
         * row is [7, /sdcard/DCIM/7.jpg].
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            for (id in listOf(7L, 8L)) {
                // A null projection makes this throw, so queries to this fake must name their
                // columns.
                cursor.addRow(projection!!.map { col ->
                    when (col) {
                        MediaStore.MediaColumns._ID -> id
                        MediaStore.MediaColumns.DATA -> "/sdcard/DCIM/$id.jpg"
                        MediaStore.MediaColumns.SIZE -> 1024L
                        else -> "image/jpeg"
                    }
                })
            }
            return cursor
        }
        /**
         * The remaining methods answer null or zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        start.launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun gridListsCameraThenMediaStoreImages() {
        // Registered before the activity is built so the picker's MediaStore queries reach this
        // fake.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
            Robolectric.setupContentProvider(FakeMediaProvider::class.java))
        val app = RuntimeEnvironment.getApplication()
        // "Allow all" on API 34+ grants both.
        shadowOf(app).grantPermissions(MediaPermissions.imagePermission(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The caller hands over its current selection, as ImagePickerActivity.launch does.
        val params = ImageBrowserParams(3).apply {
            this.images = listOf(ImageBrowserItem("$images/8"))
            maxCount = 9
        }
        val intent = Intent(app, ImagePickerActivity::class.java).putExtra("extra_show_image", params)
        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()

        var items: List<MediaInfo> = emptyList()
        val deadline = System.currentTimeMillis() + 5000
        // Each round idles the main looper, sleeps 20 ms to give background loading time, then
        // rereads the adapter. The loop ends at three MediaInfo entries or after 5000 ms, and the
        // asserts below report any shortfall.
        while (items.size < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            val grid = findGrid(activity.window.decorView)
            items = (grid?.adapter as? PagedListAdapter<*, *>)?.currentList.orEmpty().filterIsInstance<MediaInfo>()
        }
        // The leading entry has a different type from the two image entries that follow it in
        // provider order.
        assertEquals(listOf(1000, 1001, 1001), items.map { it.type })
        // drop(1) skips the leading entry. Each image path is the external images uri plus the row
        // id, 7 then 8.
        assertEquals(listOf("$images/7", "$images/8"), items.drop(1).map { it.path })
        // items[2] is image 8, the one handed over in the selection.
        assertTrue(items[2].selected.get())
        // The grid shows a cell for each.
        shadowOf(Looper.getMainLooper()).idle()
        // After the idle, childCount counts the cells actually attached, three when every item
        // fits.
        assertEquals(3, findGrid(activity.window.decorView)!!.childCount)
    }

    /**
     * Returns the first RecyclerView, in depth-first order, whose adapter is a PagedListAdapter.
     * It returns null when there is none.
     */
    private fun findGrid(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is PagedListAdapter<*, *> -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }
}
