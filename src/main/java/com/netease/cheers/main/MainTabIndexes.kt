/*
 * Names the main tab positions 0, 1 and 2, which the pager and the tab view share.
 */
package com.netease.cheers.main

class MainTabIndexes {
    companion object indexes {
        val heartIndex: Int
            get() = 0
        val messageIndex: Int
            get() = 1
        val profileIndex: Int
            get() = 2
    }
}
