/*
 * Wrapper model holding an optional CertificatedBase, null by default.
 */
package com.netease.cheers.profile.profileindex.vm

import com.netease.cloudmusic.common.framework.AbsModel

data class CredentialsCertificatedInfo(
    val base: CertificatedBase? = null,
) : AbsModel()
