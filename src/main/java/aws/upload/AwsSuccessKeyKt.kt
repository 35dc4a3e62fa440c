/*
 * Joins bucket and key with File.separator; on Android, "b" and "k" give "b/k".
 */
package aws.upload

import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import java.io.File

fun AwsSuccessKey.fullKey() = "${uploadMeta.bucket}${File.separator}${uploadMeta.key}"
