/*
 * Builds the CertificateApi: it first asks the quick Retrofit wrapper to create the service, and
 * if that throws, it falls back to creating it from the plain Retrofit instance.
 */
package com.netease.cheers.profile.profileindex.vm

import com.netease.appservice.network.retrofit.RetrofitFactory

internal object CertificateApiHolder : () -> CertificateApi {
    override fun invoke(): CertificateApi {
        val retrofit = RetrofitFactory.getRetrofit()
        return runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, CertificateApi::class.java)
        }.getOrElse {
            retrofit.create(CertificateApi::class.java)
        }
    }
}
