/*
 * Exposes lazily created content, upload and say-hi repositories on the view model scope. Once
 * content has loaded, selectNextItem cycles through it into contentLiveData. Uploads carry
 * whatever source was last set.
 */
package app.audio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viewmodel4.AppViewModel

class AudioViewModel : AppViewModel() {

    private var index = 0
    private var source: String? = null

    val contentRepository by lazy {  // 获取内容
        AudioContentRepository(viewModelScope)
    }

    val uploadRepository by lazy { // 提交录制到后台
        AudioUploadRepository(viewModelScope)
    }

    val sayHiRepository by lazy {  // 打招呼
        SayHiRepository(viewModelScope)
    }

    val contentLiveData = MutableLiveData<String>() // 做个切换

    fun loadContent() {
        contentRepository.fetchContent()
    }

    fun selectNextItem() {
        val content = contentRepository.mediator.value?.data

        if (!content.isNullOrEmpty()) {
            // Wraps around the list: with 3 items, index goes 1, 2, 0. The first call therefore
            // shows item 1, because the increment happens before the read.
            index = (index + 1) % content.size

            contentLiveData.value = content[index]
        }
    }

    /**
     * The stored source is attached only to uploads started after this call.
     */
    fun setSource(source: String?) {
        this.source = source
    }

    fun upload(path: String, duration: Long) {
        uploadRepository.upload(UploadRequest(path, duration, source))
    }
}
