package com.netease.cloudmusic.eventcenter

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reduces a generic type to the class it erases to, e.g. List<String> to List.
 */
internal object TypeResolver {

    fun getRawType(type: Type): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> getRawType(type.rawType)
            is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
            is WildcardType -> getRawType(type.upperBounds[0])
            is TypeVariable<*> -> Any::class.java
            else -> throw IllegalArgumentException("Unsupported type: $type")
        }
    }
}
