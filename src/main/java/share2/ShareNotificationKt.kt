/*
 * Reports a share outcome from a platform to the ShareResultViewModel scoped to the given
 * activity; contexts that are not a FragmentActivity are ignored silently, so nothing is posted.
 */
package share2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.share.framework.PlatformShare

fun PlatformShare.notificationShareComponent(context: Context, result:Int, errorCode:Int = 0, errorMessage: String? = null){
    if (context is FragmentActivity){
        val viewModel = ViewModelProvider(context).get(ShareResultViewModel::class.java)
        viewModel.postResult(ShareResult(platformName,result,errorCode,errorMessage))
    }

}
