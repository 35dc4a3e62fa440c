package im.mapping

/**
 * 群成员信息，消息展示时与 [com.netease.cheers.message.generic.MessageVO] 关联
 * (MessageVO accepts it but does not keep it, so no fields are read from it)
 */
class MemberInfo
