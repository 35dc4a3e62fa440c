package com.netease.cloudmusic.im

/**
 * Tells MessageParser whether to fill a field from the message JSON. ImField(false) on a field or
 * property leaves it alone; on a class it makes the parser skip the whole message.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ImField(val value: Boolean = true)
