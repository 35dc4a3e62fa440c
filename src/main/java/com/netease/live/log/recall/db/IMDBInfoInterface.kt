package com.netease.live.log.recall.db

/**
 * Where the IM SDK keeps the logged-in account's database: <app data root>/<appKey>/<accId>.
 * accId is null while no account is logged in.
 */
interface IMDBInfoInterface {
    val accId: String?
    val appKey: String
}
