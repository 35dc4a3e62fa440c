/*
 * Turns fallback share data into a Facebook photo share. share picks the image source: a remote
 * imageUrl is downloaded first when the activity is a FragmentActivity, otherwise a local
 * imagePath is used directly. Both paths end in sharePhoto, which decodes the image to a Bitmap,
 * wraps it with the caption in SharePhotoContent and passes it to handleShare. Failures reach
 * handleShare as a FacebookShareException with code 2 instead of content.
 */
package app.share2

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.facebook.share.model.ShareContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import share.content.FallbackContent
import share2.FacebookShareException
import share2.ShareMediaType
import share2.downloadAndShare
import share3.ShareStrategy

class ImageShareHandler(private val activity: Activity): ShareStrategy() {


  private fun sharePhoto(context: Context, savePath: String,
                         shareState: FallbackContent,
                         handleShare:(shareContent: ShareContent<*, *>?, exception: FacebookShareException?)->Unit) {
    val Photo = SharePhoto.Builder()
      .setCaption(shareState.desc)
      .setUserGenerated(true)

    // content:// URIs are read through the content resolver, anything else is decoded as a file path
    val uri = Uri.parse(savePath)
    val bitmap: Bitmap?
    if(uri.scheme == ContentResolver.SCHEME_CONTENT ) {
      // ImageDecoder is available only from API 28; older versions fall back to MediaStore's
      // bitmap loader.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val source: ImageDecoder.Source = ImageDecoder.createSource(context.contentResolver, uri)
        bitmap = ImageDecoder.decodeBitmap(source)
      } else {
        bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
      }

      Photo.setBitmap(bitmap)
    }else {
      bitmap = BitmapFactory.decodeFile(savePath)
      // decodeFile returns null for a missing or undecodable file, which is reported and stops the
      // share.
      if (bitmap == null) {
        handleShare(null, FacebookShareException(2, "图片保存失败"))
        return
      }
      Photo.setBitmap(bitmap)
    }

    val sharePhotoContent = SharePhotoContent.Builder()
      .addPhoto(Photo.build())
      .build()

    handleShare(sharePhotoContent, null)

    // The bitmap is recycled as soon as handleShare returns, so the photo content must be consumed
    // inside the callback.
    bitmap!!.recycle()

  }

  override fun share(shareState: FallbackContent,
                     handleShare:(shareContent: ShareContent<*, *>?, exception: FacebookShareException?)->Unit) {

    if(! shareState.imageUrl.isNullOrEmpty() && activity is FragmentActivity) {
      downloadAndShare(shareState.imageUrl,
        ShareMediaType.Image,
        onSuccess = {  path -> sharePhoto(activity, path, shareState, handleShare) },
        onFailure = { handleShare(null, FacebookShareException(2, "图片保存失败")) }
      )

      return
    }

    // Reached when there is no imageUrl or the activity is not a FragmentActivity; if imagePath is
    // also empty, handleShare is never called.
    if(!shareState.imagePath.isNullOrEmpty()) {
      sharePhoto(activity, shareState.imagePath, shareState,handleShare)
    }

  }

}
