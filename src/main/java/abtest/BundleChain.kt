package abtest

import com.netease.cloudmusic.abtest2.ABTestNames

/**
 * The experiments this app checks through IABTestManager. None of them is a Libra experiment.
 */
class BundleChain : ABTestNames.Chain {

    override fun getABTestCodes(): List<String> = listOf(
        "aosApiHttps",
        "app_apm_ab_config",
        "enableNQEAndroid",
        "enableSpeedMonitorAndroid0825",
        "network-detect",
        "replaceHostOnlyFreeFlow",
        "rn_auto_lcp",
    )

    override fun getFhABTestCodes(): List<String> = emptyList()
}
