/*
 * Base for uploaders that hold an optional RecallUploadConfig.
 */
package solsatro

import com.netease.live.log.recall.upload.RecallUploadConfig

abstract class BaseUploader(val uploadConfig: RecallUploadConfig?) : Uploader
