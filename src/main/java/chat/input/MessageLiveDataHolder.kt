/*
 * A view model holding one live String message for observers to share.
 */
package chat.input

import androidx.lifecycle.LifeLiveData
import app.viewmodel4.AppViewModel

internal class MessageLiveDataHolder : AppViewModel() {
    val liveMessage = LifeLiveData<String>()
}
