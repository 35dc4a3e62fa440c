package aws.upload

import com.netease.cloudmusic.core.iaws.AwsUrl

fun AwsUrl.realUrl(): String {
    if (url.isNullOrEmpty()) {
        val realUrl = StringBuffer("http://")
        if (!hosts.isNullOrEmpty()) {
            realUrl.append(hosts[0])
            realUrl.append("/")
        }
        realUrl.append(uri ?: "")
        return realUrl.toString()
    } else {
        return url
    }
}
