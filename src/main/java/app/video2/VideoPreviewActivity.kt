/*
 * Full-screen activity that hosts VideoPreviewFragment and hands it the VideoPickerState it was
 * launched with. launch stores the state under "key_video_config" and starts the activity for a
 * result. onCreate reads the extra lazily and forwards it to the fragment under the same key.
 */
package app.video2

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.picker.video.VideoPreviewFragment
import ui.toolbar.ToolbarStyle
import res.LayoutIds
import res.ViewIds

class VideoPreviewActivity : BaseActivity() {
    companion object Launcher {
        @JvmStatic
        fun launch(context: FragmentActivity, config: VideoPickerState): Unit {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("key_video_config", config)
            // Request code 2449 is what the calling activity gets back in onActivityResult.
            context.startActivityForResult(intent, 2449)
        }
    }
    private val configLazy = lazy {
        // Read on first access in onCreate. The value stays typed as Serializable? and is passed
        // on without casting back to VideoPickerState.
        intent.getSerializableExtra("key_video_config")
    }
    private val videoConfig by configLazy

    override fun createImmersiveConfig(): ToolbarStyle {
        val style = super.createImmersiveConfig()
        // Hides the toolbar and uses full screen so the preview fills the display.
        style.setToolbarVisible(false)
        style.setFullScreen(true)
        return style
    }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_video_preview)
        // Using replace means any fragment already in the container gets swapped for a new preview
        // fragment.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragment_container, VideoPreviewFragment().apply {
                arguments = bundleOf(
                    "key_video_config" to videoConfig
                )
            })
            .commitAllowingStateLoss()
    }
}
