/*
 * Logging hooks for mmap-based persistence. Implementers must provide isActive, openMmap,
 * closeMmap and writeLog; every other member has an empty default body.
 */
package app.persistence2

import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta

interface MmapLogger {
  val isActive: Boolean

  fun reportMeta(meta: PersistenceLoggerMeta?) {}
  fun recoverMeta(meta: PersistenceLoggerMeta?) {}
  fun releaseMeta(meta: PersistenceLoggerMeta?) {}

  fun openMmap(mmapID: String?)
  fun closeMmap(mmapID: String?)
  fun flushMeta(meta: PersistenceLoggerMeta?) {}
  fun logStrategyChange(msg: String, fromStrategy: String, toStrategy: String, fileName: String) {}
  fun startPersistence(meta: PersistenceLoggerMeta?) {}
  fun stopPersistence(meta: PersistenceLoggerMeta?) {}
  /**
   * The source location fields and the message may each be null.
   */
  fun writeLog(
    level: Int,
    fileName: String?,
    line: Int,
    function: String?,
    msg: String?
  )
}
