package com.netease.cloudmusic.core.iimage;

import com.netease.cloudmusic.INoProguard;

/**
 * Optional factory for the app's drawee views, handed to initImage and registered as given.
 */
public interface IDraweeViewFactory extends INoProguard {
}
