package dns;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DnsExecutor {

    /**
     * One pool of 10 threads, shared by every caller for the life of the process.
     */
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);

    /**
     * Any runtime exception a task throws is logged before submit() stores it in the dropped Future.
     */
    public static void execute(Runnable task) {
        executor.submit(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.getLogger(DnsExecutor.class.getName()).log(Level.SEVERE, "DNS task failed", e);
                throw e;
            }
        });
    }
}
