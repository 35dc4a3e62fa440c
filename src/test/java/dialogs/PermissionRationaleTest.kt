package dialogs

import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.dialog.component.DialogConfig
import app.runtime.PermissionRationale
import app.ui.base.MarginLayoutHost
import bottomsheet.BottomSheetConfig
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.appcommon.dialog.SimpleDialog
import com.netease.cloudmusic.dialog.ComponentDialog
import com.netease.laike.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.dialog.DialogBuilder
import ui.dialog.SpacerItem

/**
 * The phone-permission rationale LoadingActivity asks with: SimpleDialogBuilder launches a
 * SimpleDialog through DialogLauncher, the sheet frame (CommonDialogFragment) hosts its content,
 * and tapping "agree" runs the grant listener and closes the dialog. A component dialog built by
 * DialogBuilder shows a MarginLayoutHost component beside a spacer, a top one takes the configured
 * sheet width, a component dialog's show and dismiss callbacks run on show and dismiss, and closing
 * a titled sheet leaves no pre-draw listener on the window.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionRationaleTest {

    class TitledSheet : CommonDialogFragment() {
        override fun createConfig(): BottomSheetConfig = super.createConfig().apply { isTitleVisible = true }
        override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?) = View(inflater.context)
    }

    private fun findText(view: View, text: CharSequence): TextView? {
        if (view is TextView && view.text.toString() == text.toString()) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findText(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }

    @Test
    fun agreeRunsGrantListenerAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted = 0
        var rejected = 0
        PermissionRationale(activity).requestPermission({ granted++ }, { rejected++ })
        shadowOf(Looper.getMainLooper()).idle()

        val fm = activity.supportFragmentManager
        val dialog = fm.findFragmentByTag(SimpleDialog::class.java.name) as SimpleDialog
        val root = dialog.requireView()
        val title = activity.getString(R.string.permission_desc_phone_title, activity.getText(R.string.app_name))
        assertNotNull("title not shown", findText(root, title))
        val agree = findText(root, activity.getString(R.string.common_agree))
        assertNotNull("agree button not shown", agree)
        assertNotNull("reject button not shown", findText(root, activity.getString(R.string.common_reject)))

        agree!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, granted)
        assertEquals(0, rejected)
        assertNull(fm.findFragmentByTag(SimpleDialog::class.java.name))
        assertFalse(dialog.isAdded)

        // A component dialog shows a component that is a MarginLayoutHost.
        val text = TextView(activity).apply { text = "margin host" }
        val host = object : MarginLayoutHost<ConstraintLayout.LayoutParams, TextView>(activity) {
            override fun createView() = text
            override fun createLayoutParams() = ConstraintLayout.LayoutParams(-2, -2)
        }
        val sheet = DialogBuilder(activity).addComponent(host).addComponent(SpacerItem(activity)).show(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("component not shown", findText(sheet!!.requireView(), "margin host"))

        // A top component dialog's sheet takes the configured width and keeps a content height.
        val top = DialogConfig().apply { gravity = Gravity.TOP }
        val topSheet = DialogBuilder(activity).addComponent(SpacerItem(activity)).show(true, top)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(top.width, topSheet!!.getDialogConfig().getWidth())
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, topSheet.getDialogConfig().getHeight())
        topSheet.dismiss2(true)
        shadowOf(Looper.getMainLooper()).idle()

        // The show callback runs when a component dialog shows, the dismiss callback when it closes.
        val events = mutableListOf<String>()
        val component = ComponentDialog().apply {
            setShowCallback { events += "show" }
            setDismissCallback { events += "dismiss" }
        }
        component.show(fm, "component")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show"), events)
        component.dismiss2(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "dismiss"), events)

        // Closing the last titled sheet takes its pre-draw listener off the window's observer.
        val preDraws = ViewTreeObserver::class.java.getDeclaredField("mOnPreDrawListeners").apply { isAccessible = true }
        fun preDrawCount() = preDraws.get(activity.window.decorView.viewTreeObserver)
            ?.let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) } ?: 0
        val before = preDrawCount()
        val titled = TitledSheet().also { it.show(fm, "titled") }
        shadowOf(Looper.getMainLooper()).idle()
        titled.dismiss2(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, preDrawCount())
    }
}
