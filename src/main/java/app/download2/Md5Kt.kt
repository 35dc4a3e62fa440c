package app.download2

import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * Passes the string to NeteaseMusicUtils.md5 unchanged.
 */
fun md5(text: String): String = NeteaseMusicUtils.md5(text)

/**
 * Passes the receiver string to NeteaseMusicUtils.getFileMd5 unchanged.
 */
fun String.md5File(): String = NeteaseMusicUtils.getFileMd5(this)
