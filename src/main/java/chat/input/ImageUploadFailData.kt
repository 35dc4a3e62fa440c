/*
 * Carries the IM message whose image upload failed.
 */
package chat.input

import com.netease.nimlib.sdk.msg.model.IMMessage

data class ImageUploadFailData(val msg: IMMessage)
