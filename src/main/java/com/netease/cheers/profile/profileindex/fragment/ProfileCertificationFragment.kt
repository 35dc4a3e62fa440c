/*
 * Camera capture screen for certification, built on TakePictureFragment. In onCreate it sizes both
 * preview and picture to the screen width at a 500:375 ratio, then stores that capture config in
 * the ABTestNames singleton before the base class uses it. onCreateView binds the views, loads two
 * fixed remote images and raises a guideline when the preview and top area overflow the content
 * height. Camera state changes from the base flow are forwarded to the shared
 * CertificationViewModel.
 */
package com.netease.cheers.profile.profileindex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import camera.ABTestNames
import com.netease.cheers.profile.profileindex.vm.CertificationViewModel
import com.netease.cloudmusic.ui.CommonSimpleDraweeView
import com.netease.core.zxing.activity.TakePictureFragment
import app.imageloader.ImageLoader
import res.LayoutIds
import res.ViewIds
import app.util4.DeviceUtils
import app.util4.DisplayUtils

class ProfileCertificationFragment : TakePictureFragment() {

    override fun getLayoutResId() = LayoutIds.fragment_profile_certification

    private var screenWidth = 0

    private var previewHeight = 0

    private var bannerImage: CommonSimpleDraweeView? = null

    private var titleView: TextView? = null

    private var guideline: Guideline? = null

    /**
     * Scoped to the host activity, so fragments of the same activity get this same
     * CertificationViewModel instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(CertificationViewModel::class.java)
    }

    override fun onTakePictureClick(view: View) {
        super.onTakePictureClick(view)
    }

    override fun onStateChanged(currState: Int, lastState: Int) {
        super.onStateChanged(currState, lastState)
        // Runs after the base class has handled the transition, so the view model sees states in
        // the order the camera flow applies them.
        viewModel.onStateChanged(currState, lastState)
    }

    override fun onRetakeClick(view: View) {
        super.onRetakeClick(view)
    }

    override fun onConfirmClick(view: View) {
        super.onConfirmClick(view)
    }

    override fun onCloseClick(view: View) {
        super.onCloseClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = DisplayUtils.getScreenWidthFor(context)
        // Integer math, so a 1080 px wide screen gives a 810 px tall preview.
        previewHeight = screenWidth * 375 / 500
        // Reuses a config the singleton already holds if it is a CaptureConfig, otherwise starts a
        // new one; both sizes are overwritten either way.
        var config = ABTestNames.getInstance().getConfig() as? TakePictureFragment.CaptureConfig
        if (config == null) {
            config = TakePictureFragment.CaptureConfig()
        }
        config.setPreviewSize(screenWidth, previewHeight)
        config.setPictureSize(screenWidth, previewHeight)
        ABTestNames.getInstance().setConfig(config)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        bannerImage = view?.findViewById(ViewIds.banner)
        titleView = view?.findViewById(ViewIds.title)
        guideline = view?.findViewById(ViewIds.guideline)
        val iconView = view?.findViewById<CommonSimpleDraweeView>(ViewIds.icon)
        iconView?.let {
            ImageLoader.loadWithListener(it, "https://p31.baecdn.com/obj/wozCg8KVwrXClTDCnMK0/24655485022/1908/202317105120/objwonDlsKUwrLClGjCm8Kx119559371424456b0d720f1d342e9c8449222247a82ba35bc78905b.png")
        }
        bannerImage?.let {
            ImageLoader.loadWithListener(it, "https://p31.baecdn.com/obj/wozCg8KVwrXClTDCnMK0/24655493243/4198/202317105146/objwonDlsKUwrLClGjCm8Kx11956110010888854477ede05c8ffdd64bb01cc65c7706a9d543fa0.png")
        }
        val marginTop = DisplayUtils.dpToPx(150f)
        val statusBarHeight = DeviceUtils.getStatusBarHeight(context)
        val contextHeightPx = DisplayUtils.getContextHeight(context)
        // Move the guideline up when the preview and the top area do not fit on screen
        val offset = previewHeight + marginTop + statusBarHeight - contextHeightPx
        // When everything fits, the guideline keeps the end set in the layout.
        if (offset > 0) {
            // Continuing the example, the guideline end becomes 450 - 132 = 318.
            val guidelineEnd = marginTop - offset
            guideline?.setGuidelineEnd(guidelineEnd)
        }
        return view
    }
}
