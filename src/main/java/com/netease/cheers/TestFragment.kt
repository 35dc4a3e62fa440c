/*
 * Debug screen whose buttons each open a route, a dialog or a crash. One shared click listener is
 * bound into the inflated TestBinding layout, and handleClick switches on the clicked view's id to
 * build a UriRequest or RouterRequest, mostly sent through KRouter. A camera result with request
 * code 2 comes back through onActivityResult and is shown in the layout's imageView. The binding
 * exists only after onCreateViewInner has run, so code using it goes through a null-safe call.
 */
package com.netease.cheers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ViewDataBinding
import com.netease.appcommon.base.FragmentBase
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import databinding.TestBinding
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.EditorDialogBuilder
import dialog.InputConfig
import dialog.TextButton
import dialog.show
import image.ImageBrowserParams
import app.AppContext
import app.ServiceFacade
import app.util4.ToastUtils

@StabilityInferred(parameters = 0)
class TestFragment : FragmentBase() {

    /**
     * Null until onCreateViewInner inflates the layout.
     */
    private var binding: TestBinding? = null

    /**
     * A single listener shared by every button, handed to the layout through
     * binding.clickListener.
     */
    private val clickListener = View.OnClickListener {
        handleClick(it)
    }

    private fun handleClick(view: View) {
        // An id with no matching branch is ignored.
        when (view.id) {
            R.id.startReactNative -> {
                // Opens an input dialog, and its confirm action routes the typed text as a raw
                // URI.
                EditorDialogBuilder(requireActivity())
                    .setTitle(BoldTextButton("输入调试链接"))
                    .setInput(InputConfig(""))
                    .addTextButton(ActionButton("登录"))
                    .addButton(TextButton("取消"))
                    .setConfirmAction {
                        // Whatever was typed, including an empty string, is passed straight to the
                        // router as the URI.
                        KRouter.route(
                            UriRequest(requireActivity(), it.toString())
                        )
                    }.show()
            }
            R.id.personDetail -> {
                // Builds the user home route and adds the userId extra to the request.
                KRouter.route(
                    RouterRequest(requireActivity(), RouterLinks.getUri(listOf("user/home")))
                        .putExtra("userId", "4")
                )
            }
            R.id.matchFail -> {
                KRouter.route(
                    UriRequest(AppContext.getInstance(), RouterLinks.getUri(arrayListOf("matchNoOperator")))
                )
            }
            R.id.startMessageDetail -> {
                // H attaches the imAccId value to the request.
                KRouter.route(
                    UriRequest(view.context, RouterLinks.getUri(listOf("message/detail")))
                        .H("imAccId", "8d0c8c7a52e8fe5a7909b90295834790")
                )
            }
            R.id.orderConfirm -> {
                KRouter.route(UriRequest(view.context, RouterLinks.getUri(listOf("order/confirm"))))
            }
            R.id.googlePay -> {
                KRouter.route(
                        UriRequest(requireActivity(), "gmoyi://nmy/rnpage?url=http%3A%2F%2F10.242.216.141%3A8081%2Findex.ios.bundle%3Fdev%3Dtrue&component=bae_rn&pageName=recharge")
                )
            }
            R.id.startImage -> {
                val images = ArrayList(listOf(
                    "http://pic.5tu.cn/uploads/allimg/1905/pic_5tu_big_2019050601001168045.jpg",
                    "https://www.zhongguofeng.com/uploads/allimg/180810/13-1PQ0143308.jpg",
                    "https://scpic.chinaz.net/files/pic/pic9/201902/zzpic16755.jpg",
                    "https://desk-fd.zol-img.com.cn/t_s960x600c5/g4/M05/0B/02/Cg-4WlP7IhiIBmnTAAe4FMN-XZAAAQztgKjPOQAB7gs020.jpg"
                ))
                // Wraps the image list in browser params, and the start position 0 opens the first
                // image.
                val params = ImageBrowserParams.open(images)
                params.setStartPosition(0)
                // Started directly with the IRouter service from ServiceFacade, not through
                // KRouter.
                RouterRequest(requireActivity(), RouterLinks.getUri(listOf("commonindex/browser")))
                    .putExtra("extra_show_image", params)
                    .start(ServiceFacade.get(IRouter::class.java))
            }
            R.id.startLogin -> {
                KRouter.route(UriRequest(requireContext(), RouterLinks.getUri(arrayListOf("login/main"))))
            }
            R.id.startDebug -> {
                // Sent with routeInternal, which takes the view's context and a Uri.
                val uri = RouterLinks.getUri(listOf("local/dev")).buildUpon().build()
                KRouter.routeInternal(view.context, uri)
            }
            // Throws on the main thread, and nothing here catches it, so the app crashes.
            R.id.crashButton -> throw RuntimeException()
            R.id.upload -> {
                var uri = "gmoyi://nmy/timeline/detail?resourceId=a1zl6crB81VE"
                if (TextUtils.isEmpty(uri)) {
                    uri = RouterLinks.getUri(listOf("local/home")).toString()
                }
                // Uses the fragment's nullable context, unlike the other branches, which use
                // requireActivity or requireContext.
                val routeRequest = RouterRequest(context, uri)
                routeRequest.applyDefaults()
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, so the flag is added in that case.
                if (!(routeRequest.context is Activity)) {
                    routeRequest.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                routeRequest.from(1)
                KRouter.route(routeRequest)
            }
            R.id.taskCompleted -> {
                // Both query values are percent-encoded by the Uri builder, so the spaces become
                // %20.
                val uri = RouterLinks.getUri(listOf("task/award")).buildUpon()
                    .appendQueryParameter("task", "Daily bonus")
                    .appendQueryParameter("coin", "24 coin").build()
                KRouter.route(RouterRequest(requireActivity(), uri))
            }
            R.id.gotoProfileCertification -> {
                KRouter.route(
                    RouterRequest(
                        requireActivity(),
                        RouterLinks.getUri(listOf("profile/certification")),
                    ).mode(2)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 is handled, and every other code goes only to the superclass.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) { // 拍照成功
                val url = data?.getStringExtra("PICTURE")
                val width = (data?.getIntExtra("PICTURE_WIDTH", 0) ?: 0)
                val height = (data?.getIntExtra("PICTURE_HEIGHT", 0) ?: 0)
                binding?.run {
                    // If the PICTURE extra is missing, url is null and toString() passes the
                    // string "null" to the image loader.
                    ServiceFacade.get(IImage::class.java).loadImage(imageView, url.toString())
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Any result code other than RESULT_OK or RESULT_CANCELED does nothing.
                ToastUtils.showToast("取消拍照")
            }
        }
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, mainBinding: ViewDataBinding?): View {
        binding = TestBinding.inflate(inflater, container, false)
        // Binds the shared listener before the view is returned, so every button can react from
        // its first frame.
        binding?.clickListener = clickListener
        // The binding was assigned just above, so the non-null assertion holds here.
        return binding!!.root
    }
}
