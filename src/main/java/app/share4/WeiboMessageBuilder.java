/*
 * Builds a Weibo multi-message with up to two parts. A text object is added when the title or the
 * description is non-empty. An image object is added from the local path unless the type is 6 or
 * the path is empty. When all of these are empty, the message carries neither part.
 */
package app.share4;

import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import com.netease.cloudmusic.share.framework.ShareContent2;
import com.netease.cloudmusic.share.framework.ShareContentWrapper;

public class WeiboMessageBuilder extends ShareContentWrapper<WeiboMultiMessage> {
    private static final long serialVersionUID = 3214571847784764490L;

    public WeiboMessageBuilder(ShareContent2 content) {
        super(content);
    }

    public WeiboMultiMessage build() {
        WeiboMultiMessage weiBoMessage = new WeiboMultiMessage();
        //文本分享
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
            TextObject textObject = new TextObject();
            // The description wins over the title. Example: description empty and title "Song"
            // gives the text "Song".
            textObject.text = TextUtils.isEmpty(desc) ? title : desc;
            weiBoMessage.textObject = textObject;
        }

        //分享图片
        if (type != 6 && !TextUtils.isEmpty(imagePath)) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = imagePath;
            weiBoMessage.imageObject = imageObject;
        }

        return weiBoMessage;
    }

}
