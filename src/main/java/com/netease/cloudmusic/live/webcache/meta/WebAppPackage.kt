/*
 * Holds one web app package's download metadata, read from JSON by a Moshi-generated adapter, and
 * fills in its identity fields afterwards. setUp copies values from the owning WebApp and resolves
 * the package and diff URLs, so it must run before equals or hashCode, which compare only appKey
 * and id.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebAppPackage(
    var id: String = "",
    var fullName: String = "",
    var isCommon: Boolean?,
    val name: String,
    var version: Long,
    val forceUpdateVersion: Long?,
    val forceDownloadVersion: Long?,
    var url: String,
    val size: Long?,
    val md5: String?,
    val required: Boolean?,
    val strategy: PackageStrategy?,
    val diffs: Map<String, PackageDiff>?,
    val latestKeyVersion: KeyVersion?,
    val keyVersionDiffs: Map<String, PackageDiff>?,
    val latestKeyDiff: PackageDiff?,
    var webAppId: String = "",
    var domains: List<String>?,
    var integrationApp: Boolean = false,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90002023L
    }

    var appKey: String = ""

    var devName: String = ""

    var resType: String = "webApp"

    var sdpVersion: String = ""

    /**
     * Builds fullName from language, the web app's devName and name, then id from fullName and
     * version; for example "en", "live", "gift" and version 3 give "en_live_gift" and
     * "en_live_gift_3".
     */
    fun setUp(appKey: String, language: String, webApp: WebApp, urlProvider: UrlProvider) {
        this.appKey = appKey
        this.fullName = "${language}_${webApp.devName}_$name"
        this.id = "${fullName}_$version"
        this.devName = webApp.devName
        this.isCommon = webApp.isCommon
        this.webAppId = webApp.id
        this.domains = webApp.domains
        // Overwrites url with the resolved value, so a second setUp call resolves the already
        // resolved url again.
        this.url = urlProvider.resolve(url)
        diffs?.values?.forEach { it.setUp(urlProvider) }
        keyVersionDiffs?.values?.forEach { it.setUp(urlProvider) }
        latestKeyDiff?.setUp(urlProvider)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (WebAppPackage::class.java != other?.javaClass) return false
        other as WebAppPackage
        return appKey == other.appKey && id == other.id
    }

    /**
     * A null latestKeyVersion gives a key ending in "_null".
     */
    fun getKeyId(): String {
        return "${fullName}_${latestKeyVersion?.version}"
    }

    override fun hashCode(): Int = id.hashCode() + appKey.hashCode()
}
