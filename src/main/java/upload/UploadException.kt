/*
 * Merges OSS client and service errors into one message; an absent side prints as null.
 */
package upload

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException

class UploadException(
    clientException: ClientException?,
    serverException: ServiceException?,
) : Throwable("client - > ${clientException?.message}  server - > ${serverException?.message}")
