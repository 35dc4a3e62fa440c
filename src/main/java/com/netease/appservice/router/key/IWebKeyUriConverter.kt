/*
 * Contract for telling a web key from a ready link and resolving it into a real link.
 */
package com.netease.appservice.router.key

import com.netease.cloudmusic.INoProguard

interface IWebKeyUriConverter:INoProguard {

    /**
     * webkey 是否需要转换？
     */
    fun needConvert(url:String):Boolean

    /**
     * 转换为真实的链接
     */
    fun convert(key:String):String

}
