/*
 * Caches anti-cheat tokens per supplier id and decides how to serve them in loadAntiToken. With
 * forceAsync, the cached token is returned once and refreshed in the background. With caching
 * enabled in ConfigStore, a token that is still fresh is returned and refreshed. Every other case
 * fetches synchronously without caching. Only cached fetches update lastFetchTime, and all
 * suppliers share that single timestamp.
 */
package com.netease.cheers.cheat

import com.netease.cloudmusic.INoProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import config.ConfigStore
import java.util.concurrent.ConcurrentHashMap

class AntiTokenCache : INoProguard {
	private val antiTokenMap: MutableMap<Int, String> = ConcurrentHashMap()
	@Volatile
	private var lastFetchTime: Long = 0

	/**
	 * Runs on Dispatchers.IO in GlobalScope, so the refresh is not tied to any lifecycle; its
	 * result reaches the map only through fetchAntiToken.
	 */
	private fun asyncFetchAntiToken(fetchTime: Long, needCache: Boolean = true, supplier: Int) {
		GlobalScope.launch {
			withContext(Dispatchers.IO){
				fetchAntiToken(fetchTime, needCache, supplier)
			}
		}
	}

	fun fetchAntiToken(fetchTime: Long, needCache: Boolean = true, supplier: Int): String {
		val token = AntiCheatConfig.fetchToken(supplier)
		// With needCache false the token is returned but neither the map nor lastFetchTime
		// changes.
		if (needCache) {
			antiTokenMap[supplier] = token
			lastFetchTime = fetchTime
		}
		return token
	}

	fun loadAntiToken(forceAsync: Boolean, supplier: Int): String {
		val now = System.currentTimeMillis()

		if (forceAsync) {
			// 异步更新时优先返回上一次缓存的 token，没有则直接同步拉取
			val cached = antiTokenMap[supplier] ?: ""
			if (cached.isEmpty()) {
				return fetchAntiToken(now, true, supplier)
			}
			// Clearing the slot before the background refresh means a second caller arriving
			// before it finishes gets an empty slot and fetches synchronously instead of reusing
			// this token.
			antiTokenMap[supplier] = ""
			asyncFetchAntiToken(now, supplier = supplier)
			return cached
		}

		val cacheTokenEnable = ConfigStore.get("yidun#cacheTokenEnable", false)
		// The setting is in seconds. For example, the default 3600 becomes 3,600,000 ms.
		val cacheTokenTime = ConfigStore.get("yidun#cacheTokenTime", CACHE_INTERVAL).toLong() * 1000

		if (cacheTokenEnable) {
			var token = antiTokenMap[supplier] ?: ""
			// Example with the default one-hour window: a token cached at 10:00 and read at 10:30
			// is returned and refreshed in the background. At 11:01 a fresh token is fetched
			// synchronously and is not cached.
			if (now - lastFetchTime <= cacheTokenTime && token.isNotEmpty()) {
				// 缓存有效时直接返回，并异步刷新缓存
				antiTokenMap[supplier] = ""
				asyncFetchAntiToken(now, supplier = supplier)
			} else {
				token = fetchAntiToken(now, false, supplier)
			}
			return token
		}

		return fetchAntiToken(now, false, supplier)
	}


	companion object {
		/** 缓存有效期，单位秒（1小时） */
		const val CACHE_INTERVAL = 60 * 60
	}
}
