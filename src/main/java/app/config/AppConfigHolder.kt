/*
 * Forwards every AppConfigProvider member to one private delegate. While the delegate is null,
 * reads fall back to fixed values: empty strings, UNKNOWN, IGNORE, an empty host list or the
 * caller's default. Report and log calls then do nothing.
 */
package app.config

import android.content.SharedPreferences
import app.diagnose.PageScene
import app.diagnose.TaskPriority
import app.diagnose3.SpStatusInfo
import com.netease.cloudmusic.abtest2.ABTestConfig
import org.json.JSONObject

object AppConfigHolder : AppConfigProvider {
  private var delegate: AppConfigProvider? = null

  override val appId: String get() = delegate?.appId ?: ""
  override val appVersion: String get() = delegate?.appVersion ?: ""
  override val channel: String? get() = delegate?.channel

  override val networkState: PageScene get() = delegate?.networkState ?: PageScene.UNKNOWN
  /**
   * A new SpStatusInfo is created on each read while there is no delegate.
   */
  override val deviceInfo: SpStatusInfo get() = delegate?.deviceInfo ?: SpStatusInfo()
  override val reportPolicy: TaskPriority get() = delegate?.reportPolicy ?: TaskPriority.IGNORE

  override val preferences: SharedPreferences? get() = delegate?.preferences

  override fun report(data: JSONObject) { delegate?.report(data) }
  // The delegate is queried, and its result is passed on.
  override fun checkExperiment(experimentName: String): ABTestConfig? {
    return delegate?.checkExperiment(experimentName)
  }
  override fun getHosts(path: String): List<String> = delegate?.getHosts(path) ?: emptyList()
  override fun log(tag: String, msg: String) { delegate?.log(tag, msg) }

  override fun <T> getMainAppCustomConfig(default: T, vararg keys: String): T =
    delegate?.getMainAppCustomConfig(default, *keys) ?: default
  override fun <T> getAppConfig(clazz: Class<T>, vararg keys: String): T? =
    delegate?.getAppConfig(clazz, *keys)
}
