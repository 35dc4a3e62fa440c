package app.domain

object ServerHosts {

    private var mainDomain: String = "main.example"
    private var mainApiHost = "gateway.main.example"
    private var intlDomain = "intl.example"
    /**
     * Template values are built once at initialisation, so later changes to intlDomain do not
     * update these hosts.
     */
    private var intlApiHost = "gateway.${intlDomain}"
    private var mainH5Host = "web.main.example"
    private var intlH5Host = "web.${intlDomain}"

    /**
     * Returns the international domain whatever the input is.
     */
    fun getDomainFor(input: String): String {
        return intlDomain
    }

    fun getIntlDomain(): String {
        return intlDomain
    }

    fun getApiHost(): String {
        return intlApiHost
    }

    fun getH5Host(): String {
        return intlH5Host
    }

    fun getMainDomain(): String {
        return mainDomain
    }

    fun getMainApiHost(): String {
        return mainApiHost
    }

}
