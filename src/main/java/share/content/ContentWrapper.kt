/*
 * Wraps an existing ShareContent2 in a subclass that adds no behavior.
 */
package share.content

import com.netease.cloudmusic.share.framework.ShareContent2

class ContentWrapper(content: ShareContent2) : ShareContent2(content)
