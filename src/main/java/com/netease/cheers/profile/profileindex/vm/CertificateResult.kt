/*
 * Certification response model; content gives the real name only when auth is true and is empty
 * otherwise.
 */
package com.netease.cheers.profile.profileindex.vm

import com.netease.cloudmusic.INoProguard

data class CertificateResult(
    var auth: Boolean = false,
    var userRealName: String = "",
) : INoProguard {
   val content: String
       get() = if (auth) {
           userRealName
       } else {
            ""
       }
}
