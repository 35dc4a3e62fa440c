/*
 * Describes the configuration the app supplies: identity strings, status values and preferences,
 * plus calls for reporting, experiment lookup, host lists, logging and typed config read by key
 * path.
 */
package app.config

import android.content.SharedPreferences
import app.diagnose.PageScene
import app.diagnose.TaskPriority
import app.diagnose3.SpStatusInfo
import com.netease.cloudmusic.abtest2.ABTestConfig
import org.json.JSONObject

interface AppConfigProvider {
  val appId: String
  val appVersion: String
  val channel: String?

  val networkState: PageScene
  val deviceInfo: SpStatusInfo
  val reportPolicy: TaskPriority

  val preferences: SharedPreferences?

  fun report(data: JSONObject)
  // check experiment
  fun checkExperiment(experimentName: String): ABTestConfig?
  fun getHosts(path: String): List<String>
  // log专用
  fun log(tag: String, msg: String)

  /**
   * The default fixes T, and AppConfigHolder returns it when no delegate is set.
   */
  fun <T> getMainAppCustomConfig(default: T, vararg keys: String): T
  fun <T> getAppConfig(clazz: Class<T>, vararg keys: String): T?
}
