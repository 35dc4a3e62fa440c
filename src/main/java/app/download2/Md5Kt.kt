package app.download2

import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * Passes the receiver string to NeteaseMusicUtils.md5 unchanged.
 */
val String.md5: String
    get() = NeteaseMusicUtils.md5(this)

/**
 * Passes the receiver string to NeteaseMusicUtils.getFileMd5 unchanged.
 */
val String.md5File: String
    get() = NeteaseMusicUtils.getFileMd5(this)
