/*
 * Runs one share to a named platform and reports the outcome as an in-package broadcast before
 * closing. onCreate reads the platform and content extras, wraps the content according to the
 * platform, and hands it to ShareManager. The result then arrives through ShareResultViewModel, an
 * immediate failure, or onResume when a share is still pending. Each of these paths ends in
 * finishWithResult.
 */
package com.netease.cloudmusic.live.overseas

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import share.ShareAction
import com.netease.cloudmusic.share.framework.PlatformInfo
import com.netease.cloudmusic.share.framework.ShareContent2
import share.content.ContentWrapper
import share.content.FallbackContent
import share.content.NonEmptyContent
import share2.ShareManager
import share2.ShareResultViewModel
import share2.OverseaShareHolder

internal class OverseaShareActivity : FragmentActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(ShareResultViewModel::class.java)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val platformName = intent?.getStringExtra("EXTRA_STRING_TARGET_PLATFORM")

        val content = intent?.getSerializableExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT") as? ShareContent2

        // With no platform or no share content there is nothing to share, so the activity closes
        // without sending a broadcast.
        if (platformName.isNullOrEmpty() || content == null) {
            finish()
            return
        }

        // The observer is registered before sharing starts, so a result posted during share() is
        // still seen. Null values are ignored.
        viewModel.result.observe(this, {
            it ?: return@observe
            finishWithResult(targetPlatform, it.result, it.code, it.message, content)
        })


        ShareManager.selectPlatform(platformName)

        val shared = ShareManager.share(this, wrapContent(platformName, content))

        // A false return is reported with result 3, code 3 and a message saying the app is not
        // installed.
        if (!shared) {
            finishWithResult(targetPlatform, 3, 3, "APP没有安装", content)
        }


    }


    /**
     * Each named platform gets its own wrapper type. Content that already has the right type is
     * reused as is, and unknown keys pass through unchanged.
     */
    private fun wrapContent(key: String, content: ShareContent2): ShareContent2 {
        return when (key) {
            "twiter",
            "instagram",
            "whatsapp" -> {
                content as? ContentWrapper ?: ContentWrapper(content)
            }
            "instagram_story" -> {
                content as? NonEmptyContent ?: NonEmptyContent(content)
            }
            "facebook",
            "messenger" -> {
                content as? FallbackContent ?: FallbackContent(content)
            }
            else->{
                return content
            }
        }
    }

    /**
     * This is resolved again from the launch intent on each read, through the oversea share
     * service.
     */
    private val targetPlatform: PlatformInfo
        get() {
            val targetPlatform = intent.getStringExtra("EXTRA_STRING_TARGET_PLATFORM")
            return OverseaShareHolder.getShareService().getPlatformInfo(targetPlatform)
        }

    private fun finishWithResult(
            targetPlatform: PlatformInfo,
            shareResult: Int,
            errorCode: Int = 0,
            errorMsg: String? = null,
            content: ShareContent2?
    ) {
        // Copying the launch intent keeps its original extras. The keys set below then overwrite
        // the matching ones.
        val intent = Intent(intent)
        intent.action = ShareAction.ACTION
        // Clearing the component and setting this package turns the copy from an intent aimed at
        // this activity into a broadcast that only this app's receivers can get.
        intent.component = null
        intent.setPackage(packageName)
        intent.putExtra("EXTRA_INT_SHARE_RESULT", shareResult)
        intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", targetPlatform.getName(this))
        intent.putExtra("extra_error_code", errorCode)
        intent.putExtra("extra_error_message", errorMsg)
        intent.putExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT", content)
        sendBroadcast(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareManager.release()
    }

    override fun onResume() {
        super.onResume()
        // When the view model reports a pending share on return to the activity, the result is
        // sent as 0 with the default error code.
        if (viewModel.pending) {
            val content = intent.getSerializableExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT") as? ShareContent2
            finishWithResult(targetPlatform, 0, content = content)
            finish()
        }

    }

}
