/*
 * Fills the fields of an AbsMessage subclass from JSON by reflection, decoding each value with a
 * Moshi adapter built for the field's type. parse climbs from the runtime class toward AbsMessage,
 * reading Kotlin properties or Java fields for each class. For each field, an adapter builder
 * applies the skip rules, findValue locates the raw value, and toJsonValue turns it back into JSON
 * text for the adapter to decode before the value is set.
 */
package com.netease.cloudmusic.im

import android.util.Log
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaType

class MessageParser(private val moshi: Moshi) {
    companion object {
        /**
         * Shared by all instances; it gates only the log lines and the per-field failure traces,
         * while adapter-creation failures print either way.
         */
        var DEBUG = false
    }

    /**
     * With no valueFrom, the field's own name is read from content; otherwise valueFrom lists
     * comma-separated paths, the first non-null result wins, and content[name] is the fallback.
     * Example: "a/b,c" tries root.a.b, then content.c, then content[name].
     */
    private fun findValue(name: String, valueFrom: String?, root: JSONObject?, content: JSONObject?): Any? {
        return if (valueFrom == null || valueFrom.isEmpty()) {
            content?.opt(name)
        } else {
            (if (valueFrom.indexOf(",") >= 0) {
                valueFrom.split(",").fold(null as Any?) { result, item ->
                    result ?: findValueByPath(name, item, root, content)
                }
            } else findValueByPath(name, valueFrom, root, content)) ?: content?.opt(name)
        }
    }

    /**
     * A path with a slash walks down from root, entering one object per segment and reading the
     * last segment as the key; empty segments are skipped and any missing step yields null.
     * Example: "/data/id" reads root.data.id. A path without a slash is a key in content.
     */
    private fun findValueByPath(name: String, path: String, root: JSONObject?, content: JSONObject?): Any? {
        return if (path.indexOf("/") >= 0) {
            val route = path.split("/")
            route.foldIndexed(root) { index: Int, obj: JSONObject?, item: String ->
                if (index >= route.size - 1) {
                    obj
                } else if (item.isEmpty()) {
                    obj
                } else {
                    obj?.optJSONObject(item)
                }
            }?.opt(route.last())
        } else content?.opt(path)
    }

    /**
     * Returns null for ImField(false), a transient backing field, or a failed Moshi lookup; the
     * caller counts each of these as a failed field.
     */
    private fun createKotlinAdapter(moshi: Moshi, type: Class<*>, property: KProperty1<out Any, *>): JsonAdapter<*>? {
        return property.findAnnotation<ImField>()?.let { annotation ->
            if (!annotation.value) {
                property.name.let { name ->
                    if (DEBUG) {
                        Log.d("IMParse", "Ignore field {$name}")
                    }
                }
                return null
            }
            // Null lets the elvis fall into run, so ImField(true) acts like no annotation.
            null
        } ?: run {
            if (Modifier.isTransient(property.javaField?.modifiers ?: 0)) {
                // ignore transient property
                property.name.let { name ->
                    if (DEBUG) {
                        Log.d("IMParse", "Ignore field {$name}")
                    }
                }
                return null
            }
            val annotations = property.annotations
            val propertyType = Util.resolve(type, type, property.returnType.javaType)
            runCatching { moshi.adapter<Any?>(propertyType, Util.jsonAnnotations(annotations.toTypedArray()), property.name) }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }

    /**
     * Java counterpart of createKotlinAdapter that also skips static fields.
     */
    private fun createFieldAdapter(moshi: Moshi, type: Class<*>, field: Field): JsonAdapter<*>? {
        field.getAnnotation(ImField::class.java)?.let { annotation ->
            if (!annotation.value) {
                field.name.let { name ->
                    if (DEBUG) {
                        Log.d("IMParse", "Ignore field {$name}")
                    }
                }
                return null
            }
        }
        val modifiers = field.modifiers
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
            field.name.let { name ->
                if (DEBUG) {
                    Log.d("IMParse", "Ignore field {$name}")
                }
            }
            return null
        }

        val fieldType = Util.resolve(type, type, field.genericType)
        val annotations = Util.jsonAnnotations(field)
        var name = field.name
        return runCatching { moshi.adapter<Any?>(fieldType, annotations, name) }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    private fun getSuperType(type: Type): Type? {
        val raw = Types.getRawType(type)
        return Util.resolve(type, raw, raw.genericSuperclass)
    }

    /**
     * Turns a JSONObject.opt result back into JSON text for the Moshi adapter. Strings are quoted
     * and escaped as JSON text: a"b becomes "a\"b". JSON null arrives as JSONObject.NULL and prints
     * as null.
     */
    private fun toJsonValue(o: Any?): String {
        // Both callers pass only non-null values; numbers, booleans and nested JSON objects or
        // arrays print as JSON text.
        return if (o == null) ""
        else if (o is String) JSONObject.quote(o)
        else o.toString()
    }

    /**
     * Covers only the fields declared on kls itself. Returns -1 when kls is marked ImField(false),
     * 0 when any field lacked an adapter or a value, and 1 otherwise.
     */
    private fun parseJavaFields(message: AbsMessage, kls: Class<*>, root: JSONObject?, content: JSONObject?): Int {
        if (kls.getAnnotation(ImField::class.java)?.value == false) return -1
        var success = 1
        for (field in kls.declaredFields) {
            try {
                val adapter = createFieldAdapter(moshi, kls, field)
                if (adapter != null) {
                    val fieldName = field.name
                    val valueFrom = field.getAnnotation(Json::class.java)?.name.orEmpty()
                    val value = findValue(fieldName, valueFrom, root, content)
                    if (value != null) {
                        field.isAccessible = true
                        // Round-tripping through text lets the adapter convert the raw value, such
                        // as a JSONObject, into the field's declared type.
                        field.set(message, adapter.fromJson(toJsonValue(value)))
                    } else {
                        success = 0
                        if (DEBUG) {
                            Log.e("IMParse", "Not found field {$fieldName} in Json")
                        }
                    }
                } else {
                    success = 0
                    if (DEBUG) {
                        Log.d("IMParse", "Not found adapter for field {${field.name}}")
                    }
                }
            } catch (e: Throwable) {
                if (DEBUG) {
                    RuntimeException("IM $message (${message.type}) parse failed", e).printStackTrace()
                }
            }
        }
        return success
    }

    private fun parseKotlinProperties(message: AbsMessage, kls: Class<*>, root: JSONObject?, content: JSONObject?): Int {
        val k = kls.kotlin
        if (k.findAnnotation<ImField>()?.value == false) return -1
        var success = 1
        for (prop in k.declaredMemberProperties) {
            try {
                val adapter = createKotlinAdapter(moshi, kls, prop)
                if (adapter != null) {
                    val fieldName = prop.name
                    val annotation = prop.findAnnotation<Json>()
                    val valueFrom = annotation?.name
                    val o = findValue(fieldName, valueFrom, root, content)
                    if (o != null) {
                        prop.isAccessible = true
                        // A read-only property fails this cast and ends in the catch without
                        // changing success.
                        prop as KMutableProperty1<Any, Any?>
                        prop.set(message, adapter.fromJson(toJsonValue(o)))
                    } else {
                        if (DEBUG) {
                            Log.e("IMParse", "Not found field {$fieldName} in Json")
                        }
                        success = 0
                    }
                } else {
                    if (DEBUG) {
                        Log.d("IMParse", "Not found adapter for field {${prop.name}}")
                    }
                    success = 0
                }
            } catch (e: Throwable) {
                if (DEBUG) {
                    RuntimeException("IM $message (${message.type}) parse failed", e).printStackTrace()
                }
            }
        }
        return success
    }

    /**
     * True only when every class below AbsMessage or Any returned 1. Values set before a failure
     * stay on message even when false is returned.
     */
    fun parse(message: AbsMessage, root: JSONObject?, content: JSONObject?): Boolean {
        if (root == null && content == null) return false

        var kls: Class<*> = message.javaClass
        var success = 1
        while (kls != Any::class.java && kls != AbsMessage::class.java) {
            val s = if (kls.isAnnotationPresent(Metadata::class.java)) {
                parseKotlinProperties(message, kls, root, content)
            } else {
                parseJavaFields(message, kls, root, content)
            }
            if (s < 0) {
                if (DEBUG) {
                    Log.d("IMParse", "Class{${kls.name}} ignored")
                }
                return false
            }
            // Once any class reports 0, success stays 0. Example: a Kotlin subclass returning 1
            // over a Java parent returning 0 gives false.
            if (success == 0 || s != 1) {
                success = 0
            }
            // With no superclass to step to, parsing ends with false.
            kls = getSuperType(kls)?.let(Types::getRawType) ?: return false
        }
        return success == 1
    }
}
