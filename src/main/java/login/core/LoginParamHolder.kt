/*
 * Holds one lazily created, process-wide live data that carries third-party login parameters.
 */
package login.core

import androidx.lifecycle.LifeLiveData
import app.resource.DataResource
import com.netease.live.login.meta.ThirdPartyLoginParam

object LoginParamHolder {

    val liveData: LifeLiveData<DataResource<ThirdPartyLoginParam>> by lazy { LifeLiveData<DataResource<ThirdPartyLoginParam>>() }

}
