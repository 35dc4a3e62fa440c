/*
 * Pairs two nullable tag catalogs, held as private mutable properties.
 */
package com.netease.cheers.profile.meta

data class TagPacketVo(
    private var myTag: TagCatalogVo?,
    private var hobby: TagCatalogVo?
)
