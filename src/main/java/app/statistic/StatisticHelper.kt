/*
 * Sets up the statistic pipeline and forwards log calls to the IStatistic service. init must run
 * first: it creates four upload stubs, hands them to StatisticFacade, caches the resulting
 * IStatistic and registers the legacy sink and BI callback. The sink and callback use that cached
 * instance, so their calls do nothing before init. logJSON and forceUpload look the service up on
 * every call instead. Vararg logging turns alternating key and value arguments into a JSON object.
 */
package app.statistic

import app.ServiceFacade
import app.ServiceLocator
import app.bi.BiEvent
import app.bi.BiLogger
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.statistic.IStatisticStubService
import com.netease.cloudmusic.core.statistic.StatisticFacade
import com.netease.cloudmusic.core.statistic.StatisticInitializer
import statistic.StatisticService
import common.CommonParamsHolder

class StatisticHelper {
    companion object {

        /**
         * Set by init through setIStatistic; read by LogSink and LogConfigCallback.
         */
        private var statistic: IStatistic? = null
        /**
         * Log2式接口
         * @param action String
         * @param json JSONObject
         */

        @JvmStatic
        fun logJSON(action: String, json: JSONObject) {
            val statistic = ServiceFacade.getService(IStatistic::class.java)

            statistic?.logJSON(action, json)
        }


        fun init() {
            StatisticInitializer.init()

            // The stubs use config ids 1000, 1001 and 1002 through StatisticUploader and 3000
            // through StatisticConfigFactory, and all four must exist before StatisticFacade.init
            // receives them.
            val biStatistic = ServiceFacade.getService(IStatisticStubService::class.java).newStatisticStub(StatisticUploader.buildUploadConfig(1000))

            val statistic = ServiceFacade.getService(IStatisticStubService::class.java).newStatisticStub(StatisticUploader.buildUploadConfig(1001))

            val realTimeStatistic = ServiceFacade.getService(IStatisticStubService::class.java).newStatisticStub(StatisticConfigFactory.createConfig(3000))

            val perfStatistic = ServiceFacade.getService(IStatisticStubService::class.java).newStatisticStub(StatisticUploader.buildUploadConfig(1002))

            StatisticFacade.init(biStub = biStatistic, monitorStub = statistic, realTimeStub = realTimeStatistic, sysDebugStub = perfStatistic)

            setIStatistic(ServiceFacade.getService(IStatistic::class.java))

            // Registered after the IStatistic is cached, so LogSink has something to forward to.
            ServiceFacade.putLegacyService("statistic", LogSink())
            BiEvent.factory.config(LogConfigCallback(), true)
        }


        /**
         * 获取服务
         * @return IStatistic?
         */
        fun getIStatistic(): IStatistic? {
            return statistic
        }

        /**
         * 设置服务
         * @param statistic IStatistic?
         */
        fun setIStatistic(statistic: IStatistic?) {
            this.statistic = statistic
        }

        /**
         * 强制上传
         */
        @JvmStatic
        fun forceUpload() {
            val service = ServiceFacade.getService(IStatistic::class.java)

            service?.forceUpload()
        }

        class LogSink : StatisticService {
            override fun log(action: String?, vararg pairs: Any?) {
                val iStatistic = getIStatistic()
                // A null action is logged as an empty string.
                iStatistic?.log(action?:"",*pairs)
            }
        }

        class LogConfigCallback : BiLogger {
            override fun report(action: String, json: JSONObject, realTime: Boolean) {
                val commonParams = CommonParamsHolder.getInstance().extraLogInfo
                // Common params overwrite keys of the same name already in the event JSON.
                commonParams.forEach {
                    json[it.key] = it.value
                }
                if (realTime) {
                    // A missing or non-string mspm value becomes an empty string.
                    val mspm = json["mspm"] as? String ?: ""
                    getIStatistic()?.logJSONRealTime(action, mspm, json)
                    // Real-time events trigger an immediate upload after being logged.
                    getIStatistic()?.forceUpload()
                } else {
                    getIStatistic()?.logJSON(action, json)
                }
            }
        }


        private fun convert(vararg pairs: Any?): JSONObject {
            val map = JSONObject()
            var i = 0
            // Reads pairs two at a time; a null key or value drops that pair, and an odd trailing
            // element is ignored. For ("a", 1, "b", null, "c") the loop runs at i = 0 and 2,
            // giving {"a": 1}.
            while (i < pairs.size - 1) {
                if (pairs[i] != null && pairs[i + 1] != null) {
                    map.put(pairs[i].toString(), pairs[i + 1])
                }
                i += 2
            }
            return map
        }

        @JvmStatic
        fun logWithMspm(action: String, mspm: String, vararg pairs: Any?) {

            // Goes through ServiceLocator rather than ServiceFacade and passes the pairs on
            // unconverted.
            ServiceLocator.getService(IStatistic::class.java).logWithMspm(action,mspm,*pairs)
        }

        @JvmStatic
        fun log(action: String, vararg pairs: Any) {
            val json = convert(*pairs)

            logJSON(action, json)
        }

    }

}
