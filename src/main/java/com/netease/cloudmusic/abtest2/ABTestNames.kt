package com.netease.cloudmusic.abtest2

/**
 * The experiment names the app asks the AB test service about. The app registers its chain once
 * at start-up (ABTestInit), before the default manager is created and reads the codes.
 */
object ABTestNames {

    /**
     * Supplies the experiment codes: the plain ones and the Libra (fh) ones.
     */
    interface Chain {
        fun getABTestCodes(): List<String>

        fun getFhABTestCodes(): List<String>
    }

    @Volatile
    private var chain: Chain? = null

    @JvmStatic
    fun register(chain: Chain) {
        this.chain = chain
    }

    /**
     * Empty until a chain is registered.
     */
    @JvmStatic
    fun getABTestCodes(): List<String> = chain?.getABTestCodes() ?: emptyList()

    @JvmStatic
    fun getFhABTestCodes(): List<String> = chain?.getFhABTestCodes() ?: emptyList()

    /**
     * Every registered experiment name, plain ones first.
     */
    @JvmStatic
    fun getNames(): List<String> = getABTestCodes() + getFhABTestCodes()
}
