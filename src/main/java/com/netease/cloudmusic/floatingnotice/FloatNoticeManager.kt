/*
 * Polls a data source on the main thread and feeds each batch of results into the shared object
 * pool. A runnable asks the fetcher for LiveData starting from the last timestamp seen and
 * observes it forever. The observer queues successful lists, stores the new timestamp and reposts
 * the runnable after the fetcher's interval, and it also reposts after errors. destroy cancels the
 * pending poll, detaches the observer and releases the schedule.
 */
package com.netease.cloudmusic.floatingnotice

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.ServiceFacade
import app.ServiceLocator
import app.paging.ListState
import app.paging.PageResult2
import app.pool.DataFetcher
import app.pool.ObjectPool
import app.pool.TimedList

/**
 * 通知界面整体管理
 * 包含:获取数据 pool pool调度 界面调度
 */
class FloatNoticeManager<T>(private var fetch: DataFetcher<T>) : IFloatNoticeManager {

    /**
     * Timestamp of the latest successful batch, passed to the next fetch; it starts at 0.
     */
    private var mLastTimestamp = 0L
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val runnable: Runnable
    private var source: LiveData<PageResult2<Long, TimedList<T>?>>? = null

    init {
        runnable = Runnable {
            val next = fetch.fetchData(mLastTimestamp)
            // Detaching from the previous LiveData keeps one source at a time driving the
            // observer.
            if (source !== next) source?.removeObserver(fetchObserve)
            source = next
            next.observeForever(fetchObserve)
        }
    }

    private val fetchObserve = object : Observer<PageResult2<Long, TimedList<T>?>> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(t: PageResult2<Long, TimedList<T>?>) {
            // States other than success and error post nothing, so polling waits until the same
            // source reports one of those.
            when (t?.status) {
                ListState.SUCCESS -> {
                    t.data?.let {
                        it.list?.let { list ->
                            (ServiceLocator.getService(ObjectPool::class.java) as ObjectPool<T>).queueList(list)
                        }
                        mLastTimestamp = it.timestamp
                    }
                    handler.postDelayed(runnable, fetch.getInterval())
                }
                ListState.ERROR -> {
                    handler.postDelayed(runnable, fetch.getInterval())
                }
                else -> {

                }
            }
        }
    }

    override fun init() {
    }

    override fun destroy() {
        handler.removeCallbacks(runnable)
        source?.removeObserver(fetchObserve)
        source = null
        ServiceFacade.getService(IFloatSchedule::class.java)?.release()
    }
}
