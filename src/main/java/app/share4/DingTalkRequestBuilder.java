/*
 * Turns the wrapped share content into a DingTalk share request. Title, description and thumbnail
 * go into one media message, and the content type picks text, image, file or web page media. It
 * also writes a transaction string: the request's earlier transaction, a type code, a content id,
 * the current user id and the current time in milliseconds, joined by "#sep#".
 */
package app.share4;

import android.text.TextUtils;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.share.framework.ShareContent2;
import com.netease.cloudmusic.share.framework.ShareContentWrapper;

import app.ServiceFacade;

import dingshare.DingFileObject;
import dingshare.DingImageObject;
import dingshare.DingMediaMessage;
import dingshare.DingShareRequest;
import dingshare.DingTextObject;
import dingshare.DingWebpageObject;

public class DingTalkRequestBuilder extends ShareContentWrapper<DingShareRequest> {
    private static final long serialVersionUID = -4042165137973948455L;

    public DingTalkRequestBuilder(ShareContent2 content) {
        super(content);
    }

    public DingShareRequest build() {
        DingShareRequest req = new DingShareRequest();
        DingMediaMessage message = new DingMediaMessage();
        message.title = title;
        message.content = this.desc;
        message.thumbData = this.thumbData;

        // The content id defaults to the description. Every case except text replaces it with what
        // identifies the shared content.
        String sid = this.desc;
        String trTypeCode;
        switch (type) {
            case 1:
                DingTextObject textMedia = new DingTextObject();
                textMedia.text = this.desc;
                message.mediaObject = textMedia;
                trTypeCode = "1";
                break;
            case 2:
                DingImageObject imageMedia = new DingImageObject();
                if (!TextUtils.isEmpty(imagePath)) {
                    sid = imagePath;
                    imageMedia.imagePath = sid;
                } else {
                    // An image without a path still sends an image object, but with no path and an
                    // empty content id.
                    sid = "";
                }
                message.mediaObject = imageMedia;
                trTypeCode = "2";
                break;
            case 5:
                // The file object gets no path here. Its content id is always the fixed name.
                sid = "nim.zip";
                DingFileObject fileMediaHelper = new DingFileObject();
                message.mediaObject = fileMediaHelper;
                trTypeCode = "5";
                break;
            default:
                // Any other type, including unknown values, is shared as a web page with type code
                // "3", and the URL becomes the content id.
                sid = this.webpageUrl;
                DingWebpageObject wp = new DingWebpageObject();
                wp.webpageUrl = this.webpageUrl;
                message.mediaObject = wp;
                trTypeCode = "3";
        }

        req.message = message;
        // Example: type 2 with path "/a.png", user "42" and time 1000 gives "<earlier
        // transaction>#sep#2#sep#/a.png#sep#42#sep#1000".
        StringBuilder sb = new StringBuilder().append(req.transaction);
        sb.append("#sep#");
        sb.append(trTypeCode);
        sb.append("#sep#");
        sb.append(sid).append("#sep#");
        sb.append(ServiceFacade.getService(ISession.class).getStrUserId()).append("#sep#");
        sb.append(System.currentTimeMillis());
        req.transaction = sb.toString();
        return req;
    }
}
