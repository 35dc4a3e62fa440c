package com.netease.cloudmusic.core.interprocess.bean

/**
 * The class a Truck stored by name: primitive type names ("int", "boolean", ...) give the
 * primitive classes, other names are loaded through this class loader.
 */
internal fun decodeClassTypes(name: String): Class<*> {
    return when (name) {
        "int" -> Int::class.javaPrimitiveType!!
        "long" -> Long::class.javaPrimitiveType!!
        "boolean" -> Boolean::class.javaPrimitiveType!!
        "float" -> Float::class.javaPrimitiveType!!
        "double" -> Double::class.javaPrimitiveType!!
        "byte" -> Byte::class.javaPrimitiveType!!
        "short" -> Short::class.javaPrimitiveType!!
        "char" -> Char::class.javaPrimitiveType!!
        "void" -> Void.TYPE
        else -> Class.forName(name, false, Truck::class.java.classLoader)
    }
}
