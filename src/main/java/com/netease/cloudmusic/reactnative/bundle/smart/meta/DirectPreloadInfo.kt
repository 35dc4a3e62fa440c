/*
 * Holds direct-preload settings: the request frequency interval and count, a download interval and
 * the list of modules to preload. Every property has a private setter. Equals, hashCode and
 * toString each cover all four fields, including the private download interval, which has no
 * getter.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import java.util.ArrayList

//直达预加载
@PublishedApi
internal class DirectPreloadInfo {
    /** 接口频率的间隔时间 **/
    var frequencyInterval: Long? = null
        private set
    /** 接口频率的频率数 **/
    var frequencyCount: Int? = null
        private set
    /** 下载资源的间隔时间 **/
    private var downloadInterval: Long? = null
    /** 直达预加载需要预加载的模块列表 **/
    var moduleList: ArrayList<String>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DirectPreloadInfo) {
            return false
        }
        if (frequencyInterval != other.frequencyInterval) {
            return false
        }
        if (frequencyCount != other.frequencyCount) {
            return false
        }
        if (downloadInterval != other.downloadInterval) {
            return false
        }
        // ArrayList equality needs the same elements in the same order.
        if (moduleList != other.moduleList) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = frequencyInterval?.hashCode() ?: 0
        // Nullable fields use Kotlin's Any?.hashCode(), which yields 0 for null like the explicit
        // fallback above, so equal instances hash equally.
        result = 31 * result + frequencyCount.hashCode()
        result = 31 * result + downloadInterval.hashCode()
        result = 31 * result + moduleList.hashCode()
        return result
    }

    override fun toString(): String {
        return "DirectPreloadInfo(frequencyInterval=$frequencyInterval, frequencyCount=$frequencyCount, " +
                "downloadInterval=$downloadInterval, moduleList=$moduleList)"
    }

}
