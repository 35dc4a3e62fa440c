package com.netease.cloudmusic.core.upload

import app.AppContext
import app.ServiceFacade
import app.upload2.UploadRepository
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import upload.UploadRegistrar

/**
 * Makes the file upload service (IAwsS3UploadService) available, backed by the default upload
 * repository. The crash monitor (CoronaInit) uploads through it. An upload service registered
 * earlier, such as the one AwsS3UploadInit installs, is kept.
 */
object UploadModule {

    @JvmStatic
    fun init() {
        if (ServiceFacade.getService(IAwsS3UploadService::class.java) != null) {
            return
        }
        UploadRegistrar.register(AppContext.getApplication(), UploadRepository())
    }
}
