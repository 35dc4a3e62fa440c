// Stands in for the Weibo share SDK's image part of a message (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
