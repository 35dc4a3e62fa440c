package com.netease.live.im.ability

/**
 * A message whose attachment may carry contact tips to show next to it.
 */
interface DiagnoseConfig {
    val abilityContent: ContactTips?
}
