/*
 * Wraps a native JavaScript executor from cm_jsexecutor: init returns a handle, and eval, release
 * and isCreated each take such a handle, normally the one held in jscId.
 */
package com.netease.cloudmusic.jscruntime

class JSCExecutor {
    companion object {
        init {
            System.loadLibrary("cm_jsexecutor")
        }
    }

    var jscId: Long = 0L

    external fun init(obj: JavaToJSBridge): Long

    external fun eval(jsBuffer: String, jscId: Long): Boolean

    external fun release(jscId: Long): Boolean

    external fun isCreated(jscId: Long): Boolean

    /**
     * Property alias that reads and writes the same jscId field.
     */
    var JSCId: Long
        get() = jscId
        set(value) {
            jscId = value
        }
}
