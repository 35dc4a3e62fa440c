/*
 * Runs the inherited scheduler callback on a daemon Timer thread. Each new schedule cancels the
 * task still pending, so at most one run is queued at a time.
 */
package scheduler;

import java.util.Timer;
import java.util.TimerTask;

import t8.TaskScheduler;

public class TimerScheduler extends TaskScheduler{
    private Timer timer;
    private TimerTask timerTask;

    public TimerScheduler() {
        // A daemon thread does not keep the process alive.
        timer = new Timer("Thread_NeverTimingSchedule", true);
    }

    @Override
    protected void scheduleNow() {
        scheduleDelayed(0);
    }

    @Override
    protected void scheduleDelayed(long delay) {
        // cancel stops only a pending run; a run already in progress finishes.
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A TimerTask can be scheduled only once, so each call needs a new task.
        timerTask =  new ScheduledTask();
        this.timer.schedule(timerTask, delay);
    }

    @Override
    public void onStop() {

    }

    class ScheduledTask extends TimerTask {
        @Override
        public void run() {
            if (callback != null) {
                callback.onSchedule();
            }
        }
    }
}
