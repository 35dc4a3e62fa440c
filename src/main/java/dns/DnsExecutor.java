package dns;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DnsExecutor {

    /**
     * One pool of 10 threads, shared by every caller for the life of the process.
     */
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);

    /**
     * submit() stores any exception a task throws in the returned Future, which is dropped here.
     */
    public static void execute(Runnable task) {
        executor.submit(task);
    }
}
