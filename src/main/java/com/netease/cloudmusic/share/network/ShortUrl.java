package com.netease.cloudmusic.share.network;

import java.io.Serializable;

/**
 * Data of the middle/shorturl/generate reply.
 */
public class ShortUrl implements Serializable {

    public String shortUrl;
}
