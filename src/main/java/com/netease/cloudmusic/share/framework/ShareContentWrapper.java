/*
 * Abstract ShareContent2 whose constructor copies another content's fields.
 */
package com.netease.cloudmusic.share.framework;

public abstract class ShareContentWrapper<T> extends ShareContent2 {


    public ShareContentWrapper(ShareContent2 rhs) {
        super(rhs);
    }
}
