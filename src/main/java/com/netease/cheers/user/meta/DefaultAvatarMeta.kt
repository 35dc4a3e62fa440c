/*
 * Holds an avatar reference as a url and a nosKey, both nullable and null by default, with a Moshi
 * JSON adapter generated for it. The companion keeps two fixed lists of image paths, one per
 * gender. Each list is built on its first read through lazy and is then reused.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel
import com.squareup.moshi.JsonClass

/**
 * The generated adapter relies on the constructor defaults, so a url or nosKey absent from the
 * JSON becomes null.
 */
@JsonClass(generateAdapter = true)
data class DefaultAvatarMeta(
    val url: String? = null,
    val nosKey: String? = null
) : AbsModel() {

    companion object {

        /**
         * Eleven entries. Kotlin's lazy is synchronized by default, so concurrent first reads
         * still build the list only once. The entries are bare paths with no scheme or host.
         */
        val femaleAvatars: List<String> by lazy {
            listOf(
                "24752747478/c83d/2023110151343/4eb4dcd1c46a6a4f0dd4e00a18f35dd5.png",
                "24752916499/355f/2023110152055/6e0c2170bcc211a5825be16d81858cb5.png",
                "24752916496/116d/2023110152055/5bb0d5c728860f3bb20b01c75137cef8.png",
                "24752917449/32bc/2023110152055/10dbd1ff78a29f759b0f0ad95d579d62.png",
                "24752918078/5a67/2023110152055/7ea078df4d339e01f06dbab04f2793c2.png",
                "24752916503/2a3c/2023110152055/8058325857f76e44263c2ef5a658e4d0.png",
                "24752918079/99a9/2023110152055/8b0b99249eb62b4d19e776f4592a5db3.png",
                "24752918089/0a0a/2023110152055/9862c8e3ddb0683c70c3e3ad6f6753c7.png",
                "24752918080/28cc/2023110152055/8d4f526c89d6fe7f51b66667c56559a4.png",
                "24752916500/46fc/2023110152055/153f628e4c19e757567c9bc7e6509de9.png",
                "24752917454/b072/2023110152055/141ffc97892c9f28ce145086c7399198.png"
            )
        }

        /**
         * Same shape as femaleAvatars, also with eleven entries; the two lists initialize
         * independently of each other.
         */
        val maleAvatars: List<String> by lazy {
            listOf(
                "24753091667/39fa/2023110152827/9d43260f247319cd6489a4725b3038e6.png",
                "24753091672/fd9d/2023110152827/6cb02e9bb177cd7d0a54796c1fca7ac6.png",
                "24753091669/f47d/2023110152827/35b6fa1c1bd009f8b2fe644605ca9256.png",
                "24753091673/c253/2023110152827/4e2e990e8ff9d6e4ab09537ca833cb84.png",
                "24753091680/787e/2023110152827/afb548682ef15617fd954d2f2fbee406.png",
                "24753091670/bb1e/2023110152827/311c65461d028503ad81835ae45560ce.png",
                "24753090830/3151/2023110152827/2b13362289bd526c0dd64271251fb6ac.png",
                "24753092638/9559/2023110152827/cb995be99e36fa8a2860bb0dd734bb0f.png",
                "24753090839/a77b/2023110152827/84207d68c6d268f9a16f8aaa0ea6ebd6.png",
                "24753092628/d4e7/2023110152827/6851bfc2048950725dc02403f1455998.png",
                "24753091686/974f/2023110152827/807c03da22a8a5bad76dbbe3e24bec35.png"
            )
        }
    }
}
