/*
 * Serializable description of what to share, carried as an Intent extra into
 * ShareTransferActivity, which fills thumbData, imagePath and the short link before a platform
 * shares it. validate is run from PlatformShare.share: it resolves type 0 into 2 or 3 and fills a
 * default link where one is needed. The copy constructor makes the new object point at the same
 * field objects as its source.
 */
package com.netease.cloudmusic.share.framework;

import android.text.TextUtils;

import app.util4.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareContent2 implements Serializable {

    /**
     * 内容id
     */
    public String id;

    /**
     * 内容类型
     */
    public int resType = 26;

    /**
     * 标题
     */
    public String title;

    /**
     * 简介
     */
    public String desc;

    /**
     * 标签
     */
    public ArrayList<String> tags;

    /**
     * 分享图片的本地路径
     */
    public String imagePath;

    /**
     * 分享图片的URL
     */
    public String imageUrl;

    /**
     * 来源
     */
    public String source;

    /**
     * 分享音乐URL
     */
    public String musicUrl;

    /**
     * 分享音乐数据URL
     */
    public String musicDataUrl;

    /**
     * 分享视频URL
     */
    public String videoUrl;

    /**
     * 网页链接
     */
    public String webpageUrl;

    /**
     * Extra data
     */
    public Serializable extraData;

    /**
     * 分享内容类型：0 自动，2 图片，3 网页
     */
    public int type = 0;

    /**
     * 缩略图数据
     */
    public byte[] thumbData;

    public ShareContent2() {
    }

    /**
     * In debuggable builds, missing content throws IllegalArgumentException; otherwise a fixed
     * default webpage link is filled in. Example: type 0 with only imageUrl set becomes 2, and
     * type 0 with nothing set gets the default link and becomes 3. Other type values pass
     * unchanged. When the method doesn't throw, it returns true.
     */
    protected boolean validate() {
        switch (type) {
            case 0: {
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
                    if (TextUtils.isEmpty(webpageUrl)) {
                        if (AppUtils.isDebuggable()) {
                            throw new IllegalArgumentException("分享内容为空，无法分享");
                        }

                        // 链接为空时使用默认链接
                        webpageUrl = "https://default.example";
                    }
                }

                //未指明分享类型，使用默认规则确定
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
                    // This check runs after any default link was filled, so content with no image
                    // of either kind is always shared as a webpage.
                    type = 3;
                } else {
                    type = 2;
                }
            }
            break;

            case 2: {
                // Only debuggable builds reject a missing image here; other builds leave the
                // content as it is.
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl) && AppUtils.isDebuggable()) {
                    throw new IllegalArgumentException("分享图片为空，无法分享");
                }
            }
            break;

            case 3: {
                if (TextUtils.isEmpty(webpageUrl)) {
                    if (AppUtils.isDebuggable()) {
                        throw new IllegalArgumentException("分享链接为空，无法分享");
                    }

                    // 链接为空时使用默认链接
                    webpageUrl = "https://default.example";
                }
            }
            break;

            default:
                break;
        }

        return true;
    }

    @Override
    public String toString() {
        // thumbData shows only whether it is null, so "true" means no thumbnail and the bytes stay
        // out of the log.
        return "ShareContent{" +
                "id='" + id + '\'' +
                ", resType=" + resType +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", webpageUrl='" + webpageUrl + '\'' +
                ", extraData=" + extraData +
                ", thumbData=" + (thumbData == null) +
                ", type=" + type +
                '}';
    }

    /**
     * Field-by-field copy: tags, thumbData and extraData end up as the same objects as in rhs, so
     * a change made through one copy shows in the other.
     */
    public ShareContent2(ShareContent2 rhs) {
        this.id = rhs.id;
        this.resType = rhs.resType;
        this.title = rhs.title;
        this.desc = rhs.desc;
        this.imagePath = rhs.imagePath;
        this.tags = rhs.tags;
        this.source = rhs.source;
        this.imageUrl = rhs.imageUrl;
        this.webpageUrl = rhs.webpageUrl;
        this.musicUrl = rhs.musicUrl;
        this.musicDataUrl = rhs.musicDataUrl;
        this.videoUrl = rhs.videoUrl;
        this.extraData = rhs.extraData;
        this.thumbData = rhs.thumbData;
        this.type = rhs.type;
    }
}
