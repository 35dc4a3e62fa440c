package com.netease.cloudmusic.core.link

/**
 * A link query given as key/value strings with an odd count, so the last key has no value.
 */
class InvalidQueryException : IllegalArgumentException("query must be given as key/value pairs")
