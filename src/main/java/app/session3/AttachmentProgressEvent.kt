/*
 * Event relaying an attachment transfer progress, keyed by its dashless uuid.
 */
package app.session3

import com.netease.nimlib.sdk.msg.model.AttachmentProgress

class AttachmentProgressEvent(val progress: AttachmentProgress) :
    MessageEvent(4, progress.uuidWithoutDashes())
