package com.netease.cheers.message.impl.matchtopic

import com.netease.cloudmusic.INoProguard

/**
 * Reply of the match topic request that MatchTopicRepository makes. MatchTopicCache keeps the
 * topics as a list of strings.
 */
class CommonMatchTopicResponse : INoProguard
