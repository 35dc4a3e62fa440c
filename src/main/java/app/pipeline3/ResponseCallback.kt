/*
 * Three callbacks, each given a config map; contravariant OUT lets a ResponseCallback<Any> serve
 * any result type.
 */
package app.pipeline3

interface ResponseCallback<in OUT> {

    fun onSuccess(customConfigMap: Map<String, Any?>)

    fun onResult(result: OUT?, customConfigMap: Map<String, Any?>)

    fun onError(
        code: Int,
        message: String,
        customConfigMap: Map<String, Any?>
    )
}
