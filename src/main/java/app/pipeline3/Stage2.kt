/*
 * Describes a stage linked to previous and next stages; execute receives an IN and reports through
 * a ResponseCallback<OUT>, with services and parameters injected by setters.
 */
package app.pipeline3

interface Stage2<IN, OUT> {

    // 执行入口
    fun execute(param: IN, callback: ResponseCallback<OUT>)

    // 获取唯一标识
    fun getKey(): String

    // 获取服务名称
    fun getName(): String

    // 设置前序节点
    fun setPrevious(previous: Stage2<*, *>?)

    // 获取后继节点
    fun getNext(): Stage2<*, *>?

    // 设置后继节点
    fun setNext(next: Stage2<*, *>?)

    // 链式调用
    fun append(next: Stage2<*, *>): Stage2<Any, Any>

    // 注入业务依赖
    fun setServices(services: Map<Class<*>, Any>?)

    // 设置参数
    fun setParams(params: MutableMap<String, Any?>?)
}
