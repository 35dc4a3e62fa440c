/*
 * Moshi JSON qualifier, kept at runtime so Moshi can match adapters declared with it.
 */
package com.netease.appservice.network.retrofit

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NullStringDefault
