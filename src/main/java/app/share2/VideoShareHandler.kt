/*
 * Builds a Facebook video share. A non-empty videoUrl is downloaded first, and the local path
 * handed back on success is wrapped as a file URI in ShareVideoContent and passed to handleShare;
 * a download failure reaches handleShare as a FacebookShareException with code 2.
 */
package app.share2

import android.net.Uri
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import share.content.FallbackContent
import share2.FacebookShareException
import share2.ShareMediaType
import share2.downloadAndShare
import share3.ShareStrategy

class VideoShareHandler : ShareStrategy() {

  private fun shareVideo(videoPath: String, handleShare:(shareContent: ShareContent<*, *>?,
                                                         exception: FacebookShareException?)->Unit) {

    val Video = ShareVideo.Builder()
      .setLocalUrl(Uri.parse("file://$videoPath"))
      .build()

    val shareVideoContent = ShareVideoContent.Builder()
      .setVideo(Video)
      .build()

    handleShare(shareVideoContent, null)
  }


  override fun share(shareState: FallbackContent, handleShare: (shareContent: ShareContent<*, *>?, exception: FacebookShareException?) -> Unit) {

    if(shareState.videoUrl?.isNotEmpty() == true) {
      downloadAndShare(shareState.videoUrl,
          ShareMediaType.Video,
          onSuccess = {  path -> shareVideo(path,handleShare) },
          onFailure = { handleShare(null, FacebookShareException(2, "图片保存失败")) }
      )
      return
    }

    if(shareState.videoUrl?.isNotEmpty() == true) {
      shareVideo(shareState.videoUrl, handleShare)
    }

  }
}
