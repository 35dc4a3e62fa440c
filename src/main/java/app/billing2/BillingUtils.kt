/*
 * Extends billing types: reads a private String field of ProductDetails by reflection, giving null
 * on any failure, and treats response code 0 as feature supported.
 */
package app.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import java.lang.reflect.Field

/**
 * 通过反射读取私有字段 zza（字符串），读取失败或类型不符时返回 null。
 */
fun ProductDetails.getInternalString(): String? = try {
    // getDeclaredField throws when the field is absent rather than returning null, so the catch
    // handles that case, not the safe call.
    val f: Field? = this.javaClass.getDeclaredField("zza").apply { isAccessible = true }
    f?.get(this) as? String
} catch (_: Throwable) {
    null
}

/**
 * 是否支持某个 feature（响应码为 0 表示支持）。
 */
fun BillingClient.isFeatureSupported(): Boolean {
    return isFeatureSupported("fff").responseCode == 0
}
