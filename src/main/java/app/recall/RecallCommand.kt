package app.recall

import org.json.JSONObject

interface RecallCommand {
    /**
     * @param name 指令名称
     * @param id operationId
     * @param version 指令对应的版本
     * @param app 产品类型， IM/Monkey/EZ
     * @param contentJson 包含json消息的完整json对象
     * @param contentString 指令内容，json字符串
     */
    fun handle(name: String, version: Int, app: String, id: Long, contentJson: JSONObject, contentString: String)

    /**
     * The manager hands an instruction to the first command in its list whose accepts returns
     * true.
     */
    fun accepts(name: String, version: Int, app: String, content: JSONObject): Boolean

    class CommandResult(
        val id: Long,
        val code: Int,
        var content: String? = null,
        var resource: String? = null
    )
}
