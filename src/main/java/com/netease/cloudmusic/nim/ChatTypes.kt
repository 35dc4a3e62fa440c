package com.netease.cloudmusic.nim

interface ChatTypes {

    companion object TypeMapper {

        const val SHENG = 1

        const val LOOK = 2

        const val LARGE = 3

        const val SUNBIRD = 4

        // maps a service type to its business type
        fun getBizType(type: Int): Int {
            // Type 13 and any unlisted type fall back to LOOK.
            var target = LOOK
            when (type) {
                14 -> target = LOOK
                15 -> target = SUNBIRD
                2 -> target = SHENG
            }
            return target
        }

        // maps a service type to the key under which its instance is cached
        fun getCacheType(type: Int): Int {
            // Type 14 and unlisted types share LOOK. Type 13 gets its own LARGE instance while its
            // business type stays LOOK.
            var t = LOOK
            when (type) {
                2 -> t = SHENG
                13 -> t = LARGE
                15 -> t = SUNBIRD
            }
            return t
        }
    }
}
