package com.netease.cheers.active

import com.netease.cloudmusic.INoProguard

/**
 * Result of the online / session gap requests of app.active (OnlineGapRepository,
 * SessionGapRepository); the repositories only carry it through, no field is read yet.
 */
class OnlineGap : INoProguard
