/*
 * Shares a web link on Facebook: webpageUrl becomes the content URL and the title becomes the
 * quote, and the built ShareLinkContent goes straight to handleShare without any error path.
 */
package app.share2

import android.net.Uri
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import share.content.FallbackContent
import share2.FacebookShareException
import share3.ShareStrategy

class LinkShareHandler: ShareStrategy() {

  override fun share(shareState: FallbackContent,
                     handleShare:(shareContent: ShareContent<*, *>?, exception: FacebookShareException?)->Unit) {
    val shareLinkContent = ShareLinkContent.Builder()
      .setContentUrl(Uri.parse(shareState.webpageUrl))
      .setQuote(shareState.title)
      .build()
    handleShare(shareLinkContent, null)
  }
}
