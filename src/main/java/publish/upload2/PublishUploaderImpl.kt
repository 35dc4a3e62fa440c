/*
 * A router-registered Uploader that hands each upload to PublishDraftRegistry, which publishes the
 * draft and later calls the listener.
 */
package publish.upload2

import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.sankuai.waimai.router.annotation.RouterService
import publish.upload.UploadListener
import publish.upload.Uploader

@RouterService
class PublishUploaderImpl : Uploader {

    override fun upload(entity: ResFilePublishDraftEntity, listener: UploadListener) {
        PublishDraftRegistry.registerListener(entity, listener)
    }

}
