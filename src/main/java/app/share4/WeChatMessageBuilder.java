/*
 * Builds a WeChat SendMessageToWX request from the wrapped content, plus extra music-card fields
 * that callers set on the public fields before calling build. Title, description and thumbnail go
 * on the media message. The type selects text, image, file, music, music-video card or web page
 * media. A transaction string joins the request's scene, the type, a content id, the current user
 * id and the current time in milliseconds with "#sep#".
 */
package app.share4;

import android.text.TextUtils;

import com.netease.cloudmusic.core.ISession;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.ServiceFacade;

import com.netease.cloudmusic.share.framework.ShareContentWrapper;
import com.netease.cloudmusic.share.framework.ShareContent2;

public class WeChatMessageBuilder extends ShareContentWrapper<SendMessageToWX.Req> {
    private static final long serialVersionUID = 2223856222810155532L;
    /**
     * This field and the five after it are read only for type 8, so they must be set before build.
     */
    public String albumName;
    public String musicGenre;
    public long issueDate;
    public String identification;
    public int duration;
    public String songLyric;

    public WeChatMessageBuilder(ShareContent2 content) {
        super(content);
    }

    public SendMessageToWX.Req build() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = new WXMediaMessage();
        // The content id stays empty for text, for music types 6 and 7, and for images without a
        // path.
        String transaction = "";
        msg.title = this.title;
        msg.description = this.desc;
        msg.thumbData = this.thumbData;

        switch (type) {
            case 1:
                WXTextObject textObj = new WXTextObject(desc);
                msg.mediaObject = textObj;
                break;
            case 2:
                WXImageObject imageObj = new WXImageObject();
                if (!TextUtils.isEmpty(imagePath)) {
                    transaction = imagePath;
                    imageObj.imagePath = transaction;
                }

                msg.mediaObject = imageObj;
                break;
            case 5:
                transaction = "nim.zip";
                // The description is passed as the file object's constructor argument, and the
                // content id is a fixed name.
                WXFileObject fileObject = new WXFileObject(desc);
                msg.mediaObject = fileObject;
                break;
            case 6:
            case 7:
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = this.musicUrl;
                music.musicDataUrl = this.musicDataUrl;
                msg.mediaObject = music;
                break;
            case 8:
                WXMusicVideoObject musicCard = new WXMusicVideoObject();
                musicCard.musicUrl = this.musicUrl;
                musicCard.musicDataUrl = this.musicDataUrl;
                // The card's singer name is taken from the description.
                musicCard.singerName = this.desc;
                musicCard.albumName = this.albumName;
                musicCard.musicGenre = this.musicGenre;
                musicCard.issueDate = this.issueDate;
                musicCard.identification = this.identification;
                musicCard.duration = this.duration;
                musicCard.songLyric = this.songLyric;
                // A non-empty image path becomes both the HD album thumbnail and the content id.
                if (!TextUtils.isEmpty(imagePath)) {
                    transaction = imagePath;
                    musicCard.hdAlbumThumbFilePath = transaction;
                }
                msg.mediaObject = musicCard;
                break;
            default:
                // Any other type, including unknown values, becomes a web page at webpageUrl,
                // which is also the content id.
                transaction = webpageUrl;
                WXWebpageObject webpage = new WXWebpageObject(transaction);
                msg.mediaObject = webpage;
                break;
        }

        req.message = msg;
        // Example: scene 0, type 8, imagePath "/c.jpg", user "42", time 1000 gives
        // "0#sep#8#sep#/c.jpg#sep#42#sep#1000".
        StringBuilder sb = new StringBuilder().append(req.scene);
        sb.append("#sep#");
        sb.append(type);
        sb.append("#sep#");
        sb.append(transaction).append("#sep#");
        sb.append(ServiceFacade.getService(ISession.class).getStrUserId()).append("#sep#");
        sb.append(System.currentTimeMillis());
        req.transaction = sb.toString();
        return req;

    }

}
