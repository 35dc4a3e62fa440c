package app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared worker pool (ThreadUtils.executor): a ThreadPoolExecutor whose threads are
 * named "app-pool-N" so they can be told apart in traces.
 */
public class AppThreadPoolExecutor extends ThreadPoolExecutor {

    private static final AtomicInteger threadCount = new AtomicInteger(1);

    public AppThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                 TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "app-pool-" + threadCount.getAndIncrement());
            }
        });
    }
}
