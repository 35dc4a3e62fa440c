/*
 * Holds a command and a set of session ids; the ids change only through the add and replace
 * methods, and each of these assigns a new set.
 */
package com.netease.live.im.contact.v2.actor

/**
 * 会话信封
 * */
open class SessionPack(
        /**
         * 会话处理命令对象。会话调整指令被封装到一个 [Command2] 对象中，随信封对象中的会话id一并投递
         * */
        val command: Command2
) {

    /**
     * 待处理会话id列表
     * */
    var ids: Set<String> = setOf()
        private set

    /**
     * 会话信封标识。命令可以定义自己的标识。使用这一个字缓存数据
     * */
    var tag: String = ""


    /**
     * 追加一个会话id
     * */
    fun addId(id: String) {
        // Assigning a new set leaves earlier readers of ids unchanged, and duplicates collapse, so
        // adding "a" twice keeps the size at 1.
        ids = if (ids.isEmpty()) {
            setOf(id)
        } else {
            val numbers = mutableSetOf<String>()
            numbers.addAll(ids)
            numbers.add(id)
            numbers
        }
    }

    /**
     * 把该列表会话口令id全部添加进来
     * */
    fun addIds(ids: Collection<String>) {
        this.ids = if (this.ids.isEmpty()) {
            ids.toMutableSet()
        } else {
            val numbers = mutableSetOf<String>()
            numbers.addAll(this.ids)
            numbers.addAll(ids)
            numbers
        }
    }

    /**
     * 使用新列表回话口令替换原来的口令
     * */
    fun replaceIds(ids: Collection<String>) {
        // Copies the input, so later changes to the caller's collection never reach ids.
        this.ids = ids.toMutableSet()
    }

    override fun toString(): String {
        return "SessionPack(command=${command}, ids=${ids.size})[${hashCode()}]"
    }

}
