/*
 * Hosts a React Native chat page whose behaviour follows the query parameters of pageUrl. For some
 * pages it places a blurred avatar with a translucent overlay under the content layout, and it
 * hides the overlay once RN is ready. Page setup may rewrite pageUrl and then calls toggleSession
 * with the account id. finish calls toggleSession again with false. Both calls read the id through
 * getAccId. onCreate records the saved state before the base class runs.
 */
package com.netease.cheers.message.impl.rn

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ServiceLocator
import app.prefs3.RnPrefs
import app.util4.AppUtils
import app.util4.DisplayUtils
import app.util4.ImageUrlUtils
import res.ViewIds
import com.netease.appcommon.rn.MoyiRNActivity
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.ui.CommonSimpleDraweeView
import com.netease.live.im.contact.list.IContactList

class SingleChatRNActivity : MoyiRNActivity() {

    /**
     * Set by addBlurBackground and hidden in onRnReady; it stays null when no background was
     * built, so hiding is skipped.
     */
    private var overlayView: View? = null

    private var savedState: Bundle? = null

    private var blurLayout: FrameLayout? = null

    /**
     * Builds nothing unless pageName is detail, aiRobot or motionRobot and avatar is non-empty;
     * any exception is printed and leaves the root without a background.
     */
    private fun addBlurBackground(parentLayout: FrameLayout) {
        try {
            val uri = Uri.parse(pageUrl)

            val pageName = uri.getQueryParameter("pageName")

            if (!("detail".equals(pageName) || "aiRobot".equals(pageName) || "motionRobot".equals(pageName))) {
                return
            }
            var avatarUrl = uri.getQueryParameter("avatar")
            if (avatarUrl.isNullOrEmpty()) {
                return
            }

            val newContainer = FrameLayout(this)
            newContainer.id = ViewIds.blurBackground
            newContainer.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val backgroundImage = CommonSimpleDraweeView(this)
            backgroundImage.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Half of this value becomes the blur radius: where pxToDp(54) gives 18, loadBlurImage
            // receives 9.
            val blurRadius = DisplayUtils.pxToDp(54).toInt()

            avatarUrl = ImageUrlUtils.resizeThumbnail(avatarUrl, 300, 300)
            ServiceLocator.getService(IImage::class.java)
                .loadBlurImage(backgroundImage, avatarUrl, blurRadius/2)

            val overlay = View(this)
            overlay.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay.background = ColorDrawable(Color.parseColor("#99000216"))

            overlayView = overlay

            // The image is added first and the overlay second, so the overlay draws on top of the
            // blurred avatar.
            newContainer.addView(backgroundImage,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            newContainer.addView(overlay,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            parentLayout.addView(newContainer)
            blurLayout = newContainer

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes accId from pageUrl, else from the decoded nested url parameter; for example
     * url=https%3A%2F%2Fh%2Fp%3FaccId%3Da1 yields a1. Returns an empty string when neither has it.
     */
    private fun getAccId(): String {
        var accId = ""
        val uri: Uri = Uri.parse(pageUrl)

        accId = uri.getQueryParameter("accId") ?: ""
        if (accId.isEmpty()) {
            val url = uri.getQueryParameter("url") ?: ""
            if (url.isNotEmpty()) {
                val nestedUri: Uri = Uri.parse(url)
                accId = nestedUri.getQueryParameter("accId") ?: ""
            }
        }
        return accId
    }

    override fun onRnReady() {
        super.onRnReady()
        // Only the overlay is hidden; the blurred image stays behind the RN content.
        overlayView?.visibility = View.GONE
    }

    override fun initPageParams() {
        super.initPageParams()

        // Appends with a leading ampersand, so pageUrl is expected to already have a query part.
        if (savedState != null) pageUrl += "&isRecreate=true"

        // In debuggable builds with a non-empty HYBRID_TEST_IP preference, pageUrl is replaced by
        // a detail page whose bundle points at that IP on port 8081. It keeps accId, userId and
        // robotType and drops any isRecreate flag added above.
        if (AppUtils.isDebuggable()) {
            val testIp = RnPrefs.get("HYBRID_TEST_IP", "")
            if (testIp.length > 0) {
                val uri = Uri.parse(pageUrl)
                val accId = uri.getQueryParameter("accId")
                val userId = uri.getQueryParameter("userId")
                val robotType = uri.getQueryParameter("robotType")
                var detailPageUrl = "laike://nc/rnpage/main?component=ohrn-moyi-im&subComponent=%40index&split=index&pageName=detail" +
                        "&url=http%3A%2F%2F" + testIp + "%3A8081%2Findex.android.bundle%3Fdev%3Dtrue" +
                        "&component=ohrn-moyi-im&pageName=detail&split=index&accId=" + accId + "&userId=" + userId +
                        "&robotType=" + robotType
                pageUrl = detailPageUrl
            }
        }
        // Runs after any rewrite, so the id comes from the final pageUrl.
        val accId = getAccId()
        if (accId.isNotEmpty()) {
            ServiceLocator.getService(IContactList::class.java).toggleSession(accId)
        }
    }

    override fun finish() {
        super.finish()
        // Pairs with the toggleSession call in initPageParams and is skipped when no id is found.
        val accId = getAccId()
        if (accId.isNotEmpty()) {
            ServiceLocator.getService(IContactList::class.java).toggleSession(accId, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the state is already set for any base setup that runs
        // inside it.
        this@SingleChatRNActivity.savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun createContentLayout(root: FrameLayout): FrameLayout {
        // The blur container goes into root before the base content, so in the FrameLayout it
        // draws beneath views added later.
        addBlurBackground(root)
        return super.createContentLayout(root)
    }
}
