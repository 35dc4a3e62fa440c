/*
 * Builds the QZone share bundle. Title, target URL and summary always go in. req_type is 2 with
 * the audio URL for music type 6, 1 for images and 0 for any other type, so type 7 is not treated
 * as music here.
 */
package app.share4;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.cloudmusic.share.framework.ShareContent2;
import com.netease.cloudmusic.share.framework.ShareContentWrapper;

public class QZoneShareBundleBuilder extends ShareContentWrapper<Bundle> {
    private static final long serialVersionUID = 4038211761377043568L;

    public QZoneShareBundleBuilder(ShareContent2 content) {
        super(content);
    }

    public Bundle build() {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", this.webpageUrl);
        switch (type) {
            case 6:
                params.putInt("req_type", 2);
                params.putString("audio_url", musicDataUrl);
                break;
            case 2:
                params.putInt("req_type", 1);
                break;
            default:
                params.putInt("req_type", 0);
        }
        params.putString("summary", desc);
        // Collects the local path first and then the network URL, each only when non-empty, so the
        // list holds zero to two entries.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(imagePath)) {
            imageUrls.add(this.imagePath);
            params.putString("imageLocalUrl", this.imagePath);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(this.imageUrl);
            params.putString("imageUrl", this.imageUrl);
        }
        // A Bundle keeps one value per key, so this list replaces the single imageUrl string put
        // just above.
        params.putStringArrayList("imageUrl", imageUrls);// 图片数组
        return params;
    }
}
