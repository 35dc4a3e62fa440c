/*
 * Casts a draft's data to a resource-file draft, giving null for any other type.
 */
package publish.upload

import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity

fun PublishDraftEntity.asResFileDraft(): ResFilePublishDraftEntity? = data as? ResFilePublishDraftEntity
