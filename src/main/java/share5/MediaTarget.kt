/*
 * Shares a downloaded video or image through ACTION_SEND. share picks a URL and passes it to
 * downloadAndShare, whose first callback receives a path; that path is stored as a Uri before the
 * base share runs, so populateIntent can attach it with the description. The Uri stays on the
 * instance until the next share replaces it.
 */
package share5

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.share.framework.ShareContent2
import resources.ShareStrings
import share2.ShareException
import share2.ShareMediaType
import share2.downloadAndShare
import java.io.File

open class MediaTarget(packageName: String, val contentType: String) : ShareTarget(packageName) {

    var uri: Uri? = null
        private set

    override fun populateIntent(intent: Intent, content: ShareContent2) {
        // With no Uri set, the intent gets no type, stream or text.
        uri?.let {
            intent.type = contentType
            intent.putExtra(Intent.EXTRA_STREAM, it)
            intent.putExtra(Intent.EXTRA_TEXT, content.desc)
        }
    }

    override fun share(activity: Activity?, content: ShareContent2, messengerErrorShareCallback: ((ShareException) -> Unit)?) {
        // Activities that are not FragmentActivity end the share silently, without calling the
        // error callback.
        val fragmentActivity = activity as? FragmentActivity ?: return
        // 类型 2 优先取图片地址，否则取视频地址
        (if (content.type != 2) content.videoUrl else content.imageUrl ?: content.imagePath)?.let {
            downloadAndShare(it, if (content.type != 2) ShareMediaType.Video else ShareMediaType.Image, { path ->
                setPath(fragmentActivity, path)
                super.share(fragmentActivity, content, messengerErrorShareCallback)
            }, {
                messengerErrorShareCallback?.invoke(ShareException(resolveErrorCode(), resolveErrorMessage()))
            })
        }
    }

    private fun resolveErrorCode(): Int {
        return when (contentType) {
            "image/*" -> 2
            else -> 4
        }
    }

    private fun resolveErrorMessage(): String {
        return when (contentType) {
            "image/*" -> "图片保存失败"
            else -> "视频保存失败"
        }
    }

    fun setPath(context: Context, path: String) {
        val uri = Uri.parse(path)
        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> this.uri = uri
            else -> {
                this.uri = FileProvider.getUriForFile(context, context.getString(ShareStrings.fileProviderAuthority), File(path))
            }
        }
    }

}
