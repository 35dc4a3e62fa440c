package app.monitor2

import com.alibaba.fastjson.JSONObject

/**
 * 数据采集器
 */
internal interface InfoCollector {
    /**
     * 初始化
     */
    fun init()

    /**
     * 数据采集
     * @param data 数据输出对象
     */
    fun collect(data: JSONObject)

    /**
     * 销毁资源
     */
    fun destroy()
}
