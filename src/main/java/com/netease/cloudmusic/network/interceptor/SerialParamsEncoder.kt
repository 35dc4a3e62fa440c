/*
 * An Eapi interceptor whose parameter encryption hands the URL and plain parameters to
 * NeteaseMusicUtils.serialdata.
 */
package com.netease.cloudmusic.network.interceptor

import api.encrypt.EapiInterceptor
import com.netease.cloudmusic.utils.NeteaseMusicUtils

class SerialParamsEncoder : EapiInterceptor() {

    override fun encryptParams(url: String, plainParams: String): String = NeteaseMusicUtils.serialdata(url, plainParams)

}
