/*
 * Runs a media picker screen. The companion's launch functions pack browser parameters, an
 * optional crop bundle, a request sequence, a video flag and a query type into an Intent, then
 * start this activity for a result. onCreate turns those extras into one or two argument Bundles,
 * gives each to an ImagePickerFragment inside a ViewPager2, and picks the starting page from the
 * query type. A PickerViewModel scoped to this activity holds the preview list that
 * confirmSelection reads. Selection completes through SelectionListenerFactory, either directly or
 * after a confirming activity result.
 */
package com.netease.appcommon.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.media.picker.PickerViewModel
import app.storage.CacheManager
import app.util4.FileUtils2
import app.util4.StatusBarUtil
import app.util4.setTopMargin
import app.video2.VideoPickerState
import app.video2.VideoPreviewActivity
import com.netease.appcommon.R
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.browser.FeedVideoMeta
import imagebrowser.ImageBrowserParams
import java.io.File
import ui.toolbar.ToolbarStyle

class ImagePickerActivity : BaseActivity() {
    /**
     * The private keys are shared by the launch functions, which write the extras, and onCreate,
     * which reads them back and forwards them to the fragments.
     */
    companion object Launcher {
        private const val KEY_EXTRA_SHOW_IMAGE = "extra_show_image"

        private const val KEY_EXTRA_CROP_INFO = "extra_crop_info"

        private const val KEY_REQUEST_SEQ = "rpc_seq"

        private const val KEY_EXTRA_SELECT_VIDEO = "need_select_video"

        private const val KEY_EXTRA_QUERY_TYPE = "type_query"

        const val QUERY_ALL = 1
        const val QUERY_SELECTED = 2

        const val REQUEST_CONFIRM_SELECTION = 2449

        private const val KEY_BUNDLE_RESULT = "key_select_confirm"

        const val IMAGE_PICKER_REQUEST_CODE = 10014

        /**
         * Starts the picker from an activity. The crop bundle is added only when every step of the
         * cropInfo chain is non-null. The sequence is added only when it is non-empty, so onCreate
         * then reads null for it.
         */
        @JvmStatic
        fun launch(
            activity: FragmentActivity,
            showImage: ImageBrowserParams,
            seq: String? = "",
            selectVideo: Boolean = false,
            queryType: Int = QUERY_ALL
        ) {
            val intent = Intent(activity, ImagePickerActivity::class.java)
            intent.putExtra(KEY_EXTRA_SHOW_IMAGE, showImage)
            showImage.cropInfo?.opt?.optionBundle?.let {
                intent.putExtra(KEY_EXTRA_CROP_INFO, it)
            }
            if (!seq.isNullOrEmpty()) {
                intent.putExtra(KEY_REQUEST_SEQ, seq)
            }
            intent.putExtra(KEY_EXTRA_SELECT_VIDEO, selectVideo)
            intent.putExtra(KEY_EXTRA_QUERY_TYPE, queryType)
            activity.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE)
        }

        /**
         * Starts the picker from a fragment so the result goes to that fragment. It returns
         * without starting anything if the fragment has no activity. It never adds a request
         * sequence.
         */
        @JvmStatic
        fun launch(
            fragment: Fragment,
            showImage: ImageBrowserParams,
            selectVideo: Boolean = false,
            queryType: Int = QUERY_ALL
        ) {
            val activity = fragment.activity ?: return
            val intent = Intent(activity, ImagePickerActivity::class.java)
            intent.putExtra(KEY_EXTRA_SHOW_IMAGE, showImage)
            showImage.cropInfo?.opt?.optionBundle?.let {
                intent.putExtra(KEY_EXTRA_CROP_INFO, it)
            }
            intent.putExtra(KEY_EXTRA_QUERY_TYPE, queryType)
            intent.putExtra(KEY_EXTRA_SELECT_VIDEO, selectVideo)
            fragment.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE)
        }
    }

    /**
     * Created on first access; ViewModelProvider(this) keeps one instance per activity across
     * configuration changes.
     */
    private val viewModel: PickerViewModel by lazy {
        ViewModelProvider(this).get(PickerViewModel::class.java)
    }

    private val presenter: SelectionListenerFactory by lazy {
        SelectionListenerFactory(this, null, null)
    }

    /**
     * The toolbar is turned off, so onCreate pushes the header below the status bar itself.
     */
    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            isToolbarEnabled = false
            isLightStatusBar = true
        }
    }

    /**
     * With a non-empty preview list, the first preview item opens in VideoPreviewActivity;
     * otherwise selection completes at once through listener 1.
     */
    fun confirmSelection() {
        val previewList = viewModel.previewMedia.value
        if (previewList != null && previewList.isNotEmpty()) {
            // The callback reads previewMedia again, so if the list is empty by then, nothing is
            // launched.
            viewModel.ensurePreviewThen {
                viewModel.previewMedia.value?.get(0)?.let { info ->
                    VideoPreviewActivity.launch(
                        this,
                        VideoPickerState().apply {
                            selected = true
                            videoMeta = FeedVideoMeta(
                                info.videoSize,
                                info.videoDuration,
                                "file://${info.videoThumbnail}",
                                videoUrl = info.path,
                                playWhenStart = false
                            )
                        }
                    )
                }
            }
        } else {
            presenter.createListener(1).onComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold, and a missing result flag defaults to false, so only an
        // explicit true completes through listener 2.
        if (requestCode == REQUEST_CONFIRM_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra(KEY_BUNDLE_RESULT, false)) {
                presenter.createListener(2).onComplete()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The parent of SdcardRoot is created first, then SdcardRoot, then Laike.
        CacheManager.apply {
            FileUtils2.ensureDirectory(File(getDirPath("SdcardRoot")).parent)

            FileUtils2.ensureDirectory(getDirPath("SdcardRoot"))

            FileUtils2.ensureDirectory(getDirPath("Laike"))
        }

        setContentView(R.layout.activity_image_picker)

        val queryType = intent.getIntExtra(KEY_EXTRA_QUERY_TYPE, QUERY_ALL)
        val headerLayout = findViewById<ConstraintLayout>(R.id.picker_header)!!

        headerLayout.setTopMargin(StatusBarUtil.getStatusBarHeight(this))


        // A safe cast, so a missing or wrong extra gives null; the default selection is then empty
        // and the first page receives null params.
        val imageParams =
            intent.getSerializableExtra(KEY_EXTRA_SHOW_IMAGE) as? ImageBrowserParams



        // Captured before the QUERY_SELECTED branch clears imageParams.images, so the second page
        // still gets the original selection.
        val defSelectedMedia = imageParams?.images ?: emptyList()

        viewModel.dataSource.loadBuckets("")


        val fragment1Bundle = Bundle()

        // This changes the same object that goes into the first page's bundle, so in
        // QUERY_SELECTED mode that page starts with nothing selected.
        if (queryType == QUERY_SELECTED) {
            imageParams?.images = ArrayList()
        }


        fragment1Bundle.putSerializable(
            KEY_EXTRA_SHOW_IMAGE,
            imageParams
        )
        fragment1Bundle.putBundle(KEY_EXTRA_CROP_INFO, intent.getBundleExtra(KEY_EXTRA_CROP_INFO))
        fragment1Bundle.putString(KEY_REQUEST_SEQ, intent.getStringExtra(KEY_REQUEST_SEQ))


        val fragment2Bundle = Bundle()
        // The second page gets its own params with mode 1 and no camera, and holds a copy of the
        // original selection only in QUERY_SELECTED mode.
        val vpParams = ImageBrowserParams(3).apply {
            mode = 1
            isEnableCamera = false
            if (queryType == QUERY_SELECTED) {
                images = ArrayList(defSelectedMedia)
            }
        }

        fragment2Bundle.putSerializable(
            KEY_EXTRA_SHOW_IMAGE,
            vpParams
        )
        fragment2Bundle.putString(KEY_REQUEST_SEQ, intent.getStringExtra(KEY_REQUEST_SEQ))
        // The second page always runs as QUERY_SELECTED and gets no crop bundle.
        fragment2Bundle.putInt(KEY_EXTRA_QUERY_TYPE, QUERY_SELECTED)


        val pagerAdapter = PickerPagerAdapter(this)

        val needSelectVideo = intent.getBooleanExtra(KEY_EXTRA_SELECT_VIDEO, false)


        val viewPager = findViewById<ViewPager2>(R.id.picker_pager)!!
        viewPager.adapter = pagerAdapter


        // The second page is built only when the video flag was passed.
        if (needSelectVideo) {
            val fragments = listOf(ImagePickerFragment(), ImagePickerFragment())
            fragments[0].arguments = fragment1Bundle
            fragments[1].arguments = fragment2Bundle
            pagerAdapter.setFragments(fragments)
        } else {
            val fragments = listOf(ImagePickerFragment())
            fragments[0].arguments = fragment1Bundle

            pagerAdapter.setFragments(fragments)
        }

        // -1 is ViewPager2's default limit, which uses the pager's normal page caching.
        viewPager.offscreenPageLimit = -1
        // For example, QUERY_SELECTED with two preselected items starts on page 1, while an empty
        // selection or QUERY_ALL starts on page 0.
        viewPager.currentItem = when (queryType) {
            QUERY_SELECTED -> if (defSelectedMedia.isNotEmpty()) 1 else 0
            else -> 0
        }

        PickerAdapter(this)
    }
}
