package app.download2

import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * Passes the receiver string to NeteaseMusicUtils.a unchanged.
 */
val String.md5: String
    get() = NeteaseMusicUtils.a(this)

/**
 * Passes the receiver string to NeteaseMusicUtils.c unchanged.
 */
val String.md5File: String
    get() = NeteaseMusicUtils.c(this)
