/*
 * Loads the certification result into LiveData through the base request's default loader, starting
 * from key 0.
 */
package com.netease.cheers.profile.profileindex.vm

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.paging.PageResult2
import kotlinx.coroutines.CoroutineScope

class CertificatePageSource constructor(
    scope: CoroutineScope,
) : BaseRequest<Long, CertificateResult>(scope) {
    /**
     * CertificateApiHolder serves as the lazy initializer, so the service is built on the first
     * load.
     */
    private val api by lazy(CertificateApiHolder)
    fun getCertificatePagedList(): LiveData<PageResult2<Long, CertificateResult>> {
        // The key passed in is ignored; every load calls the same endpoint.
        return loadWithDefaults(0) { longs: Long ->
            api.getAuthInfo()
        }
    }
}
