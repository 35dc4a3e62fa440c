package com.netease.live.log.recall.upload

/**
 * Fields sent with every instruction fetch and result: who asks (userId, set once known), the
 * product, the platform and the device.
 */
class ExtraConfig(
    var userId: String? = null,
    var productName: String? = null,
    var platform: String? = "android",
    var deviceId: String? = null
)
