/*
 * Stores mock parameters as one URI string in the private "mock" SharedPreferences under
 * "scanMockParams", and reads them back as a map of query parameters. It also keeps an in-memory,
 * insertion-ordered set of API names that is not persisted.
 */
package experiment

import android.content.Context
import android.net.Uri
import android.text.TextUtils

object ScanMockConfig {
    private val apis = LinkedHashSet<String>()

    fun addApi(api: String) {
        apis.add(api)
    }

    fun getExperiment(context: Context): String {
        val params = readMockParams(context) ?: return ""
        return params["experiment"] ?: ""
    }

    fun getApiSet(): LinkedHashSet<String> {
        return apis
    }

    fun readMockParams(context: Context): Map<String, String>? {
        val sp = context.getSharedPreferences("mock", Context.MODE_PRIVATE)
        val paramsStr = sp.getString("scanMockParams", "").toString()
        if (TextUtils.isEmpty(paramsStr)) {
            return null
        }
        val uri = Uri.parse(paramsStr)
        if (uri != null) {
            return parseQueryParams(uri)
        }
        return null
    }

    fun parseQueryParams(uri: Uri?): Map<String, String> {
        val params = HashMap<String, String>()
        if (uri != null) {
            for (key in uri.queryParameterNames) {
                // For a repeated key, getQueryParameter gives only the first value.
                params[key] = "" + uri.getQueryParameter(key)
            }
        }
        return params
    }

    fun hasMockParams(context: Context): Boolean {
        return readMockParams(context) != null
    }

    fun saveMockParams(context: Context, paramsStr: String?) {
        val sp = context.getSharedPreferences("mock", Context.MODE_PRIVATE)
        sp.edit().putString("scanMockParams", paramsStr).commit()
    }
}
