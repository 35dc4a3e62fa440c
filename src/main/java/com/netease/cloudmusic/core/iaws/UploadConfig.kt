/*
 * Holds upload settings. Reading a lateinit string before it is set throws
 * UninitializedPropertyAccessException, and getCdn defaults to true.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard

class UploadConfig(builder: Builder) : INoProguard {

    /**
     * Only filename keeps a public setter.
     */
    lateinit var filename: String
    lateinit var type: String
        private set
    lateinit var bizKey: String
        private set
    var antiTag: String? = null
        private set
    var uploadId: String? = null
        private set
    lateinit var bucket: String
        private set
    var getCdn: Boolean = true
        private set
    
    class Builder {

    }
}
