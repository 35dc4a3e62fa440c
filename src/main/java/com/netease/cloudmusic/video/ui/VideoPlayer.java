package com.netease.cloudmusic.video.ui;

/**
 * Holds no state; getPlayer in FenlaNexTextureView returns this type.
 */
public class VideoPlayer {
}
