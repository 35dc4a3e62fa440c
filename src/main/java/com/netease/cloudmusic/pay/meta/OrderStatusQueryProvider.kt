package com.netease.cloudmusic.pay.meta

import com.netease.cloudmusic.INoProguard

/**
 * What a caller hands IPayService.registerOrderStatusQueryProvider so the pay service can ask the
 * app for an order's state. Nothing in the app registers one yet, so it declares no members.
 */
interface OrderStatusQueryProvider : INoProguard
