/*
 * Holds the network-diagnosis settings as properties that are each computed once on first read,
 * mostly from AppConfigHolder under network_diagnose# keys, with built-in JSON or scalar values
 * used when a remote object or array comes back null. Two private tables map error tags from
 * NetworkErrorCode, ConnectionErrorCode and NetErrorCode to localized texts. When remote text
 * config exists, the two merge functions write it into those same tables and return them, so the
 * public text properties and the private defaults end up as one shared object. Several flags are
 * built from other lazy properties, so reading one can trigger others first. Because `by lazy`
 * caches the first result, remote changes made after a property has been read do not reach it.
 */
package app.diagnose3

import android.text.TextUtils
import app.config.AppConfigHolder
import app.diagnose.AppHolder
import app.diagnose.ConnectionErrorCode
import app.diagnose.NetErrorCode
import app.diagnose.NetworkErrorCode
import app.gartavia.DnsResolver
import app.gartavia.JsonUtils
import app.res.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton whose members use Kotlin's default synchronized lazy delegate, so each initializer
 * runs at most once even under concurrent first reads. Nothing in this object clears or recomputes
 * a cached value.
 */
object NetworkDiagnoseConfig {

    /**
     * 细粒度诊断结论 Action相关配置
     */
    private val defaultDiagnoseReasonConfig: JSONObject by lazy {
        // Builds one JSON object keyed by error tag; each value holds Topic (string), Titles and
        // Guides (string arrays) and TagDesc (string). The let block ends with a put, and
        // JSONObject.put returns its receiver, so the lazy value is the map itself. Texts are
        // resolved through the application context at first access, so they keep the locale active
        // at that moment. If two error types share a tag string, the later put replaces the
        // earlier entry.
        JSONObject().let {
            // Restricted, Unreachable and NetUnavailableVague share the same Topic, two-item
            // Titles and two-item Guides, with titles and guides in matching order. They differ
            // only in TagDesc.
            it.put(
                NetworkErrorCode.Restricted.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_diagnose_great))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_high_perform))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_title))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_no_operate))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_guide))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_hit_online_restricted)
                    )
            )

            // Same texts as the Restricted entry except that TagDesc uses the option-restricted
            // string.
            it.put(
                NetworkErrorCode.Unreachable.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_diagnose_great))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_high_perform))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_title))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_no_operate))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_guide))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_option_restricted)
                    )
            )

            // Third member of the shared group; only its TagDesc, the vague-restricted string,
            // sets it apart.
            it.put(
                NetworkErrorCode.NetUnavailableVague.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_diagnose_great))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_high_perform))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_title))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_no_operate))
                            .put(AppHolder.application.getString(R.string.str_restricted_extra_guide))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_hit_online_vague_restricted)
                    )
            )

            // The VPN entry carries one title and one guide and its own Topic, unlike the two-item
            // arrays of the group above.
            it.put(
                ConnectionErrorCode.InVPN.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_connectivity_inner_vpn)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_disconnect_vpn))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_method_close_vpn))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_vpn)
                    )
            )

            // Mirrors the VPN entry for a proxy, with proxy-specific Topic, title, guide and
            // TagDesc.
            it.put(
                ConnectionErrorCode.InProxy.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_connectivity_inner_proxy)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_disconnect_proxy))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_method_close_proxy))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_proxy)
                    )
            )

            // Null-DNS case, with its own Topic, a single title and a single tip.
            it.put(
                ConnectionErrorCode.InvalidDns.tag, JSONObject().put("Topic", AppHolder.application.getString(R.string.str_dns))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_null))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_null_tip))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_null_dns)
                    )
            )

            // This entry and DnsErr below share Topic, Titles and Guides. Only TagDesc
            // distinguishes the not-matched case from the DNS-error case.
            it.put(
                ConnectionErrorCode.InvalidDnsNotMatched.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_dns_abnormal))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_not_matched))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_not_matched_tip))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_not_matched_dns)
                    )
            )

            // Same three texts as InvalidDnsNotMatched; TagDesc uses the DNS-error string.
            it.put(
                ConnectionErrorCode.DnsErr.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_dns_abnormal))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_not_matched))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_dns_not_matched_tip))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_dns_error)
                    )
            )

            // Gateway case; its TagDesc uses the local-unknown-address string.
            it.put(
                ConnectionErrorCode.GatewayErr.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_gateway_valid))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_gateway_check_for_field))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_gateway_restore))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_local_unknown_address)
                    )
            )

            // First of the NetErrorCode entries. Each one below carries a single title and a
            // single guide.
            it.put(
                NetErrorCode.SignalStrength.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_signal_strength_severe))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_signal_strength_strong))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_strength_insufficiency_weak)
                    )
            )

            // Low-bandwidth case. Its Topic differs from the congestion entry that follows.
            it.put(
                NetErrorCode.SpeedLow.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network_bandwidth))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_bandwidth_limited))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_environment_check))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_some_restriction)
                    )
            )

            // Congestion case, with its own Topic, title, tip and TagDesc.
            it.put(
                NetErrorCode.SpeedOccupied.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network_congestion))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_congestion_high))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_congestion_tip))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_little_hit)
                    )
            )

            // This entry and PcdnSpeedLowSerious below each have their own Topic, title, guide and
            // TagDesc.
            it.put(
                NetErrorCode.PcdnErr.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_pcdn_serious))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_pcdn_speed_unavailable))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_pcdn_speed_down))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_pcdn_little_hit)
                    )
            )

            // Very-low PCDN speed, distinct in all four fields from PcdnErr.
            it.put(
                NetErrorCode.PcdnSpeedLowSerious.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_pcdn_low))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_pcdn_speed_very_low))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_pcdn_speed_normal_check))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_pcdn_speed_low)
                    )
            )

            // MusicOffline, UnavailableApi, UnavailableCDN and NQE reuse the same
            // request-status-error Topic, title and guide. Only TagDesc tells them apart once
            // shown.
            it.put(
                NetErrorCode.MusicOffline.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_online_request_status_error)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_request_status_error))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_check_url_or_cdn))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_offline)
                    )
            )

            // Shares its texts with MusicOffline; TagDesc uses the playlist-error string.
            it.put(
                NetErrorCode.UnavailableApi.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_online_request_status_error)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_request_status_error))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_check_url_or_cdn))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_playlistError)
                    )
            )

            // Shares its texts with MusicOffline; TagDesc uses the playlist-CDN-error string.
            it.put(
                NetErrorCode.UnavailableCDN.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_online_request_status_error)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_request_status_error))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_check_url_or_cdn))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_playlistCdnError)
                    )
            )

            // BadCDN, BadNet and WeakNet below each use their own Topic, title and guide.
            it.put(
                NetErrorCode.BadCDN.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network_cdn_low))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_cdn_bad))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_cdn_check))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_cdn_bad)
                    )
            )

            // Poor-network entry; its TagDesc is the stable-CDN string.
            it.put(
                NetErrorCode.BadNet.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network_low))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_bad))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_restore))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_cdn_stable)
                    )
            )

            // Weak-network entry; its TagDesc is the weak-CDN string.
            it.put(
                NetErrorCode.WeakNet.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_network_weak))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_weak_bad))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_network_weak_check))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_cdn_weak)
                    )
            )

            // Fourth user of the shared request-status-error texts; TagDesc uses the request-error
            // string.
            it.put(
                NetErrorCode.NQE.tag, JSONObject()
                    .put(
                        "Topic",
                        AppHolder.application.getString(R.string.str_online_request_status_error)
                    )
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.str_request_status_error))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.str_check_url_or_cdn))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_network_request_error)
                    )
            )

            // Last put of the block, so its return value, the whole map, becomes the result of
            // let.
            it.put(
                NetErrorCode.WifiRestricted.tag, JSONObject()
                    .put("Topic", AppHolder.application.getString(R.string.str_wifi_restrict))
                    .put(
                        "Titles",
                        JSONArray().put(AppHolder.application.getString(R.string.probe_network_failed_and_non_local_restrict))
                    )
                    .put(
                        "Guides",
                        JSONArray().put(AppHolder.application.getString(R.string.check_resource_or_switch_network))
                    )
                    .put(
                        "TagDesc",
                        AppHolder.application.getString(R.string.str_device_restricted_wifi_hit_online_restricted)
                    )
            )
        }
    }

    /**
     * 网络环境诊断结论的默认展示文案及跳转配置
     */
    private val defaultNetworkEnvReasonConfig: JSONObject by lazy {
        // Same build pattern as the diagnose table: the trailing put returns the map. Each entry
        // has title, subTitle, buttonText and buttonTarget, the last being a deep-link string
        // rather than a resource text.
        JSONObject().let {
            // Restricted through WifiRestricted below all share one buttonTarget, the
            // system-settings link with a sys action. Only the three texts differ.
            it.put(
                NetworkErrorCode.Restricted.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_restricted_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_restricted_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_restricted_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            it.put(
                NetworkErrorCode.Unreachable.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_unreachable_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_unreachable_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_unreachable_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            it.put(
                ConnectionErrorCode.InVPN.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_vpn_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_vpn_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_vpn_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            it.put(
                ConnectionErrorCode.InProxy.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_proxy_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_proxy_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_proxy_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            it.put(
                ConnectionErrorCode.InvalidDns.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_invalid_dns_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_invalid_dns_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_invalid_dns_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            it.put(
                NetErrorCode.WifiRestricted.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_wifi_restricted_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_wifi_restricted_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_wifi_restricted_button))
                    .put("buttonTarget", "orpheus://nm/network/settings?action=sys")
            )

            // NQE points its button at the in-app diagnose link rather than the settings link used
            // above.
            it.put(
                NetErrorCode.NQE.tag, JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_nqe_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_nqe_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_nqe_button))
                    .put("buttonTarget", "orpheus://nm/network/diagnose")
            )

            // Keyed by the literal Default rather than by an error tag, and it has no counterpart
            // in the diagnose table. Its button also uses the diagnose link. A remote entry named
            // Default is merged like any other key.
            it.put(
                "Default", JSONObject()
                    .put("title", AppHolder.application.getString(R.string.str_env_default_title))
                    .put("subTitle", AppHolder.application.getString(R.string.str_env_default_subtitle))
                    .put("buttonText", AppHolder.application.getString(R.string.str_env_default_button))
                    .put("buttonTarget", "orpheus://nm/network/diagnose")
            )
        }
    }

    /**
     * Read once under its key with true passed alongside; the property's Boolean type follows that
     * literal. The other getMainAppCustomConfig flags below work the same way.
     */
    val enableUseNew: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enable_use_new")
    }

    /**
     * Per-scenario probe settings keyed by feedback, screenshot, auto, business_audio and
     * cronet_nqe. A non-null remote object replaces the whole default, so a remote object lacking
     * a scenario leaves it absent. In the defaults only feedback turns on speedTestEnable, only
     * business_audio turns on aotAnalyzeEnable, business_audio and cronet_nqe turn on
     * localdnsCacheEnable and concurrentEnable and turn off httpdnsEnable, tracerouteEnable is off
     * everywhere, and pingPkgCount is 3.
     */
    val referGlobalConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#refer_global_config_0414")
            ?: JSONObject()
                .put(
                    "feedback", JSONObject()
                        .put("speedTestEnable", true)
                        .put("httpdnsEnable", true)
                        .put("aotAnalyzeEnable", false)
                        .put("localdnsCacheEnable", false)
                        .put("concurrentEnable", false)
                        .put("tracerouteEnable", false)
                        .put("pingPkgCount", 3)
                        .put("pingTimeout", 1800L)
                        .put("pingTimeout", 1000L)
                )
                .put(
                    "screenshot", JSONObject()
                        .put("speedTestEnable", false)
                        .put("httpdnsEnable", true)
                        .put("aotAnalyzeEnable", false)
                        .put("localdnsCacheEnable", false)
                        .put("concurrentEnable", false)
                        .put("tracerouteEnable", false)
                        .put("pingPkgCount", 3)
                        .put("pingTimeout", 1800L)
                        .put("pingTimeout", 1000L)
                )
                .put(
                    "auto", JSONObject()
                        .put("speedTestEnable", false)
                        .put("httpdnsEnable", true)
                        .put("aotAnalyzeEnable", false)
                        .put("localdnsCacheEnable", false)
                        .put("concurrentEnable", false)
                        .put("tracerouteEnable", false)
                        .put("pingPkgCount", 3)
                        .put("pingTimeout", 1800L)
                        .put("pingTimeout", 1000L)
                )
                .put(
                    "business_audio", JSONObject()
                        .put("speedTestEnable", false)
                        .put("httpdnsEnable", false)
                        .put("aotAnalyzeEnable", true)
                        .put("localdnsCacheEnable", true)
                        .put("concurrentEnable", true)
                        .put("tracerouteEnable", false)
                        .put("pingPkgCount", 3)
                        .put("pingTimeout", 1800L)
                        .put("pingTimeout", 1000L)
                )
                .put(
                    "cronet_nqe", JSONObject()
                        .put("speedTestEnable", false)
                        .put("httpdnsEnable", false)
                        .put("aotAnalyzeEnable", false)
                        .put("localdnsCacheEnable", true)
                        .put("concurrentEnable", true)
                        .put("tracerouteEnable", false)
                        .put("pingPkgCount", 3)
                        .put("pingTimeout", 1800L)
                        .put("pingTimeout", 1000L)
                )
    }

    /**
     * Default layout: global carries speedTestEnable and refer, and refer's value, feedback,
     * matches a scenario key in referGlobalConfig. domains maps each host name to an array of
     * per-host option objects, where an empty array means no options. Only two hosts carry a
     * trouteStrategy: auto on an API host and force on a CDN host. A non-null remote object
     * replaces the whole default.
     */
    val coreDomainsConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#core_domains_0117")
            ?: JSONObject()
                .put("global", JSONObject().put("speedTestEnable", true).put("refer", "feedback"))
                .put(
                    "domains", JSONObject()
                        .put("shorturl.example", JSONArray())
                        .put("shortlink.example", JSONArray())
                        .put("api2.api.example", JSONArray())
                        .put(
                            "interface3.api.example",
                            JSONArray(listOf(JSONObject().put("trouteStrategy", "auto")))
                        )
                        .put("clientlog3.api.example", JSONArray())
                        .put("clientlogsf.api.example", JSONArray())
                        .put("clientlogusf.api.example", JSONArray())
                        .put("clientlogdep.api.example", JSONArray())
                        .put("p1.cdn.example", JSONArray())
                        .put("d1.cdn.example", JSONArray())
                        .put("iot202.cdn.example", JSONArray())
                        .put("m701.cdn.example", JSONArray())
                        .put(
                            "m801.cdn.example",
                            JSONArray().put(JSONObject().put("trouteStrategy", "force"))
                        )
                        .put("www.baidu.com", JSONArray())
                        .put("y.qq.com", JSONArray())
                )
    }

    /**
     * Same host list as coreDomainsConfig, but speedTestEnable is false and refer is screenshot.
     * The API host has no options, and the CDN host that uses force there uses auto here.
     */
    val screenshotCoreDomainsConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#core_domains_screenshot_0117")
            ?: JSONObject()
                .put("global", JSONObject().put("speedTestEnable", false).put("refer", "screenshot"))
                .put(
                    "domains", JSONObject()
                        .put("shorturl.example", JSONArray())
                        .put("shortlink.example", JSONArray())
                        .put("api2.api.example", JSONArray())
                        .put("interface3.api.example", JSONArray())
                        .put("clientlog3.api.example", JSONArray())
                        .put("clientlogsf.api.example", JSONArray())
                        .put("clientlogusf.api.example", JSONArray())
                        .put("clientlogdep.api.example", JSONArray())
                        .put("p1.cdn.example", JSONArray())
                        .put("d1.cdn.example", JSONArray())
                        .put("iot202.cdn.example", JSONArray())
                        .put("m701.cdn.example", JSONArray())
                        .put(
                            "m801.cdn.example",
                            JSONArray().put(JSONObject().put("trouteStrategy", "auto"))
                        )
                        .put("www.baidu.com", JSONArray())
                        .put("y.qq.com", JSONArray())
                )
    }

    /**
     * A smaller set of six hosts, none with per-host options. refer points at the cronet_nqe
     * scenario and speedTestEnable is false.
     */
    val cronetNqeCoreDomainsConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#core_domains_cronet_nqe")
            ?: JSONObject()
                .put("global", JSONObject().put("speedTestEnable", false).put("refer", "cronet_nqe"))
                .put(
                    "domains", JSONObject()
                        .put("interface3.api.example", JSONArray())
                        .put("p1.cdn.example", JSONArray())
                        .put("d1.cdn.example", JSONArray())
                        .put("m801.cdn.example", JSONArray())
                        .put("www.baidu.com", JSONArray())
                        .put("y.qq.com", JSONArray())
                )
    }

    /**
     * String read under its key with a built-in test-file address passed alongside.
     */
    val speedTestUrl: String by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(
            "https://d2.cdn.example/speedtest/sample.txt",
            "network_diagnose#speedtest_url"
        )
    }

    /**
     * Long value read with 5L passed alongside the key. The unit is not stated in this object.
     */
    val speedTestTimeout: Long by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(5L, "network_diagnose#speedtest_timeout")
    }

    /**
     * Remote JSON array turned into a string list by JsonUtils.toStringList, with
     * DnsResolver.defaultDnsServers as its second argument. The same ArrayList instance is
     * returned on every later access.
     */
    val dnsBlackList: ArrayList<String> by lazy {
        getDiagnoseConfig()
        JsonUtils.toStringList(
            AppConfigHolder.getAppConfig(JSONArray::class.java, "network_diagnose#DNSBlackList"),
            DnsResolver.defaultDnsServers
        )
    }

    val enableOfflineNotification: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enable_offline_notification")
    }

    /**
     * When remote text config is present, the result is that config merged into the default table;
     * otherwise it is the default table itself. In both cases this is the same instance as
     * defaultDiagnoseReasonConfig, because the merge edits that object in place and returns it.
     */
    val diagnoseReasonConfig: JSONObject by lazy {
        getDiagnoseConfig()
        val config = AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#analyze_reason_text")
        if (config != null) mergeDiagnoseReasonConfig(config) else defaultDiagnoseReasonConfig
    }

    val enableAutoDiagnose: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enable_use_auto_diagnose")
    }

    /**
     * Per-host limits holding errMaxLimit and missionMaxLimit. The defaults give the API host
     * errMaxLimit 6 and the CDN host 12, both with missionMaxLimit 1. A non-null remote object
     * replaces the map entirely.
     */
    val autoDiagnoseMaxLimit: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#auto_diagnose_max_limit")
            ?: JSONObject()
                .put(
                    "interface3.api.example",
                    JSONObject().put("errMaxLimit", 6).put("missionMaxLimit", 1)
                )
                .put(
                    "p1.cdn.example",
                    JSONObject().put("errMaxLimit", 12).put("missionMaxLimit", 1)
                )
    }

    /**
     * Error-name strings in the net:: style. The default list passed to toStringList holds the OK,
     * aborted, internet-disconnected and network-changed names.
     */
    val ignoreErrorList: ArrayList<String> by lazy {
        getDiagnoseConfig()
        JsonUtils.toStringList(
            AppConfigHolder.getAppConfig(JSONArray::class.java, "network_diagnose#ignore_error_list"),
            arrayListOf(
                "net::OK",
                "net::ERR_ABORTED",
                "net::ERR_INTERNET_DISCONNECTED",
                "net::ERR_NETWORK_CHANGED"
            )
        )
    }

    val enableUseSystemDns: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enable_use_system_dns")
    }

    /**
     * Same pattern as diagnoseReasonConfig: the result is always the defaultNetworkEnvReasonConfig
     * instance, merged with remote entries when they exist.
     */
    val networkEnvReasonConfig: JSONObject by lazy {
        getDiagnoseConfig()
        val config = AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#envinfo_analyze_reason_text")
        if (config != null) mergeNetworkEnvReasonConfig(config) else defaultNetworkEnvReasonConfig
    }

    /**
     * Per-host numeric thresholds plus a literal default key. All three default values are 150,
     * and the unit is not stated here.
     */
    val domainLowSpeedThresholds: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#domainLowSpeed")
            ?: JSONObject()
                .put("m701.cdn.example", 150)
                .put("m801.cdn.example", 150)
                .put("default", 150)
    }

    /**
     * The support array lists the hosts eligible for PCDN diagnosis, which by default are two CDN
     * hosts.
     */
    val pcdnDiagnoseSupportDomains: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#pcdnDiagnoseSupportDomain")
            ?: JSONObject().put(
                "support",
                JSONArray().put("m701.cdn.example").put("m801.cdn.example")
            )
    }

    /**
     * Default list holds the connection-reset and blocked-by-client error names. A remote array
     * goes through the same toStringList conversion.
     */
    val networkInterceptionErrorList: ArrayList<String> by lazy {
        getDiagnoseConfig()
        JsonUtils.toStringList(
            AppConfigHolder.getAppConfig(JSONArray::class.java, "network_diagnose#networkInterceptionErrorList"),
            arrayListOf("net::ERR_CONNECTION_RESET", "net::ERR_BLOCKED_BY_CLIENT")
        )
    }

    /**
     * True only when checkExperiment returns a non-null result that is enabled and whose
     * abtestgroup starts with t. A missing experiment, a disabled one or a null group yields
     * false. For example, group t2 gives true and group b1 gives false. Unlike most properties
     * here, no getDiagnoseConfig call precedes the check.
     */
    val speedMonitorExperiment: Boolean by lazy {
        AppConfigHolder.checkExperiment("enableSpeedMonitorAndroid0825")
            ?.let { it.isEnable && it.abtestgroup?.startsWith("t") == true } ?: false
    }

    val enableSpeedMonitor: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enableSpeedMonitor")
    }

    val speedMonitorConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#speedMonitorConfig")
            ?: JSONObject()
                .put("monitorInterval", 1.1)
                .put("historyCapacity", 5)
    }

    val diagnoseResultCacheMaxCount: Int by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(10, "network_diagnose#diagnoseResultCacheMaxCount")
    }

    val enableGetDiagnoseResultWithId: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enableGetDiagnoseResultWithId")
    }

    val enableIPC: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enableIPC")
    }

    val enableUseNewNetworkType: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enableUseNewNetworkType")
    }

    /**
     * Same rule as speedMonitorExperiment, applied to a different experiment name. It gates the
     * three NQE show flags below.
     */
    private val enableNQE: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.checkExperiment("enableNQEAndroid")
            ?.let { it.isEnable && it.abtestgroup?.startsWith("t") == true } ?: false
    }

    val enableWeakNetwork: Boolean by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(true, "network_diagnose#enableWeakNetwork")
    }

    /**
     * Needs both the experiment and showMiniBarTip. Because && short-circuits, nqeBadNetworkConfig
     * is not read here when enableNQE is false. optBoolean gives false for a missing key.
     */
    val showNqeMiniBarTip: Boolean by lazy {
        enableNQE && nqeBadNetworkConfig.optBoolean("showMiniBarTip")
    }

    /**
     * Same gating as showNqeMiniBarTip, applied to showToast.
     */
    val showNqeToast: Boolean by lazy {
        enableNQE && nqeBadNetworkConfig.optBoolean("showToast")
    }

    /**
     * Same gating, applied to showErrorPage.
     */
    val showNqeErrorPage: Boolean by lazy {
        enableNQE && nqeBadNetworkConfig.optBoolean("showErrorPage")
    }

    /**
     * Does not consult enableNQE, so it can be true while all three show flags are false.
     */
    val nqeShouldDiagnose: Boolean by lazy {
        nqeBadNetworkConfig.optBoolean("shouldDiagnose")
    }

    /**
     * All four switches default to true. A non-null remote object replaces the whole map, so any
     * switch it omits reads as false through optBoolean.
     */
    private val nqeBadNetworkConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#nqeBadNetConfig")
            ?: JSONObject()
                .put("showToast", true)
                .put("showMiniBarTip", true)
                .put("showErrorPage", true)
                .put("shouldDiagnose", true)
    }

    /**
     * Toast frequency limits: 300 under timeWindowSeconds, and 1 each for appLifecycleMaxCount and
     * dailyMaxCount. A remote object replaces all three at once.
     */
    private val weakNetToastFreqControlConfig: JSONObject by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getAppConfig(JSONObject::class.java, "network_diagnose#badNetToastFreqControlConfig")
            ?: JSONObject()
                .put("timeWindowSeconds", 300)
                .put("appLifecycleMaxCount", 1)
                .put("dailyMaxCount", 1)
    }

    /**
     * optInt returns 0 when a remote object lacks this key. The same holds for the two counts
     * below.
     */
    val toastTimeWindowSeconds: Int by lazy {
        weakNetToastFreqControlConfig.optInt("timeWindowSeconds")
    }

    val toastAppLifecycleMaxCount: Int by lazy {
        weakNetToastFreqControlConfig.optInt("appLifecycleMaxCount")
    }

    val toastDailyMaxCount: Int by lazy {
        weakNetToastFreqControlConfig.optInt("dailyMaxCount")
    }

    /**
     * A resource string resolved at first access is passed with the key, so it keeps the locale
     * active at that moment.
     */
    val badNetMiniBarTipText: String by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(
            AppHolder.application.getString(R.string.str_bad_net_mini_bar_tip),
            "network_diagnose#badNetMiniBarTipText"
        )
    }

    /**
     * Same pattern as badNetMiniBarTipText, using the bad-network toast string.
     */
    val badNetToastText: String by lazy {
        getDiagnoseConfig()
        AppConfigHolder.getMainAppCustomConfig(
            AppHolder.application.getString(R.string.str_bad_net_toast),
            "network_diagnose#badNetToastText"
        )
    }

    fun getDiagnoseConfig(): DiagnoseConfig? {
        return null
    }

    /**
     * 将远端下发的诊断结论文案覆盖到默认配置上，未知的结论直接添加
     */
    private fun mergeDiagnoseReasonConfig(analyseReasonConfig: JSONObject): JSONObject {
        // Walks the remote object's keys rather than the default's. Puts into the default table
        // therefore do not disturb this iteration.
        for (key in analyseReasonConfig.keys()) {
            // Entries whose value is not a JSON object are skipped. For example, a remote value
            // that is a plain string adds and changes nothing.
            val reason = analyseReasonConfig.optJSONObject(key) ?: continue
            // Reading the lazy default here builds it first if needed, so merging always starts
            // from the full built-in table.
            val defaultReason = defaultDiagnoseReasonConfig.optJSONObject(key)
            // A tag with no built-in entry is added as received, with no check that Topic, Titles,
            // Guides or TagDesc are present.
            if (defaultReason == null) {
                defaultDiagnoseReasonConfig.put(key, reason)
                continue
            }
            // Topic and TagDesc overwrite only when non-empty, since TextUtils.isEmpty covers both
            // null and the empty string. Titles and Guides overwrite whenever they are arrays,
            // even empty ones, and replace the whole built-in list. For example, a remote entry
            // for a known tag holding only an empty Titles array keeps that tag's Topic, Guides
            // and TagDesc and sets Titles to empty.
            val topic = JsonUtils.optStringOrNull(reason, "Topic")
            val titles = reason.optJSONArray("Titles")
            val guides = reason.optJSONArray("Guides")
            val tagDesc = JsonUtils.optStringOrNull(reason, "TagDesc")
            if (!TextUtils.isEmpty(topic)) {
                defaultReason.put("Topic", topic)
            }
            if (titles != null) {
                defaultReason.put("Titles", titles)
            }
            if (guides != null) {
                defaultReason.put("Guides", guides)
            }
            if (!TextUtils.isEmpty(tagDesc)) {
                defaultReason.put("TagDesc", tagDesc)
            }
        }
        // Returns the mutated default instance, which the diagnoseReasonConfig initializer then
        // caches.
        return defaultDiagnoseReasonConfig
    }

    /**
     * 将远端下发的网络环境结论文案覆盖到默认配置上，未知的结论直接添加
     */
    private fun mergeNetworkEnvReasonConfig(netEnvReasonConfig: JSONObject): JSONObject {
        // Same walk over remote keys as mergeDiagnoseReasonConfig, with non-object values skipped
        // and unknown keys added as received.
        for (key in netEnvReasonConfig.keys()) {
            val reason = netEnvReasonConfig.optJSONObject(key) ?: continue
            val defaultReason = defaultNetworkEnvReasonConfig.optJSONObject(key)
            if (defaultReason == null) {
                defaultNetworkEnvReasonConfig.put(key, reason)
                continue
            }
            // Each of the four fields overwrites whenever JsonUtils.optStringOrNull yields
            // non-null. Unlike the other merge, there is no isEmpty check here, and array fields
            // play no part.
            JsonUtils.optStringOrNull(reason, "title")?.let { defaultReason.put("title", it) }
            JsonUtils.optStringOrNull(reason, "subTitle")?.let { defaultReason.put("subTitle", it) }
            JsonUtils.optStringOrNull(reason, "buttonText")?.let { defaultReason.put("buttonText", it) }
            JsonUtils.optStringOrNull(reason, "buttonTarget")?.let { defaultReason.put("buttonTarget", it) }
        }
        // Returns the mutated default instance, so networkEnvReasonConfig and the private table
        // share one object.
        return defaultNetworkEnvReasonConfig
    }

}
