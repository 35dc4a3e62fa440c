/*
 * Immutable mic status; notify defaults to true and state to SUCCESS, so three arguments suffice.
 */
package mic.rtc

import app.resource.DataResource

class MicStatus(
    private val error:Int,
    private val muted:Boolean,
    private val remote:Boolean,
    private val notify:Boolean = true,
    private val state: DataResource.Status = DataResource.Status.SUCCESS
)
