/*
 * Registers the inter-process services: init makes ProcessServiceImpl and ProcessCenterImpl
 * available through ServiceLocator under IProcessService and ProcessCenter. The calls sit inside a
 * run block whose receiver is MultiProcessUtils, so unqualified calls there resolve against it
 * first.
 */
package com.netease.cloudmusic.core.interprocess

import android.content.Context
import com.netease.cloudmusic.core.interprocess.interfaces.IProcessService
import com.netease.cloudmusic.core.interprocess.interfaces.ProcessCenter
import com.netease.cloudmusic.core.interprocess.remote.ProcessCenterImpl
import com.netease.cloudmusic.core.interprocess.remote.ProcessServiceImpl
import com.netease.cloudmusic.core.interprocess.utils.MultiProcessUtils
import app.ServiceLocator

fun init(context: Context) = run {
    MultiProcessUtils.run {
        ServiceLocator.registerService(IProcessService::class.java, ProcessServiceImpl)
        ServiceLocator.registerService(ProcessCenter::class.java, ProcessCenterImpl)
    }
}
