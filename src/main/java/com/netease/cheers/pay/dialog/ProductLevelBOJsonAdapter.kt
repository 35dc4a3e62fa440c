/*
 * Reads and writes ProductLevelBO as JSON with the keys product and selected. product is a
 * constructor parameter tracked in a one-bit mask, so an absent key leads to the reflective
 * defaults constructor. selected is a body property that is assigned after construction and keeps
 * its initial false when its key is absent. A JSON null for selected is rejected with an
 * exception.
 */
package com.netease.cheers.pay.dialog

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductLevelBOJsonAdapter(moshi: Moshi) : JsonAdapter<ProductLevelBO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("product", "selected")

    private val nullableProductMetaAdapter: JsonAdapter<ProductMeta?> = moshi.adapter(ProductMeta::class.java,
        emptySet(), "product")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "selected")

    @Volatile
    private var constructorRef: Constructor<ProductLevelBO>? = null

    override fun fromJson(reader: JsonReader): ProductLevelBO {
        var product: ProductMeta? = null
        // Null here means the selected key never appeared, so the property keeps its initializer.
        var selected: Boolean? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    product = nullableProductMetaAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // A JSON null raises an error naming the key, because the property is a
                    // non-null Boolean.
                    selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
                            "selected", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so product was present and the primary constructor is
        // enough. A mask still at -1 tells the defaults constructor to use the default null for
        // product.
        if (mask0 == -2) {
            return ProductLevelBO(
                product).apply {
                // Assigned after construction because selected is not a constructor parameter.
                this.selected = selected  ?: this.selected
            }
        } else {
            val localConstructor: Constructor<ProductLevelBO> = this.constructorRef ?:
                ProductLevelBO::class.java.getDeclaredConstructor(ProductMeta::class.java, Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                product,
                mask0,
                null).apply {
                    this.selected = selected  ?: this.selected
                }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductLevelBO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product")
        nullableProductMetaAdapter.toJson(writer, value_.product)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ProductLevelBO").append(')')
        }
}
