/*
 * Base model whose key is the string of its hashCode, whose items match only when they are the
 * same reference, and whose contents match when equals holds.
 */
package com.netease.cloudmusic.common.framework

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

abstract class KAbsModel : Serializable, ICompare, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -7270619918354552254L
    }

    override fun getKey(): String = this.hashCode().toString()

    override fun areItemsTheSame(o: Any): Boolean {
        return this === o
    }

    override fun areContentsTheSame(compareTo: Any): Boolean {
        return this == compareTo
    }

}
