/*
 * Wraps a Retrofit API for the recall flow: reporting a command's outcome and fetching pending
 * instructions. Both calls are enqueued asynchronously, and their callbacks reduce the response to
 * one nullable value for the listener.
 */
package app.recall

import app.ServiceLocator
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.log.recall.CallbackResponse
import com.netease.live.log.recall.Instruction
import com.netease.live.log.recall.upload.ExtraConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecallRepository {
    /**
     * The API proxy is built once per repository from the network service's Retrofit instance.
     */
    private val apiService = with(ServiceLocator.getService(INetworkService::class.java)) {
        apiRetrofit.create(RecallApi::class.java)
    }

    fun reportFeedback(id: Long, code: Int, content: String?, resource: String?, userId: String?, productName: String?, resultListener: ((Boolean?) -> Unit)?) {
        val call = apiService.uploadCallback(id, code, content, resource, userId, productName)
        call.enqueue(ReportCallback(resultListener))
    }

    fun fetchInstructions(config: ExtraConfig?, resultListener: ((List<Instruction>?) -> Unit)?) {
        // With a null config no keys are added and an empty map is sent.
        val param = LinkedHashMap<String, Any>()
        config?.run {
            param["userId"] = userId ?: ""
            param["productName"] = productName ?: ""
            // Missing fields become empty strings, except platform, which defaults to "android".
            param["platform"] = platform ?: "android"
            param["deviceId"] = deviceId ?: ""
        }
        apiService.fetchOfflineInstructions(param).enqueue(InstructionCallback(resultListener))
    }

    private class ReportCallback(private val listener: ((Boolean?) -> Unit)?) : Callback<ApiResult<CallbackResponse>> {
        override fun onFailure(call: Call<ApiResult<CallbackResponse>>, throwable: Throwable) {
            // The listener receives null on transport failure, and also when the body or its data
            // is missing; false comes only from the server's success flag.
            listener?.invoke(null)
        }

        override fun onResponse(call: Call<ApiResult<CallbackResponse>>, response: Response<ApiResult<CallbackResponse>>) {
            listener?.invoke(response.body()?.data?.success)
        }
    }

    private class InstructionCallback(private val listener: ((List<Instruction>?) -> Unit)?) : Callback<ApiResult<List<Instruction>>> {

        override fun onFailure(call: Call<ApiResult<List<Instruction>>>, throwable: Throwable) {
            listener?.invoke(null)
        }

        override fun onResponse(call: Call<ApiResult<List<Instruction>>>, response: Response<ApiResult<List<Instruction>>>) {
            // A non-success HTTP response has no parsed body in Retrofit, so the listener then
            // gets null.
            listener?.invoke(response.body()?.data)
        }
    }
}
