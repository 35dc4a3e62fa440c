package com.netease.cloudmusic.push;

import java.io.Serializable;

/**
 * One push message as JsonPushMetaParser reads it from the payload. resUrl is the page the push
 * opens; resUrls, when present, are several pages opened in order.
 */
public class PushMeta implements Serializable {

    public long pushId;

    public String title;

    public String content;

    public String imageUrl;

    public String resUrl;

    public String[] resUrls;

    public long timestamp;

    public String logExt;

    public int opType;

    public String ext;
}
