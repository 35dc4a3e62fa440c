/*
 * Wraps a key generator in a factory returning that same generator for every handle.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadHandle

fun fromKeyGen(keyGen: KeyGenerator): KeyGenFactory {
    return object : KeyGenFactory {
        override fun createKeyGen(task: DownloadHandle): KeyGenerator {
            return keyGen
        }
    }
}
