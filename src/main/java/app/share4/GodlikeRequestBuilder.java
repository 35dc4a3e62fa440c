/*
 * Builds a Godlike share request from the wrapped content. The type chooses text, image, music or
 * web page media. Title, description and thumbnail are then copied onto whichever media was
 * created. A transaction string joins the request's scene, the raw type, a content id, the current
 * user id and the current time with "#sep#".
 */
package app.share4;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.share.framework.ShareContentWrapper;
import com.netease.cloudmusic.share.framework.ShareContent2;

import java.util.ArrayList;
import java.util.List;

import app.ServiceFacade;

import godlike.GodlikeImageMedia;
import godlike.GodlikeMedia;
import godlike.GodlikeMusicMedia;
import godlike.GodlikeRequest;
import godlike.GodlikeTextMedia;
import godlike.GodlikeWebpageMedia;

public class GodlikeRequestBuilder extends ShareContentWrapper<GodlikeRequest> {
    private static final long serialVersionUID = -4042165137973948455L;

    public GodlikeRequestBuilder(ShareContent2 content) {
        super(content);
    }

    public GodlikeRequest build() {
        GodlikeRequest req = new GodlikeRequest();
        // The content id stays empty for music (type 6) and is a fixed name for files (type 5).
        String sid = "";

        GodlikeMedia m = null;
        switch (type) {
            case 1:
                // Text sharing uses the source field for both the text and the content id, not the
                // description.
                sid = this.source;
                GodlikeTextMedia textMedia = new GodlikeTextMedia();
                m = textMedia;
                textMedia.text = this.source;
                break;
            case 2:
                sid = this.imagePath;
                GodlikeImageMedia imageMedia = new GodlikeImageMedia();
                m = imageMedia;
                List<String> imageList = new ArrayList<>();
                // Image media carries a one-element path list, even when imagePath is null.
                imageList.add(this.imagePath);
                imageMedia.setImagePaths(imageList);
                break;
            case 5:
                // Type 5 creates no media, so req.media is left unset and only the transaction
                // string is filled.
                sid = "nim.zip";
                break;
            case 6:
                GodlikeMusicMedia musicMedia = new GodlikeMusicMedia();
                m = musicMedia;
                musicMedia.musicUrl = musicUrl;
                musicMedia.musicDataUrl = musicDataUrl;
                break;
            // Any type not listed, including unknown values, becomes a web page, with the URL as
            // the content id.
            default:
                sid = webpageUrl;
                GodlikeWebpageMedia webpageMedia = new GodlikeWebpageMedia();
                m = webpageMedia;
                webpageMedia.webpageUrl = webpageUrl;
                m.thumbData = thumbData;
                break;
        }

        // Skipped only for type 5, the one case that leaves m null.
        if (m != null) {
            m.title = title;
            m.description = desc;
            m.thumbData = thumbData;
            req.media = m;
        }

        // Uses the scene the request holds when build runs. Example: scene 0, type 1, source "hi",
        // user "42", time 1000 gives "0#sep#1#sep#hi#sep#42#sep#1000".
        StringBuilder sb = new StringBuilder().append(req.scene);
        sb.append("#sep#");
        sb.append(type);
        sb.append("#sep#");
        sb.append(sid).append("#sep#");
        sb.append(ServiceFacade.getService(ISession.class).getStrUserId()).append("#sep#");
        sb.append(System.currentTimeMillis());
        req.transaction = sb.toString();
        return req;
    }

}
