package com.netease.live.im.ability

import com.netease.cloudmusic.INoProguard

/**
 * Contact tips parsed with Moshi from the "content" of a message attachment. Nothing reads its
 * fields yet, so it declares none.
 */
class ContactTips : INoProguard
