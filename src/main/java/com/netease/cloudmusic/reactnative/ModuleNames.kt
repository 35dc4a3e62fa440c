/*
 * A bundle counts as scoped whenever its module name contains "@".
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

fun isScopedPackage(bundle: BundleMetaInfo): Boolean = bundle.moduleName.contains("@")
