/*
 * Holds one scope's pending tasks, its visibility fixed at construction, and the count of
 * handed-out tasks that hasCapacity compares with a limit.
 */
package live.preload

import com.netease.cloudmusic.live.priority.queue.TaskQueueInfo

/**
 * 管控每个scope内任务优先级
 */
class ScopeQueue(
    val isVisible: Boolean = true,
    val loadList: MutableList<TaskQueueInfo> = mutableListOf<TaskQueueInfo>(),
    var downloadingCount: Int = 0
){
    /**
    * 是否可以继续。
    *  @param downloadingSize 根据url能建立连接的能力制定,默认为2
    */
    fun hasCapacity(downloadingSize:Int) : Boolean{
    return downloadingCount < downloadingSize
    }
}
