package app

/**
 * 追踪记录容器
 * @property hash Int hash 值
 * @property exception Throwable? 异常记录
 * @property cause Throwable? 异常记录
 * @property startTime Long 开始time
 * @property duration Long 持续time
 * @property endTime Long 结束time
 * @property finished Boolean 结束状态
 */
class TraceRecord(val hash: Int) {
  var exception: Throwable? = null
  var cause: Throwable? = null
  var startTime = 0L
  var duration = 0L
  var endTime = 0L
  /**
   * All fields start empty: null throwables, zero times, and finished false.
   */
  var finished = false
}
