/*
 * Picks an Uploader from the config's uploadType: ABROAD gives AwsKeyUploader, OSS gives
 * AwsUrlUploader, and HOME or any other value gives HomeUploader. A null config gives null.
 */
package solsatro

import com.netease.live.log.recall.upload.HomeUploader
import com.netease.live.log.recall.upload.RecallUploadConfig

class SolsaTroFactory {
    companion object {
        fun getUploader(config: RecallUploadConfig?): Uploader? {
            config ?: return null
            return when (config.uploadType) {
                UploadType.HOME -> HomeUploader(config)
                UploadType.ABROAD -> AwsKeyUploader(config)
                UploadType.OSS -> AwsUrlUploader(config)
                else -> HomeUploader(config)
            }
        }
    }
}
