/*
 * Loads an image into a DraweeView from low to high resolution through the IImage service: first a
 * thumbnail URL with thumbnail=1z1, then the full URL. Nothing is loaded when the service is
 * missing.
 */
package imagebrowser

import android.net.Uri
import app.ServiceFacade
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

/**
 * 图片缩略图的加载
 */
fun DraweeView<*>.loadThumbnail(url: String, blur: Int = 0, listener: ImageLoadCallback? = null) {
	// If there is no thumbnail parameter, one is appended; otherwise its text is replaced, so
	// "a.jpg?thumbnail=200y200" becomes "a.jpg?thumbnail=1z1". Any exception yields an empty
	// string.
	val thumbnailUrl = runCatching {
		val uri = Uri.parse(url)
		val thumbnailParam = uri.getQueryParameter("thumbnail")
		if (thumbnailParam.isNullOrEmpty()) {
			uri.buildUpon().appendQueryParameter("thumbnail", "1z1").build().toString()
		} else {
			url.replace("thumbnail=$thumbnailParam", "thumbnail=1z1")
		}
	}.getOrNull().orEmpty()
	ServiceFacade.getService(IImage::class.java)?.loadImageLowToHighRes(
		this,
		thumbnailUrl,
		url,
		true,
		Int.MAX_VALUE.toFloat(),
		false,
		blur,
		false,
		false,
		0f,
		null,
		null,
		listener,
		2048f,
		true,
		0f
	)
}
