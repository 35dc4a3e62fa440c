package com.netease.cloudmusic.jscruntime

/**
 * The Java side handed to the native JS executor when it is created ([JSCExecutor.init]).
 */
interface JavaToJSBridge
