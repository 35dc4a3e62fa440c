package app.domain

object ServerHosts {

    const val API_HOST_PROPERTY = "app.api.host"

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

    /**
     * The host the app's API is called on. The system property app.api.host (host or host:port)
     * replaces it, e.g. to point the app at a stand-in server on this machine.
     */
    fun getApiHost(): String {
        return System.getProperty(API_HOST_PROPERTY)?.takeIf { it.isNotBlank() } ?: intlApiHost
    }

    /**
     * True when the app.api.host property names the API host.
     */
    fun isApiHostOverridden(): Boolean {
        return !System.getProperty(API_HOST_PROPERTY).isNullOrBlank()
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
