/*
 * Builds the QQ share bundle from the wrapped content. The type sets req_type: images (2) get 5,
 * music types 6 and 7 get 2 with the audio URL, and any other type gets 1. Target URL and title
 * always go in, cflag is always 2, and summary and both image locations are added only when
 * non-empty.
 */
package app.share4;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cloudmusic.share.framework.ShareContent2;
import com.netease.cloudmusic.share.framework.ShareContentWrapper;

public class QQShareBundleBuilder extends ShareContentWrapper<Bundle> {
    private static final long serialVersionUID = 1712632716252456558L;

    public QQShareBundleBuilder(ShareContent2 content) {
        super(content);
    }

    public Bundle build() {
        Bundle params = new Bundle();
        switch (type) {
            case 2:
                params.putInt("req_type", 5);
                break;
            case 6:
            case 7:
                params.putInt("req_type", 2);
                params.putString("audio_url", musicDataUrl);
                break;
            default:
                params.putInt("req_type", 1);
                break;
        }
        params.putString("targetUrl", this.webpageUrl);// 分享点击后响应的页面
        params.putString("title", title);// 标题
        // Empty or null text is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(desc)) {// 描述
            params.putString("summary", desc);
        }
        if (!TextUtils.isEmpty(imagePath)) {// 图片存储地址
            params.putString("imageLocalUrl", this.imagePath);
        }
        if (!TextUtils.isEmpty(imageUrl)) {// 图片网路地址
            params.putString("imageUrl", imageUrl);
        }
        params.putInt("cflag", 2);
        return params;
    }
}
