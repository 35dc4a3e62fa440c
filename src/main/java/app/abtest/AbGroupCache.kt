/*
 * Keeps an in-memory map from A/B test name to group name, filled when the repository's mediator
 * delivers metadata, and answers enablement checks from that map.
 */
package app.abtest

import androidx.lifecycle.MutableLiveData
import com.netease.appcommon.ab.AbMeta
import app.ext.observeForeverOnce
import kotlinx.coroutines.GlobalScope
import app.livedata.ResultObserver
import java.util.concurrent.ConcurrentHashMap

object AbGroupCache {

	private val memeFloatNames = listOf("memeFloatMessageTest")

	private val groupMap = ConcurrentHashMap<String, String>()
	val loadedState = MutableLiveData(false)
	private var readyCallback: ((Unit) -> Unit)? = null


	/**
	 * Lazy, so the mediator observer is attached only on the first access to repository.
	 */
	private val repository by lazy {
		val repo = AbMetaRepository(GlobalScope)
		repo.mediator.observeForever(object : ResultObserver<String, List<AbMeta>>() {
			override fun onData(param: String, data: List<AbMeta>) {
				super.onData(param, data)
				for (item in data) {
					// Entries with a null name are skipped, and a null group is stored as "".
					item.abName ?: continue
					groupMap[item.abName!!] = item.groupName ?: ""
				}
				loadedState.value = true
				readyCallback?.invoke(Unit)
			}
		})
		repo
	}

	init {
		loadedState.observeForeverOnce {
		}
	}

	fun isAbEnabled(name: String): Boolean {
		// Only a group equal to "t", ignoring case, counts as enabled: "T" gives true, while a
		// missing name falls back to "" and gives false.
		return (groupMap[name] ?: "").equals("t", true)
	}
}
