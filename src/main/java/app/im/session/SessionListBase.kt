/*
 * A marker interface with no members, linking message, extend-info and contact-info type
 * parameters where C must be built from M and E.
 */
package app.im.session

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo

interface SessionListBase<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>>
