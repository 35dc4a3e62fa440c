/*
 * Lists three kinds of storage: persistent, cache and temporary.
 */
package com.netease.cloudmusic.live.download.factory

enum class StorageType {

    PERSISTENT,

    CACHE,

    TMP
}
