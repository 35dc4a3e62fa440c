/*
 * When the lifecycle reports destruction, logs the cancellation and then cancels the coroutine job
 * held in job, if one is set.
 */
package com.netease.cloudmusic.video.easyaudioplayer

import com.netease.cloudmusic.common.framework2.base.LifecycleCallbacks
import kotlinx.coroutines.Job
import logging.Logger2

class MediaPreloader : LifecycleCallbacks {
    private var job: Job? = null
    override fun onDestroy() {
        Logger2.log("preload canceled")
        job?.cancel()
    }
}
